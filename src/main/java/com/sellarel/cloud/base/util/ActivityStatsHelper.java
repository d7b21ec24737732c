package com.sellarel.cloud.base.util;

import com.sellarel.framework.Logger;

/**
 * Times the measuring screens: start() when a screen begins measuring (or connecting), stop() when
 * it ends, which logs how long it took. One timing runs at a time; release() drops it.
 */
public final class ActivityStatsHelper {

    private static final String TAG = "ActivityStats";

    private static long startedAt;

    private ActivityStatsHelper() {
    }

    public static synchronized void start() {
        startedAt = System.currentTimeMillis();
    }

    /** Ends the timing and logs its length; nothing when none runs. */
    public static synchronized void stop() {
        if (startedAt != 0) {
            Logger.d(TAG, "screen time " + (System.currentTimeMillis() - startedAt) + " ms");
            startedAt = 0;
        }
    }

    /** Whether a timing runs. */
    public static synchronized boolean isRunning() {
        return startedAt != 0;
    }

    public static synchronized void release() {
        startedAt = 0;
    }
}
