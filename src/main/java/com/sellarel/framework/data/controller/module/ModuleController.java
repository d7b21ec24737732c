package com.sellarel.framework.data.controller.module;

import android.content.Context;

/**
 * Start-up hook of the module controllers: keeps the application context they work in. Called by the
 * splash screens before the account is restored.
 */
public final class ModuleController {

    private static Context context;

    private ModuleController() {
    }

    public static void init(Context context) {
        ModuleController.context = context.getApplicationContext();
    }
}
