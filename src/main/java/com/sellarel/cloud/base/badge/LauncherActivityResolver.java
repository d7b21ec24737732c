package com.sellarel.cloud.base.badge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Finds the app's launcher activity, which launchers key their badges by.
 */
final class LauncherActivityResolver {

    private LauncherActivityResolver() {
    }

    /**
     * The class name of the app's activity shown in the launcher, or null when it has none.
     */
    static String getLauncherClassName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo != null) {
                return info.activityInfo.name;
            }
        }
        return null;
    }
}
