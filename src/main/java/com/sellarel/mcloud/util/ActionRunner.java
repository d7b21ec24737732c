package com.sellarel.mcloud.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a screen's action (saving a measurement...) at most once a second per key, so a double
 * tap does not run it twice.
 */
public final class ActionRunner {

	private static final long MIN_INTERVAL_MS = 1000;

	private static final Map<String, Long> lastRuns = new HashMap<String, Long>();

	/** The action of a key. */
	public interface ActionCallback {
		void onAction();
	}

	private ActionRunner() {
	}

	/** Runs the action unless the same key ran less than a second ago; true when it ran. */
	public static boolean run(String key, ActionCallback callback) {
		long now = System.currentTimeMillis();
		synchronized (lastRuns) {
			Long last = lastRuns.get(key);
			if (last != null && now - last >= 0 && now - last < MIN_INTERVAL_MS) {
				return false;
			}
			lastRuns.put(key, now);
		}
		callback.onAction();
		return true;
	}
}
