/*
 * Hosts a single web page under a custom action bar. Callers launch it through start or
 * startWithTitle, which put url, an optional title and actionShowType into the intent. preLoadData
 * copies the extras into fields, initUI builds the bar and loads the page, and postInitUI
 * registers the JavaScript bridge handlers, so preLoadData must run before initUI. When the page
 * reports its title, share data is requested from it and parsed into shareInfo. Back, whether the
 * key or the left button, walks the web history before finishing.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.home.recommend.ArticleShareParser;
import com.sellarel.cloud.measure.bloodsugar.share.external.ArticleShare;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

public class WebViewActivity extends BasePermissionActivity implements View.OnClickListener {

	private CloudWebView webView;

	private String url;
	private String title;
	private ImageButton rightButton;
	/**
	 * Starts empty and is filled in place by ArticleShareParser whenever the page answers
	 * getShareInfo.
	 */
	private ArticleShare.ArticleContent shareInfo = new ArticleShare.ArticleContent();

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * An actionShowType of 1 hides the close button. Any other value shows it, as does launching
	 * through start, where the extra is missing and reads as 0.
	 */
	public static void startWithTitle(Context context, String url, String title, int actionShowType) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("actionShowType", actionShowType);
		context.startActivity(intent);
	}

	private void initActionBar() {
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// Inflated without a parent; the layout params are applied afterwards by setCustomView.
		View custom = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_pregnancy, null);
		titleView = (TextView) custom.findViewById(R.id.actionbar_title);
		ImageButton actionbarLeft = (ImageButton) custom.findViewById(R.id.actionbar_left);
		actionbarLeft.setImageResource(R.drawable.public_ic_back);
		actionbarLeft.setOnClickListener(this);
		ImageButton right = (ImageButton) custom.findViewById(R.id.actionbar_right_measure);
		right.setImageResource(R.drawable.yuedu_shoucang);
		// Hidden; its clicks would fall through to the default branch in onClick anyway.
		right.setVisibility(View.GONE);
		right.setOnClickListener(this);
		if (getIntent() != null && getIntent().getIntExtra("actionShowType", 0) != 1) {
			rightButton = (ImageButton) custom.findViewById(R.id.actionbar_right);
			rightButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
			rightButton.setOnClickListener(this);
			rightButton.setVisibility(View.VISIBLE);
		}
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(custom, layoutParams);
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM. setDisplayOptions replaces all options, so only the
		// custom view is shown.
		actionBar.setDisplayOptions(16);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	protected void initUI() {
		// Must come before the title is set below, because that step uses titleView, which is
		// assigned here.
		initActionBar();

		setContentView(R.layout.activity_web_view);

		// Being offline only raises a toast; the page still loads.
		if (!NetworkUtils.isConnected(this)) {
			ErrorCodeUtil.showErrorToast(this, 10001);
		}

		webView = (CloudWebView) findViewById(R.id.cwv_page);
		if (!StringUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
			// A title passed by the caller is fixed here, although the page's setTitle call can
			// still replace its text.
			titleView.setEnabled(false);
		}
	}

	@Override
	protected void preLoadData(Bundle bundle) {
		super.preLoadData(bundle);
		if ((getIntent() != null) && (getIntent().hasExtra("url"))) {
			url = getIntent().getStringExtra("url");
		}
		if ((getIntent() != null) && (getIntent().hasExtra("title"))) {
			title = getIntent().getStringExtra("title");
		}
	}

	/**
	 * Assigned in initActionBar; the bridge handler checks it for null before using it.
	 */
	private TextView titleView;

	@Override
	protected void postInitUI() {
		super.postInitUI();
		// Registered in postInitUI, because webView is only found in initUI.
		webView.registerHandler("setTitle", new JsHandler() {

			@Override
			public void handler(String data, JsCallback jsCallback) {
				if (titleView != null) {
					titleView.setText(data);
					// Every title report from the page triggers a fresh share-info request.
					requestShareInfo();
				}
			}

		});
		// Both share-menu calls are accepted from the page but do nothing.
		webView.registerHandler("hideShareMenu", new JsHandler() {

			@Override
			public void handler(String data, JsCallback jsCallback) {
			}

		});
		webView.registerHandler("showShareMenu", new JsHandler() {

			@Override
			public void handler(String data, JsCallback jsCallback) {
			}

		});
	}

	private void requestShareInfo() {
		// No payload is sent; empty replies are ignored, which leaves shareInfo unchanged.
		webView.sendNamedMessage("getShareInfo", null, new JsCallback() {

			@Override
			public void onResult(String json) {
				if (!StringUtils.isEmpty(json)) {

					ArticleShareParser.parse(json, WebViewActivity.this, shareInfo);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			goBackOrFinish();
			break;
		case R.id.actionbar_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed, so the system's default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBackOrFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBackOrFinish() {
		// Steps back through the page history, and closes the screen only when no history is left.
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is released after the activity's own teardown, and only if initUI ran and
		// set it.
		if (webView != null)
			webView.destroy();
	}
}
