package com.sellarel.mcloud.defender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.base.defender.PushNotifier;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the push SDK's broadcasts: the registration id is announced to the app, a pushed
 * message is shown or handed on by PushNotifier, and an opened notification is routed to its
 * screen.
 */
public class CloudPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            Intent registered = new Intent("com.sellarel.cloud.defender.action_registration_id");
            registered.setPackage(context.getPackageName());
            registered.putExtras(intent);
            context.sendBroadcast(registered);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            if (!JPushInterface.isPushStopped(context)) {
                PushNotifier.dispatchPush(context, intent.getExtras());
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            PushNotifier.openPushNotification(context, intent.getExtras());
        }
    }
}
