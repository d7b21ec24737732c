/*
 * Turns incoming JPush bundles into what the user sees. dispatchPush wraps the bundle in a
 * CloudPush and uses notifyPushCallback to branch on whether the app process is running. When the
 * process is not running, listed types get a local notification. When it is running, the code
 * first broadcasts a mapped action and posts a PushMessage on EventBus, then shows a notification
 * only if the app is not in the foreground, or opens a dialog for some types if it is.
 * openPushNotification handles a tapped notification by dropping it from the pending queue and
 * starting SplashScreenActivity. Each shown local notification is also tracked in one static queue
 * of at most six entries.
 */
package com.sellarel.cloud.base.defender;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.badge.BadgeUtil;
import com.sellarel.cloud.dialog.PushDialogActivity;
import com.sellarel.cloud.login.SplashScreenActivity;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.util.ActivityUtil;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.defender.CloudPush;
import com.sellarel.subscribe.model2.PushMessage;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责执行推送通知的展示
 *
 */
public final class PushNotifier {

    /**
     * Tag used only by dumpBundle for its per-key log lines.
     */
    private static final String logTag = PushNotifier.class.getSimpleName();
    /**
     * Static queue of pushes shown as local notifications, oldest at the head; enqueuePush adds
     * entries and removePush takes them out when a notification is opened.
     */
    private static LinkedList<CloudPush> pendingPushes = new LinkedList<>();

    /**
     * Two-way branch that notifyPushCallback fills: onProcessDestroyed when ActivityUtil reports
     * the app is not running, onProcessAlive otherwise, so each caller supplies both reactions for
     * one push.
     */
    protected interface PushCallback {
        void onProcessDestroyed(Context context, CloudPush cloudPush);

        void onProcessAlive(Context context, CloudPush cloudPush);
    }

    /**
     * Keeps the queue at six entries or fewer by evicting before insert. Example: the queue holds
     * ids [a,b,c,d,e,f] and g arrives, so notification a is cancelled and dropped, and g is
     * appended, leaving six again. A high-frequency push goes to the head instead, which makes it
     * the next one evicted.
     */
    private static void enqueuePush(CloudPush push, boolean isHighFrequent) {

        // 最多保留 6 条通知，超出时取消最早的一条
        if (pendingPushes.size() >= 6) {
            NotificationManager manager = (NotificationManager) CloudApplication.getApplicationInstance().getApplicationContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The eviction cancels the system notification itself, not only the queue entry, so
            // the oldest notification disappears from the tray as well.
            manager.cancel((int) pendingPushes.peekFirst().getNotificationId());
            pendingPushes.removeFirst();
        }

        if (!isHighFrequent)
            pendingPushes.addLast(push);
        else
            pendingPushes.addFirst(push);
    }

    /**
     * LinkedList.remove(Object) drops the first entry equal to push by CloudPush.equals; if
     * nothing matches, the queue is left unchanged.
     */
    private static void removePush(CloudPush push) {

        if (pendingPushes.size() > 0) {
            pendingPushes.remove(push);
        }
    }

    /**
     * 为用户推送的通知
     *
     * @param push 推送信息
     */
    private static void showLocalNotification(CloudPush push) {
        // Copies id, title, content and extras from the push, so the id set here is the same one
        // enqueuePush later cancels by.
        final JPushLocalNotification jPush = new JPushLocalNotification();
        jPush.setNotificationId(push.getNotificationId());
        jPush.setTitle(push.getTitle());
        jPush.setContent(push.getContent());
        jPush.setExtras(push.getExtras());
        jPush.setBroadcastTime(System.currentTimeMillis());
        Logger.error("jpush_guide", "showNotification");
        // Sets JPush's own limit on visible notifications to three before adding this one; the
        // six-entry queue below is kept separately.
        JPushInterface.setLatestNotificationNumber(CloudApplication.getApplicationInstance().getApplicationContext(), 3);
        JPushInterface.addLocalNotification(CloudApplication.getApplicationInstance().getApplicationContext(), jPush);
        // Recorded only after JPush has been asked to show it, so the queue reflects notifications
        // actually added.
        enqueuePush(push, false);
    }

    /**
     * Entry point for a received push bundle; the CloudPush built here is passed to whichever
     * callback branch notifyPushCallback picks.
     */
    public static void dispatchPush(final Context context,
                                    Bundle bundle) {

        final CloudPush push = new CloudPush(bundle);

        Logger.error("jpush_guide", "createNotification");

        notifyPushCallback(context, push, new PushCallback() {

            // When the process is not running, nothing can receive broadcasts or events, so a
            // listed type only gets a local notification. contact_response, contact_del and any
            // unknown type show nothing.
            @Override
            public void onProcessDestroyed(Context context, CloudPush push) {

                Logger.error("jpush_guide", "showNotification,进程被销毁的情况，" + push.getType());
                String action = push.getType();
                if (TextUtils.equals(action, "kicked")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "contact_invite")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "chat_message")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "perm_apply")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "perm_response")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "open_url")) {
                    Logger.error("jpush_guide", "onProcessDestoryed");
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "service_msg")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "service_reply")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "medicine_push")) {
                    showLocalNotification(push);
                } else if (TextUtils.equals(action, "user_message")) {
                    showLocalNotification(push);
                }
            }

            // Order matters here: broadcast first, then the EventBus event, then the type-specific
            // handling, so in-app listeners see the push before any notification or dialog
            // appears.
            @Override
            public void onProcessAlive(Context context, CloudPush push) {

                Logger.error("jpush_guide", "showNotification,进程存在的情况，" + push.getType());
                Logger.debug("MessageSessionCache", "showNotification$sendBroadcast");
                // 先发送广播
                sendActionBroadcast(context, getPushAction(push.getExtraBundle()), push.getExtraBundle());
                // The listener only fires for subscribe or unsubscribe messages (see
                // postSubscribeEvent); a result of 0 then shows the notification whatever the
                // foreground state.
                postSubscribeEvent(push.getJsonData(), new OnCompleteListener() {

                    @Override
                    public void onComplete(int result, Object content) {
                        if (result == 0x00) {
                            showLocalNotification(push);
                        }
                    }
                });

                String action = push.getType();
                // For every type below, isUserActive means the app is in the foreground, so a
                // notification is shown only when the user is not looking at the app.
                if (TextUtils.equals(action, "kicked")) {// 要求重新登录
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    }

                } else if (TextUtils.equals(action, "contact_invite")) {// 申请通讯录好友通知
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    }

                } else if (TextUtils.equals(action, "contact_response")) {// 申请好友响应
                    if (!isUserActive(context)) {
                    }

                } else if (TextUtils.equals(action, "contact_del")) {
                    if (!isUserActive(context)) {
                    }

                } else if (TextUtils.equals(action, "chat_message")) {// 聊天消息通知
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    }

                } else if (TextUtils.equals(action, "perm_apply")) {// 申请授权通知
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    }

                } else if (TextUtils.equals(action, "perm_response")) {// 申请授权响应
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    }
                } else if (TextUtils.equals(action, "service_msg")) {
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                        // service_msg, service_reply and user_message also bump the launcher badge
                        // when shown in the background.
                        BadgeUtil.incrementBadge(context);
                    }

                } else if (TextUtils.equals(action, "service_reply")) {
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                        BadgeUtil.incrementBadge(context);
                    }

                } else if (TextUtils.equals(action, "open_url")) {
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    } else {
                        // When the app is in the foreground, open_url opens a dialog instead of a
                        // notification, with the URL built from the HTTP base plus "/push/" and
                        // the push id. In debug builds, the URL and content are also shown as a
                        // toast.
                        String url = HttpSender.getBaseUrl() + "/push/"
                                + push.getPushId();
                        if (AppConfig.DEBUG) {
                            Toasts.showMessage(context, url + "content:"
                                    + push.getContent());
                        }
                        PushDialogActivity.startWithUrl(context,
                                push.getContent(), url);
                    }

                } else if (TextUtils.equals(action, "medicine_push")) {
                    if (!isUserActive(context)) {
                        showLocalNotification(push);
                    } else {
                        // When the app is in the foreground, medicine_push shows its content in a
                        // dialog started in silent mode rather than as a notification.
                        PushDialogActivity.startSilently(context,
                                push.getContent(), true);
                    }
                } else if (TextUtils.equals(action, "user_message")) {
                    if (!isUserActive(context)){
                        showLocalNotification(push);
                        BadgeUtil.incrementBadge(context);
                    }
                }
            }

        });

    }

    /**
     * Sends an implicit broadcast with the given action. The bundle is attached only when
     * non-null, so receivers may get an intent with no extras.
     */
    public static void sendActionBroadcast(Context context, String action,
                                           Bundle bundle) {
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.sendBroadcast(intent);
        Logger.verbose("MessageSessionCache", "sendBroadcast:" + action);
    }

    /**
     * Handles a tap on a notification. It stores the raw bundle as the extra bundle so
     * SplashScreenActivity receives it, and removes the push from the pending queue before
     * routing.
     */
    public static void openPushNotification(Context context, Bundle bundle) {

        Logger.error("jpush_guide", "openNotification");
        final CloudPush push = new CloudPush(bundle);
        push.setExtraBundle(bundle);
        removePush(push);

        notifyPushCallback(context, push, new PushCallback() {

            @Override
            public void onProcessDestroyed(Context context, CloudPush push) {

                Logger.error("jpush_guide", "openNotification，进程被销毁的情况");
                launchSplashScreen(context, push);
            }

            @Override
            public void onProcessAlive(Context context, CloudPush push) {

                Logger.error("jpush_guide", "openNotification，进程存在的情况");
                routeToSplash(context, push);
            }

        });

    }

    /**
     * Used when the process is not running. It starts the splash screen as a launcher MAIN intent
     * with RESET_TASK_IF_NEEDED, and passes the push extras under CloudPush.tag.
     */
    private static void launchSplashScreen(Context context, CloudPush push) {
        Intent intent = new Intent();
        intent.setClass(context, SplashScreenActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra(CloudPush.tag, push.getExtraBundle());
        context.startActivity(intent);
    }

    /**
     * ensureAppReady returns false in every case, so this always goes to startSplashActivity,
     * which carries the push extras.
     */
    private static void routeToSplash(Context context, CloudPush push) {

        if (ensureAppReady(context, push)) {
            startSplashSingleTop(context, push);
        } else {
            startSplashActivity(context, push);
        }
    }

    private static void startSplashActivity(Context context, CloudPush push) {
        Intent intent = new Intent();
        intent.setClass(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CloudPush.tag, push.getExtraBundle());
        context.startActivity(intent);
    }


    /**
     * This single-top start puts no push extras on the intent.
     */
    private static void startSplashSingleTop(Context context, CloudPush push) {
        Intent intent = new Intent();
        intent.setClass(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Logs each key with a getter matching its expected type: int for the notification id, boolean
     * for the connection-change flag, and string for everything else.
     */
    public static String dumpBundle(Bundle bundle) {
        if (bundle == null)
            return new String("");
        else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : bundle.keySet()) {
                if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                    Logger.verbose(logTag, "\nkey:" + key + ", value:" + bundle.getInt(key));
                } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                    Logger.verbose(logTag, "\nkey:" + key + ", value:" + bundle.getBoolean(key));
                } else {
                    Logger.verbose(logTag, "\nkey:" + key + ", value:" + bundle.getString(key));
                }
            }
            return stringBuilder.toString();
        }
    }


    /**
     * Maps a bundle's JPush extra JSON to a broadcast action. It returns "" if the extra is empty,
     * has no non-null "type", or fails to parse. The bundle itself must not be null.
     */
    public static String getPushAction(Bundle bundle) {
        String action = "";
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                if (json.has("type") && !json.isNull("type")) {
                    action = resolveActionFromJson(json);
                }
            } catch (JSONException e) {
                // A JSONException, including one from a missing chat id field in
                // resolveActionFromJson, is printed and swallowed, leaving the action as "".
                e.printStackTrace();
            }
        }
        return action;
    }


    /**
     * Only seven types map to an action; anything else, including open_url and service types,
     * yields "".
     */
    private static String resolveActionFromJson(JSONObject json) throws JSONException {
        String type = json.getString("type");
        String action = "";
        if (TextUtils.equals(type, "kicked")) {
            action = "com.sellarel.cloud.defender.action_push_login_invalid";
        } else if (TextUtils.equals(type, "contact_invite")) {
            action = "com.sellarel.cloud.defender.action_push_contact_invite";
        } else if (TextUtils.equals(type, "chat_message")) {
            // getLong throws if group_id, sendid or syncid is missing, and that ends the whole
            // lookup with "" in getPushAction.
            long subscribeId = json.getLong("group_id");
            long adminId = json.getLong("sendid");
            long accountId = json.getLong("syncid");
            // The chat target is chosen by which ids are zero. Example: group_id 0, syncid 5,
            // sendid 7 gives contact chat, while group_id 9, syncid 0, sendid 7 gives subscribe
            // admin chat. All three non-zero, or group_id 0 with either other id 0, matches no
            // branch and leaves "".
            if (subscribeId == 0 && accountId != 0 && adminId != 0) {
                action = "com.sellarel.cloud.defender.action_push_contact_chat";
            } else if (subscribeId != 0 && accountId == 0 && adminId == 0) {
                action = "com.sellarel.cloud.definder.action_push_subscribe_chat";
            } else if (subscribeId != 0 && accountId == 0 && adminId != 0) {
                action = "com.sellarel.cloud.definder.action_push_subscribe_admin_chat";
            } else if (subscribeId != 0 && accountId != 0 && adminId == 0) {
                action = "com.sellarel.cloud.definder.action_push_subscribe_chat";
            }
        } else if (TextUtils.equals(type, "perm_apply")) {
            action = "com.sellarel.cloud.defender.action_push_perm_apply";
        } else if (TextUtils.equals(type, "perm_response")) {
            action = "com.sellarel.cloud.defender.action_push_perm_response";
        } else if(TextUtils.equals(type,"contact_del")){
            action = "com.sellarel.cloud.defender.action_push_contact_del";
        } else if (TextUtils.equals(type,"contact_response")){
            action = "com.sellarel.cloud.defender.action_push_contact_response";
        }
        return action;
    }

    /**
     * Foreground check, as opposed to the running check in notifyPushCallback; a running app in
     * the background counts as not active.
     */
    private static boolean isUserActive(Context context) {
        return ActivityUtil.isAppInForeground(context);
    }

    // 检查结果未被使用，始终返回 false
    private static boolean ensureAppReady(Context context, CloudPush push) {
        ActivityUtil.isAppInForeground(context);
        return false;
    }

    /**
     * 不同状态推送，不同的反馈
     */
    public static void notifyPushCallback(Context context, CloudPush push,
                                          PushCallback cb) {
        // The split is by whether the process is running at all, not by foreground state, which
        // each callback checks again itself.
        if (!ActivityUtil.isAppRunning(context)) {
            cb.onProcessDestroyed(context, push);
        } else {
            cb.onProcessAlive(context, push);
        }
    }


    /**
     * 获取intent的类别
     */
    public static int getIntentType(CloudPush push) {

        Logger.error("jpush_guide", "getIntentType,获取intent的类别，" + push.getType());
        String action = push.getType();
        // 默认类别
        int type = 256;
        if (TextUtils.equals(action, "kicked")) {// 要求重新登录
            type = 260;
        } else if (TextUtils.equals(action, "chat_message")) {// 聊天消息通知
            type = 261;
        } else if (TextUtils.equals(action, "contact_invite")
                || TextUtils.equals(action, "perm_apply")
                || TextUtils.equals(action, "perm_response")) {// 申请通讯录好友通知// 申请授权通知// 申请授权响应
            type = 258;
        } else if (TextUtils.equals(action, "open_url")) {
            type = 262;
        } else if (TextUtils.equals(action, "medicine_push")) {
            type = 265;
        } else if (TextUtils.equals(action, "service_reply")) {// 服务回复
            type = 264;
        } else if (TextUtils.equals(action, "service_msg")) {// 服务文本通知
            type = 263;
        } else if (TextUtils.equals(action, "user_message")) {
            type = 266;
        } else if (TextUtils.equals(action, "contact_response")) {// 申请通讯录好友响应
            type = 267;
        }

        return type;
    }

    /**
     * Builds a PushMessage from the push JSON. Notices are posted without a listener. Subscribe
     * and unsubscribe messages carry the listener so their handler can report a result. Any other
     * kind is not posted at all.
     */
    private static void postSubscribeEvent(JSONObject jObject, OnCompleteListener listener) {

        PushMessage message = new PushMessage(jObject);
        if (message.isNotice()) {
            EventBus.getDefault().post(message);
        } else if (message.isSubscribe() || message.isUnsubscribe()) {
            message.setListener(listener);
            EventBus.getDefault().post(message);
        }
    }

}
