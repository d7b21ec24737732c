/*
 * Settings hub that opens the privacy, device-management and measurement screens from three text
 * rows, with a back button in a custom action bar. initUI finds the three rows, and postInitUI
 * attaches this activity as their click listener. onClick then maps each view id to the screen
 * that openActivity starts. postInitUI relies on initUI having assigned the row fields first, or
 * the listener calls would hit null.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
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

public class SettingManageActivity extends BasePermissionActivity implements View.OnClickListener {

    /**
     * These row views are kept as fields so that postInitUI can attach listeners after initUI has
     * looked them up.
     */
    private TextView textPrivacy;
    private TextView textDeviceManage;
    private TextView textMeasure;

    @Override
    protected void preInitUI() {
        setupActionBar();
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_setting_manager);
        textPrivacy = (TextView) findViewById(R.id.tv_securit_privacy);
        textDeviceManage = (TextView) findViewById(R.id.tv_device_manage);
        textMeasure = (TextView) findViewById(R.id.tv_measurement_setup);
    }

    /**
     * 添加Actionbar
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams layoutParmas = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The bar is inflated with no parent, so the explicit centered MATCH_PARENT params decide
        // its size. The DISPLAY_SHOW_CUSTOM flag below replaces the default title and home icon.
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        ((TextView) customActionBarView.findViewById(R.id.actionbar_title)).setText(R.string.setting);

        // 左边按钮
        ImageButton homeButton = (ImageButton) customActionBarView.findViewById(R.id.actionbar_left);
        homeButton.setImageResource(R.drawable.public_ic_back);
        homeButton.setOnClickListener(this);
        actionBar.setCustomView(customActionBarView, layoutParmas);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // 这种处理方式有点类似水平居中
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }

    }

    @Override
    protected void postInitUI() {

        // 点击事件监听
        textPrivacy.setOnClickListener(this);
        textDeviceManage.setOnClickListener(this);
        textMeasure.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Targets are started without extras, so a destination screen learns nothing about the tap
        // beyond its own class.
        switch (view.getId()) {

            // 动作条左边
        case R.id.actionbar_left:
            finish();
            break;

            // 隐私安全
        case R.id.tv_securit_privacy:
            openActivity(SettingPrivacyActivity.class);
            break;

            // 设备管理
        case R.id.tv_device_manage:
            openActivity(SettingManagerDeviceActivity.class);
            break;

            // 测量设置
        case R.id.tv_measurement_setup:
            openActivity(SettingMeasureActivity.class);
            break;

        default:
            break;

        }
    }

    /**
     * Public helper that starts the given activity class with a plain explicit Intent and no
     * extras. This screen is not finished, so back navigation returns here.
     */
    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }
}
