/*
 * Full-screen viewer that shows one block of text in a scrollable white view with black text.
 * start() puts the text in the Intent extra "key:content", and onCreate reads the same key, so the
 * two must stay in step. If no text was passed, the view is empty.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

public class DevPanelActivity extends Activity {

	public static void start(Context context, String content) {
		Intent intent = new Intent(context, DevPanelActivity.class);
		intent.putExtra("key:content", content);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is built in code rather than from a resource. setFillViewport makes the
		// scroll view fill the screen even when the text is short.
		ScrollView scrollView = new ScrollView(getBaseContext());
		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setFillViewport(true);

		TextView textView = new TextView(getBaseContext());
		textView.setText(getIntent().getStringExtra("key:content"));
		textView.setTextColor(Color.BLACK);
		scrollView.addView(textView);

		setContentView(scrollView);
	}

}
