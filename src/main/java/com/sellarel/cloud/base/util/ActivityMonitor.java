package com.sellarel.cloud.base.util;

import android.content.Context;

/**
 * Whether the home screen's monitoring of the app is on: started by the home screen, cleared when
 * it is left and when the application ends.
 */
public final class ActivityMonitor {

    /** Set while the monitor runs. */
    public static boolean isMonitoring;

    private ActivityMonitor() {
    }

    public static synchronized void startMonitor(Context context) {
        isMonitoring = true;
    }

    public static synchronized void release() {
        isMonitoring = false;
    }
}
