/*
 * A test screen built entirely in code: four labelled buttons and a text view stacked vertically
 * inside a ScrollView. It creates a PaymentManager and a Handler. The handler reacts only to
 * messages whose what field is 16, and for those it shows an error dialog through
 * ErrorDialogHelper with the code 18 and the message's arg1. All other messages fall through after
 * the default handling. No layout resource is used.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.mcloud.paymethod.PaymentManager;

import java.lang.ref.SoftReference;

public class PayActivity extends Activity {

	PaymentManager payHelper = new PaymentManager();
	/**
	 * The handler is held through a SoftReference, and being an anonymous class it also holds a
	 * reference to this activity, which it uses for the dialog.
	 */
	private SoftReference<Handler> mHandler = new SoftReference<Handler>(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 16) {
				ErrorDialogHelper.showErrorDialog(PayActivity.this, 18,
						msg.arg1, true);
				return;
			}
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All views are created with the base context, not the activity.
		ScrollView scrollView = new ScrollView(getBaseContext());
		LinearLayout linearLayout = new LinearLayout(getBaseContext());
		// The layout fills its parent in both directions and stacks its children vertically.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		Button btn1 = new Button(getBaseContext());
		btn1.setText("alipay");
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		Button btn2 = new Button(getBaseContext());
		btn2.setText("wechat");
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		final TextView textView = new TextView(getBaseContext());
		Button btn3 = new Button(getBaseContext());
		btn3.setText("cloud");
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		Button btn4 = new Button(getBaseContext());
		btn4.setText("pay");
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		linearLayout.addView(btn1);
		linearLayout.addView(btn2);
		linearLayout.addView(btn3);
		linearLayout.addView(btn4);
		// The text view is added last, so it sits below the four buttons.
		linearLayout.addView(textView);
		// ScrollView accepts a single child, so everything is grouped in the LinearLayout first.
		scrollView.addView(linearLayout);
		setContentView(scrollView);

	}
}
