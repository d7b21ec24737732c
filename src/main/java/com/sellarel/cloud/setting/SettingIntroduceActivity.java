/*
 * Displays a static introduction screen from a layout, with a custom action bar whose back button
 * closes the activity. Unlike the other settings screens, it also calls the base class's
 * preInitUI, initUI and postInitUI before doing its own work.
 */
package com.sellarel.cloud.setting;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;

public class SettingIntroduceActivity extends BasePermissionActivity implements View.OnClickListener {

	@Override
	protected void preInitUI() {
		super.preInitUI();
		setupActionBar();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_introduce_cloud);
	}

	@Override
	protected void postInitUI() {
		super.postInitUI();

	}

	/**
	 * 添加Actionbar
	 */
	private void setupActionBar() {
		// The custom view is inflated without a parent, so the MATCH_PARENT, centered params given
		// to setCustomView decide its size.
		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParmas = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		((TextView) customActionBarView.findViewById(R.id.actionbar_title)).setText(R.string.actionbar_title_setting_introduce);

		// 左边按钮
		ImageButton homeButton = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
		homeButton.setImageResource(R.drawable.public_ic_back);
		homeButton.setOnClickListener(this);
		actionBar.setCustomView(customActionBarView, layoutParmas);
		// Leaving only DISPLAY_SHOW_CUSTOM set hides the default title and home icon.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

	    // 这种处理方式有点类似水平居中   
	    if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
	        ((Toolbar)actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
	    }   
	
	}

	@Override
	public void onClick(View view) {

		// The back button is the only view given this listener, so every other id falls through to
		// default.
		switch (view.getId()) {

		// 动作条左边
		case R.id.actionbar_left:
			finish();
			break;
		default:
			break;

		}
	}
}
