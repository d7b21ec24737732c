package com.sellarel.mcloud.manager;

import android.content.Context;

import com.sellarel.AppSession;
import com.sellarel.mcloud.database.DatabaseManager;

/**
 * Sets up and releases the app-wide data singletons of the main process: the session store and the
 * local database.
 */
public final class CloudManager {

    private CloudManager() {
    }

    public static void init(Context context) {
        AppSession.init(context);
        DatabaseManager.init(context);
    }

    public static void release() {
        DatabaseManager.release();
    }
}
