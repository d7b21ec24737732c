package com.sellarel.mcloud.background.ecg;

import android.util.Log;

/**
 * Log of the Holter link: monitoring steps and query reports.
 */
public class EcgLogReporter {
	private static final String TAG = "EcgLog";
	private static EcgLogReporter sInstance;

	public static synchronized EcgLogReporter getInstance() {
		if (sInstance == null) {
			sInstance = new EcgLogReporter();
		}
		return sInstance;
	}

	public void logMonitor(String text) {
		Log.i(TAG, text);
	}

	public void logReport(String text) {
		Log.i(TAG, text);
	}
}
