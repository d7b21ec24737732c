/*
 * Stand-in for the push SDK's (JPush) entry point, which no registry serves. There is no push server
 * here: the debug switch and the notification limit are kept, and a local notification is posted
 * through the system NotificationManager, its extras carried by the notification's intent; tapping
 * it broadcasts ACTION_NOTIFICATION_OPENED to the app. init() gives the device a registration id
 * (kept in the app's preferences) and broadcasts it as the SDK does; stopPush/resumePush switch
 * receiving on and off. A pushed message reaches the app as an ACTION_MESSAGE_RECEIVED broadcast.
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
    /** Bundle key of a notification's title. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Bundle key of a notification's text. */
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** Bundle key of the registration id. */
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** Broadcast: the device got its registration id. */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** Broadcast: a message was pushed to the device. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** Broadcast: the user opened a push notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String CHANNEL = "push";

    private static boolean debugMode;
    private static boolean stopped;
    private static int latestNotificationNumber = 5;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void init(Context context) {
        stopped = false;
        android.content.SharedPreferences preferences = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        String id = preferences.getString("registration_id", null);
        if (id != null) {
            return; // registered before: the id was announced then
        }
        id = java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        preferences.edit().putString("registration_id", id).apply();
        android.content.Intent intent = new android.content.Intent(ACTION_REGISTRATION_ID);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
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
        android.content.Intent opened = new android.content.Intent(ACTION_NOTIFICATION_OPENED);
        opened.setPackage(context.getPackageName());
        android.os.Bundle openedExtras = new android.os.Bundle(extras);
        openedExtras.putString(EXTRA_TITLE, notification.getTitle());
        openedExtras.putString(EXTRA_ALERT, notification.getContent());
        opened.putExtras(openedExtras);
        builder.setContentIntent(android.app.PendingIntent.getBroadcast(context, (int) notification.getNotificationId(),
                opened, android.app.PendingIntent.FLAG_UPDATE_CURRENT | android.app.PendingIntent.FLAG_IMMUTABLE));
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
