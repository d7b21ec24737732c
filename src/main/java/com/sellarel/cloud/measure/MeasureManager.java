package com.sellarel.cloud.measure;

import android.content.Context;

/**
 * Connects the app to the measuring service when the application starts and lets it go when the
 * application ends: the measure screens talk to the devices through {@link MeasureServiceClient}.
 */
public final class MeasureManager {

    private static boolean started;

    private MeasureManager() {
    }

    public static synchronized void init(Context context) {
        if (!started) {
            MeasureServiceClient.init(context);
            started = true;
        }
    }

    public static synchronized void release() {
        if (started) {
            MeasureServiceClient.release();
            started = false;
        }
    }
}
