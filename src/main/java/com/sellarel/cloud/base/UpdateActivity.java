/*
 * Shows an update prompt described by a JSON string passed in the launch intent. launch starts the
 * screen only when the message is non-empty. parseMessage turns the extra into a JSONObject, or
 * null when the extra is missing or invalid, and bindDialog finishes at once on null. Otherwise
 * bindDialog fills the title and content and picks the ok and cancel buttons from the buttons
 * array, using whichever entry has data as ok. The event strings decide whether a tap opens the
 * URL, closes the screen, or also exits the app through CloudApplication. A checkbox swaps which
 * of the ignore and cancel buttons is visible.
 */
package com.sellarel.cloud.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateActivity extends BaseActivity {

	public static void launch(Context context, String message) {
		// A null or empty message starts nothing, and NEW_TASK lets callers start this from a
		// context that is not an activity.
		if (!TextUtils.isEmpty(message)) {
			Intent intent = new Intent(context, UpdateActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The same key is read back in parseMessage.
			intent.putExtra("key:message", message);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window mWindow = getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		// The dim amount is set to half on the window's attributes object.
		lp.dimAmount = 0.5f;
		setContentView(R.layout.update_app_dialog);
		// bindDialog looks views up, so it must run after setContentView.
		bindDialog(parseMessage());
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
	}

	private void bindDialog(JSONObject jsonObject) {
		if (jsonObject == null) {
			// With no JSON the screen closes right away, so a missing or malformed message never
			// shows a dialog.
			UpdateActivity.this.finish();
		} else {
			View ignore = findViewById(R.id.update_id_check);

			ignore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checking the box shows ignore and hides cancel, and unchecking does the
					// reverse, so only one of the two is visible at a time.
					if (((CheckBox) v).isChecked()) {
						findViewById(R.id.update_id_ignore).setVisibility(View.VISIBLE);
						findViewById(R.id.update_id_cancel).setVisibility(View.GONE);
					} else {
						findViewById(R.id.update_id_ignore).setVisibility(View.GONE);
						findViewById(R.id.update_id_cancel).setVisibility(View.VISIBLE);
					}
				}
			});
			Button ok;
			// These stay null if parsing throws before they are assigned, and the click handlers
			// below handle null.
			String url = null;
			String viewCallback = null;
			String cancelCallback = null;
			ok = (Button) findViewById(R.id.update_id_ok);
			Button ignoreButton = (Button) findViewById(R.id.update_id_ignore);
			Button cancel = (Button) findViewById(R.id.update_id_cancel);
			TextView title = (TextView) findViewById(R.id.tv_title);
			TextView content = (TextView) findViewById(R.id.update_content);
			try {
				// The fields are read in order, so if an exception is thrown partway, the text
				// views already set keep their values and the rest stay unset.
				content.setText(jsonObject.getString("content"));
				title.setText(jsonObject.getString("title"));
				JSONArray jsonArray = jsonObject.getJSONArray("buttons");
				JSONObject jsonOk = jsonArray.getJSONObject(0);
				JSONObject jsonCancel = jsonArray.getJSONObject(1);
				// the button carrying the download data is the ok button
				if (jsonOk.isNull("data")) {
					jsonCancel = jsonArray.getJSONObject(0);
					jsonOk = jsonArray.getJSONObject(1);
				}
				// If neither entry has data, getString throws here and url stays null.
				url = jsonOk.getString("data");

				ok.setText(jsonOk.getString("label"));
				cancel.setText(jsonCancel.getString("label"));
				viewCallback = jsonOk.getString("event");
				cancelCallback = jsonCancel.getString("event");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String finalUrl = url;
			final String finalViewCallback = viewCallback;
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no URL, ok only closes the screen.
					if (finalUrl == null) {
						UpdateActivity.this.finish();
						return;
					}
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setData(Uri.parse(finalUrl));
					// "view" and "view_exit" both open the URL, finish, and exit the app;
					// "view_cancel" opens it and finishes only; any other event just finishes
					// without opening.
					if ("view".equals(finalViewCallback)) {
						UpdateActivity.this.startActivity(intent);
						UpdateActivity.this.finish();
						CloudApplication.getApplicationInstance().exitApplication(true);
					} else if ("view_cancel".equals(finalViewCallback)) {
						UpdateActivity.this.startActivity(intent);
						UpdateActivity.this.finish();
					} else if ("view_exit".equals(finalViewCallback)) {
						UpdateActivity.this.startActivity(intent);
						UpdateActivity.this.finish();
						CloudApplication.getApplicationInstance().exitApplication(true);
					} else {
						UpdateActivity.this.finish();
					}
				}
			});
			final String finalCancelCallback = cancelCallback;
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "exit" also exits the app, while "cancel" and any other value only finish
					// the screen.
					if ("cancel".equals(finalCancelCallback)) {
						UpdateActivity.this.finish();
					} else if ("exit".equals(finalCancelCallback)) {
						UpdateActivity.this.finish();
						CloudApplication.getApplicationInstance().exitApplication(true);
					} else {
						UpdateActivity.this.finish();
					}
				}
			});
			ignoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	private JSONObject parseMessage() {
		// Returns null when the extra is missing or is not a valid JSON object; parse errors are
		// printed, not rethrown.
		if (getIntent().hasExtra("key:message")) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(getIntent().getStringExtra("key:message"));
				return jsonObject;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
