/*
 * Shows a bundled HTML page about one urinalysis item in a WebView. launch passes an int index,
 * and initUI maps it to an asset URL through urls and to a title through Urinalysis.refShow and
 * refMappingName. It then builds a custom action bar with that title, sets the layout and loads
 * the page.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

public class UrinaItemActivity extends BasePermissionActivity implements
		View.OnClickListener {

	/**
	 * The extra named url is an index into urls, not an address.
	 */
	public static void launch(Context launch, int url) {
		Intent intent = new Intent(launch, UrinaItemActivity.class);
		intent.putExtra("url", url);
		launch.startActivity(intent);
	}

	private WebView webView;

	/**
	 * Both stay empty when getIntent returns null, and an empty url leaves the WebView unloaded.
	 */
	private String url = "";
	private String title = "";

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbarView = LayoutInflater.from(UrinaItemActivity.this)
				.inflate(R.layout.custom_actionbar_with_image, null);

		TextView title = (TextView) actionbarView
				.findViewById(R.id.actionbar_title);
		title.setText(this.title);

		ImageButton btnLeft = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_left);
		btnLeft.setImageResource(R.drawable.public_ic_back);
		btnLeft.setOnClickListener(this);

		ImageButton btnRight = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_right);
		btnRight.setImageResource(R.drawable.personalinformationview_ic_ok);
		btnRight.setOnClickListener(this);
		// The right button is hidden, so the back button is the only one a user can press.
		btnRight.setVisibility(View.GONE);

		actionBar.setCustomView(actionbarView, layoutParams);

		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		if (actionBar.getCustomView() != null
				&& actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
	}

	/**
	 * Eleven entries, so valid indexes are 0 to 10; any other index except -1 throws
	 * ArrayIndexOutOfBoundsException in initUI.
	 */
	private String[] urls = {
			"file:///android_asset/urina/ua_pro.html",
			"file:///android_asset/urina/ua_glu.html",
			"file:///android_asset/urina/ua_ket.html",
			"file:///android_asset/urina/ua_sg.html",
			"file:///android_asset/urina/ua_leu.html",
			"file:///android_asset/urina/ua_bld.html",
			"file:///android_asset/urina/ua_bil.html",
			"file:///android_asset/urina/ua_ubg.html",
			"file:///android_asset/urina/ua_ph.html",
			"file:///android_asset/urina/ua_vc.html",
			"file:///android_asset/urina/ua_nit.html" };

	@Override
	protected void initUI() {
		super.initUI();

		Intent extra = getIntent();
		if (extra != null) {
			int url = extra.getIntExtra("url", -1);
			// A missing extra returns here, before the action bar, the layout and the WebView are
			// set up.
			if (url == -1)
				return;

			this.url = urls[url];
			// Two lookups: refShow turns the index into a key, and refMappingName turns that key
			// into the display name.
			this.title = Urinalysis.refMappingName
					.get(Urinalysis.refShow[url]);
		}

		// Must run after the title is resolved, since setupActionBar reads this.title.
		setupActionBar();

		setContentView(R.layout.uls_webview);

		webView = (WebView) findViewById(R.id.wv_uls_item_show);
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;

		default:
			break;
		}
	}

}
