package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

import java.util.List;

/**
 * Shown over the lock screen while an ECG monitor runs (NotificationService opens it when the
 * screen goes off): the events found so far, newest first. The monitor posts them with
 * {@link #postMessage(int, Object)}; a tap closes it.
 */
public class EcgScreenProtectActivity extends Activity {

	/** The events: obj is {List of time stamps, List of event names}. */
	public static final int MSG_EVENTS = 2;

	private static Object[] sLastEvents;
	private static EcgScreenProtectActivity sShowing;

	private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_EVENTS && msg.obj instanceof Object[]) {
				sLastEvents = (Object[]) msg.obj;
				if (sShowing != null) {
					sShowing.showEvents();
				}
			}
		}
	};

	private TextView eventsText;

	/** Hands the screen what the monitor found (see {@link #MSG_EVENTS}). */
	public static void postMessage(int what, Object obj) {
		sHandler.obtainMessage(what, obj).sendToTarget();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView title = new TextView(this);
		title.setText(R.string.ecg_monitoring);
		title.setGravity(Gravity.CENTER);
		eventsText = new TextView(this);
		eventsText.setGravity(Gravity.CENTER);
		root.addView(title);
		root.addView(eventsText);
		root.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				finish();
			}
		});
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sShowing = this;
		showEvents();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sShowing == this) {
			sShowing = null;
		}
	}

	private void showEvents() {
		Object[] events = sLastEvents;
		if (events == null || events.length < 2 || !(events[1] instanceof List)) {
			eventsText.setText(R.string.ecg_no_event);
			return;
		}
		StringBuilder text = new StringBuilder();
		for (Object name : (List<?>) events[1]) {
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(name);
		}
		eventsText.setText(text.length() == 0 ? getString(R.string.ecg_no_event) : text);
	}
}
