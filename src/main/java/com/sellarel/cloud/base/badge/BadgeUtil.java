/*
 * Keeps an unread count in one static field and shows it on the launcher as an app-icon badge.
 * Each public entry point (reset, increment, set) changes the count and then calls updateBadge.
 * updateBadge clamps the count and picks one delivery route by matching Build.MANUFACTURER against
 * fixed substrings: a helper sender class, a generic badge broadcast, a pair of launcher
 * broadcasts, or a content-provider insert. Devices that match none get no badge. The public
 * methods swallow any exception on the way, so a failed update leaves the stored count changed but
 * the badge unchanged.
 */
package com.sellarel.cloud.base.badge;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

/**
 * AppIcon显示未读数字
 */

public class BadgeUtil {
    /**
     * Holds the last requested count, unclamped, so increments keep counting past 99 even though
     * the badge never shows more than 99.
     */
    private static volatile int badgeCount = 0;

    private static void incrementCount() {
        badgeCount++;
    }

    /**
     * 清除角标
     *
     * @param context
     */
    public static void resetBadge(Context context) {
        try {
            badgeCount = 0;
            updateBadge(context, badgeCount);
        } catch (Exception e) {
        }
    }

    /**
     * Lowercases the device manufacturer and checks whether it contains the argument, so the
     * argument must be lowercase to match. A null or empty argument never matches.
     */
    private static boolean isManufacturer(String manufacturer) {
        String myManufacturer = Build.MANUFACTURER.toLowerCase();
        if (TextUtils.isEmpty(manufacturer)) {
            return false;
        } else {
            return myManufacturer.contains(manufacturer);
        }
    }

    /**
     * 增加一个未读数字到应用上
     *
     * @param context
     */
    public static void incrementBadge(Context context) {
        try {
            incrementCount();
            updateBadge(context, badgeCount);

        } catch (Exception e) {
        }
    }

    /**
     * 设置应用角标数字
     *
     * @param context
     * @param count   未读数字
     */
    public static void setBadgeCount(Context context, int count) {
        try {
            badgeCount = count;
            updateBadge(context, badgeCount);

        } catch (Exception e) {
        }
    }


    /**
     * Clamps the count to 0..99, so 150 is sent as 99, and 0 or -3 become 0, which clears the
     * badge. The first manufacturer check that matches wins, so the order of the checks decides
     * the route.
     */
    private static void updateBadge(Context context, int count) {
        int fCount = 0;
        if (count > 0) {
            fCount = Math.max(0, Math.min(count, 99));
        }
        if (isManufacturer("sony")) {
            sendSonyBadge(context, fCount);
        } else if (isManufacturer("samsung") || isManufacturer("lg")) {
            sendBadgeBroadcast(context, fCount);
        } else if (isManufacturer("htc")) {
            sendHtcBadge(context, fCount);
        } else if (isManufacturer("nova")) {
            sendTeslaBadge(context, fCount);
        }
    }

    private static void sendTeslaBadge(Context context, int fCount) {
        ContentValues localContentValues = new ContentValues();
        // The provider keys the count by a tag of the form package/launcher-activity-class.
        localContentValues.put("tag", context.getPackageName() + "/" + LauncherActivityResolver.getLauncherClassName(context));
        localContentValues.put("count", fCount);
        context.getContentResolver().insert(Uri.parse("content://com.teslacoilsw.notifier/unread_count"), localContentValues);
    }

    private static void sendHtcBadge(Context context, int fCount) {
        // Throws if the package has no launch intent; the public caller catches it.
        ComponentName localComponentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
        Intent localIntent1 = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
        localIntent1.putExtra("com.htc.launcher.extra.COMPONENT", localComponentName.flattenToShortString());
        localIntent1.putExtra("com.htc.launcher.extra.COUNT", fCount);
        Intent localIntent2 = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
        localIntent2.putExtra("packagename", localComponentName.getPackageName());
        localIntent2.putExtra("count", fCount);

        // Both broadcasts go out when either action has a receiver, so a launcher that handles
        // only one of them still gets its intent.
        if (ReceiverChecker.hasReceiver(context, localIntent1) || ReceiverChecker.hasReceiver(context, localIntent2)) {
            context.sendBroadcast(localIntent1);
            context.sendBroadcast(localIntent2);
        }
    }

    private static void sendBadgeBroadcast(Context context, int fCount) {
        String str = LauncherActivityResolver.getLauncherClassName(context);
        // Without a launcher activity class name no broadcast is sent, because the intent needs
        // that name.
        if (str != null) {
            Intent localIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            localIntent.putExtra("badge_count", fCount);
            localIntent.putExtra("badge_count_package_name", context.getPackageName());
            localIntent.putExtra("badge_count_class_name", str);
            context.sendBroadcast(localIntent);
        }
    }

    private static void sendSonyBadge(Context context, int fCount) {
        ComponentName localComponentName = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent();
        //Sony厂商设备
        SonyBadgeSender mSonyBadgeSender = new SonyBadgeSender();
        mSonyBadgeSender.sendBadge(context, localComponentName, fCount);
    }

}
