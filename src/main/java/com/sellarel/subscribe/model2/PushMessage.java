/*
 * Parses a push payload JSONObject into typed fields and offers checks on its type string. Each
 * key is read only when present and not JSON null, so a missing key leaves a null String or a zero
 * int. The completion listener is not parsed; callers attach it with setListener and read it back
 * with getListener.
 */
package com.sellarel.subscribe.model2;

import android.text.TextUtils;

import com.sellarel.framework.task.OnCompleteListener;

import org.json.JSONObject;

public class PushMessage {
    private String type;
    private int messageId;
    private int msgType;
    private String messageExist;
    private String title;
    private int serviceId;
    private int subscribeId;
    private String isAccept;
    private String typeName;
    private OnCompleteListener listener;

    /**
     * Any exception, such as a non-numeric value for a getInt key, is printed and stops parsing.
     * Keys read before the failing one keep their values, and the rest stay at defaults. For
     * example, a bad serviceid leaves subscribeid, title and everything after unset.
     */
    public PushMessage(JSONObject jo) {
        try {
            if (jo.has("type") && !jo.isNull("type")) type = jo.getString("type");
            if (jo.has("messageid") && !jo.isNull("messageid")) messageId = jo.getInt("messageid");
            if (jo.has("serviceid") && !jo.isNull("serviceid")) serviceId = jo.getInt("serviceid");
            if (jo.has("subscribeid") && !jo.isNull("subscribeid")) subscribeId = jo.getInt("subscribeid");
            if (jo.has("title") && !jo.isNull("title")) title = jo.getString("title");
            if (jo.has("msgtype") && !jo.isNull("msgtype")) msgType = jo.getInt("msgtype");
            if (jo.has("isaccept") && !jo.isNull("isaccept")) isAccept = jo.getString("isaccept");
            if (jo.has("message_exist") && !jo.isNull("message_exist"))
                messageExist = jo.getString("message_exist");
            if (jo.has("typename") && !jo.isNull("typename")) typeName = jo.getString("typename");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The type checks use TextUtils.equals, so a null type matches none of them.
     */
    public boolean isServiceReply() {
        return TextUtils.equals("service_reply", type);
    }

    public boolean isServiceMsg() {
        return TextUtils.equals("service_msg", type);
    }

    public boolean isUserMessage(){
        return TextUtils.equals("user_message", type);
    }

    public boolean isNotice() {
        return TextUtils.equals("notice", type);
    }

    public boolean isSubscribe() {
        return TextUtils.equals("subscribe", type);
    }

    public boolean isUnsubscribe() {
        return TextUtils.equals("unsubscribe", type);
    }

    /** The message the push names still exists on the server ("message_exist" Y). */
    public boolean isValid() {
        // Only the exact string "Y" counts; an absent value, null or "y" gives false.
        return TextUtils.equals("Y", messageExist);
    }

    public String getType() {
        return type;
    }

    public int getSubscribeId() {
        return subscribeId;
    }

    public void setListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    public OnCompleteListener getListener() {
        return listener;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public int getMessageId() {
        return messageId;
    }

    public int getMsgType() {
        return msgType;
    }
}
