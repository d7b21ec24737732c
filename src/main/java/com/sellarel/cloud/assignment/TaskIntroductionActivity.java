/*
 * Shows an introduction page in a web view: start passes a URL and an id as extras, initUI loads
 * the URL when it is non-empty, and onDestroy destroys the web view.
 */
package com.sellarel.cloud.assignment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.mcloud.R;

public class TaskIntroductionActivity extends BasePermissionActivity
		implements View.OnClickListener {

	
	private static String keyUrl = "url", keyId = "id";

	private String[] categoryNames = { "血糖", "尿检", "胎心", "胎动", "血压",
			"体重", "产检" };
	private CloudWebView webView;

	
	/**
	 * Adds no NEW_TASK flag, unlike TaskDetailActivity.start, so the context passed in must be
	 * able to start activities directly.
	 */
	public static void start(Context context, String url, int id) {
		Intent intent = new Intent(context, TaskIntroductionActivity.class);
		intent.putExtra(keyUrl, url);
		intent.putExtra(keyId, id);
		context.startActivity(intent);
	}
	


	private void initViews() {
	}

	@Override
	protected void initUI() {
		super.initUI();
		initViews();
		setContentView(R.layout.activity_introduction_task);
		webView = (CloudWebView) findViewById(R.id.cwv_page);
		
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra(keyUrl);
			// A null or empty URL leaves the web view blank.
			if (!TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when initUI never ran; otherwise the web view is destroyed together with the
		// activity.
		if (webView != null) {
			webView.destroy();
		}
	}
}
