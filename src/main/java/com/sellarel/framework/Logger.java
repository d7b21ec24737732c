package com.sellarel.framework;

import android.util.Log;

/**
 * Log facade over android.util.Log, tagged with the caller's tag. Verbose, debug and info lines
 * are written while {@link #logEnabled} is on (the developer screen switches it); warnings and
 * errors always.
 */
public final class Logger {

	/** Turns on the argument and state checks of Preconditions and StateChecks. */
	public static final boolean DEBUG = BuildConfig.DEBUG;

	public static final String TAG = "mcloud";

	public static final String DEFAULT_TAG = TAG;

	/** Whether verbose, debug and info lines are written. */
	public static volatile boolean logEnabled = true;

	/** Priority for {@link #log(int, String)}. */
	public static final int ERROR = Log.ERROR;

	private Logger() {
	}

	public static void verbose(String tag, String msg) {
		if (!logEnabled) {
			return;
		}
		Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		if (!logEnabled) {
			return;
		}
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		if (!logEnabled) {
			return;
		}
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void w(String tag, String msg) {
		warn(tag, msg);
	}

	public static void e(String tag, String msg) {
		error(tag, msg);
	}

	public static void log(String tag, String msg) {
		debug(tag, msg);
	}

	public static void log(String msg) {
		debug(TAG, msg);
	}

	public static void log(int priority, String msg) {
		Log.println(priority, TAG, String.valueOf(msg));
	}

	public static void logError(String msg) {
		error(TAG, msg);
	}
}
