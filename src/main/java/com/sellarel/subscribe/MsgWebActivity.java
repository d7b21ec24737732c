/*
 * Shows a page in an AuthorizedWebView using the account and URL from the intent, and lets the
 * page set the action bar title by calling the "setTitle" JS bridge handler. Both action bar
 * buttons close the screen, and the web view is destroyed with the activity.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.widget.AuthorizedWebView;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import java.io.Serializable;

public class MsgWebActivity extends BaseActivity implements View.OnClickListener {


	private AuthorizedWebView webView;
	TextView titleView;

	public static void launch(Context context, Account account, String type,
			String url) {
		Intent intent = new Intent(context, MsgWebActivity.class);
		// A leading '#' is stripped from the type: "#news" becomes "news", while "a#b" is kept as
		// is.
		intent.putExtra("type_name",
				type.contains("#") && type.indexOf("#") == 0 ? type
						.substring(1) : type);
		intent.putExtra("type_url", url);
		intent.putExtra("Account:current_account", (Serializable) account);
		context.startActivity(intent);
	}

	private void initActionBar() {
		ImageButton imb_left = (ImageButton) findViewById(R.id.actionbar_left);
		imb_left.setImageResource(R.drawable.public_ic_back);
		imb_left.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.actionbar_title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_msg_web);

		// Runs before the handler is registered, so titleView is set by the time the page can call
		// setTitle.
		initActionBar();

		webView = (AuthorizedWebView) findViewById(R.id.cloud_webview);

		Account account = (Account) getIntent().getSerializableExtra(
				"Account:current_account");

		webView.setAccount(account);
		webView.loadUrl(getIntent().getStringExtra("type_url"));

		webView.registerHandler("setTitle", new JsHandler() {

			@Override
			public void handler(String data, JsCallback callback) {

				if (titleView != null) {
					titleView.setText(data);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The web view is destroyed before super.onDestroy.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	private void closeActivity() {
		finish();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.actionbar_left) {
			closeActivity();
		} else if (id == R.id.actionbar_right) {
			finish();
		}
	}

}
