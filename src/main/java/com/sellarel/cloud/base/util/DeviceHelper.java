package com.sellarel.cloud.base.util;

import android.os.Build;

/**
 * What the phone's system offers.
 */
public final class DeviceHelper {

    private DeviceHelper() {
    }

    /** API 11 and up: AsyncTask.executeOnExecutor and the newer contact columns exist. */
    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** The system of the tablet era (API 11 and up), whose contact columns the queries use. */
    public static boolean isTablet() {
        return isHoneycombOrLater();
    }

    /** More than one processor core, so tasks may run side by side on an executor. */
    public static boolean isHighPerformance() {
        return isHoneycombOrLater() && Runtime.getRuntime().availableProcessors() > 1;
    }
}
