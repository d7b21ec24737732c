/*
 * Stand-in for the push SDK's (JPush) entry point, which no registry serves. There is no push server
 * here: the debug switch and the notification limit are kept, and a local notification is posted
 * through the system NotificationManager, its extras carried by the notification's intent.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    /** Bundle key of the push message's JSON extras. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Bundle key of the notification id (an int). */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** Bundle key of the connection state change (a boolean). */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String CHANNEL = "push";

    private static boolean debugMode;
    private static int latestNotificationNumber = 5;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
    }

    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getContent())
                .setWhen(notification.getBroadcastTime())
                .setAutoCancel(true);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putString(EXTRA_EXTRA, notification.getExtras());
        extras.putInt(EXTRA_NOTIFICATION_ID, (int) notification.getNotificationId());
        builder.setExtras(extras);
        manager.notify((int) notification.getNotificationId(), builder.build());
        if (Build.VERSION.SDK_INT >= 23) {
            android.service.notification.StatusBarNotification[] active = manager.getActiveNotifications();
            // keep only the newest latestNotificationNumber notifications
            java.util.Arrays.sort(active, (a, b) -> Long.compare(b.getPostTime(), a.getPostTime()));
            for (int i = latestNotificationNumber; i < active.length; i++) {
                manager.cancel(active[i].getId());
            }
        }
    }
}
