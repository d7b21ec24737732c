/*
 * Receives the push service's broadcasts and turns each action into in-app updates. onReceive
 * compares the intent action with fixed strings and acts on the first match. It may post a login
 * event for the current account on the EventBus, release the push connection, or wrap the extras
 * in a CloudPush and pass it to a handler. The handlers and inline branches update chat sessions,
 * the contact cache and the notification center. They then fire PropertyCenter changes under fixed
 * property names that screens listen to, and unknown actions are ignored.
 */
package com.sellarel.cloud.base.defender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.ContactModule;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.defender.CloudPush;

import org.greenrobot.eventbus.EventBus;

public class CloudCentreRootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, since TextUtils.equals returns false when comparing
        // null with a non-null string.
        String action = intent.getAction();
        // 监测到首次激活成功
        if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_registration_id")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:将RID 注册到云端");
            // The same login event for the current account is posted on activation, reconnection
            // and invalid-login pushes; its subscribers decide what to re-check.
            EventBus.getDefault().post(AccountProxy.EventLogin.ofCurrentAccount());
        }// 检测到建立连接
        else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_net_connected")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:检测网络离线断开 有没有顶号事件发生");
            EventBus.getDefault().post(AccountProxy.EventLogin.ofCurrentAccount());
            // 发送通知联网成功
            notifyConnectState(true);
        } // 检测到离线断开
        else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_net_disconnected")) {
            // On disconnect the push connection is released before listeners hear that the state
            // is offline.
            DefenderManager.getInstance().releaseDefender();
            // 发送通知网络断开
            notifyConnectState(false);
        } // 检测到登录失效
        else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_login_invalid")) {
            Log.d(AccountProxy.class.getSimpleName(), "call:登陆失效推送校验");
            EventBus.getDefault().post(AccountProxy.EventLogin.ofCurrentAccount());
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_invite")) {
            // Invitations, permission requests and permission replies all share handleContactPush,
            // which tells replies apart by the push type.
            handleContactPush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_chat")) {
            handleChatPush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.definder.action_push_subscribe_admin_chat")) {
            // Both subscribe actions go to the same handler, which ignores the payload and only
            // asks the subscribe chat to refresh.
            handleSubscribePush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.definder.action_push_subscribe_chat")) {
            handleSubscribePush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_perm_apply")) {
            // 权限申请
            handleContactPush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_perm_response")) {
            // 权限回复
            handleContactPush(context, new CloudPush(intent.getExtras()));
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_del")) {
            // 删除好友
            CloudPush message = new CloudPush(intent.getExtras());
            Account mAccount = AccountProxy.getInstance().getCurrentAccount();
            // Looks up the pushed contact id for the current account and removes that contact's
            // chat session. The return value says whether anything changed, so screens refresh
            // only when needed.
            boolean isNeed = MessageSessionManager.deleteSessionByChat(mAccount, ContactPersonDao.findByAccountAndContactId(mAccount, message.getContactId().intValue()));
            // 需要刷新界面
            if (isNeed) {
                PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
                PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
            }
        } else if (TextUtils.equals(action, "com.sellarel.cloud.defender.action_push_contact_response")) {
            // 好友请求被接受
            CloudPush message = new CloudPush(intent.getExtras());
            // Only an accepted request ("Y") refreshes the contact list; any other answer is
            // ignored.
            if (TextUtils.equals(message.getAccepted(), "Y")) {
                PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
            }
        }
    }

    /**
     * 处理好友推送消息
     */
    private void handleContactPush(Context context, CloudPush cloudPush) {
        // Returns early when the push or its extras are null. No refresh, toast or notification
        // happens then.
        if (cloudPush == null || cloudPush.getJsonData() == null) {
            return;
        }
        // 通知界面刷新
        ((ContactPersonController) ContactModule.getInstance().getCacheController()).refresh(null, null, null);
        // The cache refresh above runs before this type check, so every contact push reloads the
        // cached contacts, not only permission replies.
        if (TextUtils.equals(cloudPush.getType(), "perm_response")) {
            // 权限回复的时候增加Toast提示
            Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), cloudPush.getContent());
            //并且刷新界面
            PropertyCenter.getInstance().firePropertyChange("property_cp_list", null, null);
        }
        // 添加到消息中心的提醒
        UnreadMessageCenter.addNotification(cloudPush);
        // 通知界面刷新
        PropertyCenter.getInstance().firePropertyChange("property_refresh_notify", null, cloudPush);
    }

    /**
     * 处理聊天消息
     */
    private void handleChatPush(Context context, CloudPush cloudPush) {
        Long mId = cloudPush.getMessageId();
        Long senderId = cloudPush.getSenderId();
        Account mAccount = AccountProxy.getInstance().getCurrentAccount();
        // 有更新
        if (MessageSessionManager.updateSessionByJpush(mAccount, mId, senderId)) {
            PropertyCenter.getInstance().firePropertyChange("property_refresh_chatroom", null, null);
        }
    }

    /**
     * 处理订阅消息
     */
    private void handleSubscribePush(Context context, CloudPush cloudPush) {
        PropertyCenter.getInstance().firePropertyChange("property_refresh_subscribe_chat", null, null);
    }

    /**
     * 监控网络连接状态改变
     */
    private void notifyConnectState(boolean isConnect) {
        // Listeners read the connection state from the new value; the old value is always null.
        PropertyCenter.getInstance().firePropertyChange("property_connect_state", null, isConnect);
    }
}
