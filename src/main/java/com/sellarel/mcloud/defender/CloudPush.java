package com.sellarel.mcloud.defender;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import cn.jpush.android.api.JPushInterface;

/**
 * One push message as the push SDK hands it over: title, text, notification id, and the JSON extras
 * with its type ("chat_message", "open_url", "kicked"...) and the ids the type needs.
 */
public class CloudPush implements Serializable {

    /** Extra under which a push's bundle travels to the splash screen. */
    public static final String tag = "key:cloud_push";

    private String title;
    private String content;
    private int notificationId;
    private String extras;
    private transient JSONObject jsonData;
    private transient Bundle extraBundle;

    public CloudPush(Bundle bundle) {
        parse(bundle);
    }

    /**
     * Reads the push from the SDK's bundle; a null bundle gives an empty push.
     */
    public void parse(Bundle bundle) {
        extraBundle = bundle;
        if (bundle == null) {
            return;
        }
        title = bundle.getString(JPushInterface.EXTRA_TITLE);
        content = bundle.getString(JPushInterface.EXTRA_ALERT);
        notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        jsonData = null;
        if (!TextUtils.isEmpty(extras)) {
            try {
                jsonData = new JSONObject(extras);
            } catch (JSONException e) {
                jsonData = null;
            }
        }
        if (notificationId == 0 && extras != null) {
            // the same message always gets the same notification
            notificationId = extras.hashCode() & 0x7fffffff;
        }
    }

    private JSONObject json() {
        if (jsonData == null && !TextUtils.isEmpty(extras)) {
            try {
                jsonData = new JSONObject(extras);
            } catch (JSONException e) {
                jsonData = new JSONObject();
            }
        }
        return jsonData == null ? new JSONObject() : jsonData;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getNotificationId() {
        return notificationId;
    }

    /** The JSON extras as text. */
    public String getExtras() {
        return extras;
    }

    /** The JSON extras; null when the push carries none. */
    public JSONObject getJsonData() {
        return TextUtils.isEmpty(extras) ? null : json();
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    public String getType() {
        return json().optString("type", null);
    }

    public String getUrl() {
        return json().optString("url", null);
    }

    public String getPushId() {
        return json().optString("pushid", null);
    }

    public long getCloudId() {
        return json().optLong("cloudid", 0);
    }

    /** Id of the contact (or, when not 0 in a chat push, of the service) the push is about. */
    public Long getContactId() {
        return json().optLong("contactid", 0);
    }

    public Long getSenderId() {
        return json().optLong("sendid", 0);
    }

    public Long getMessageId() {
        return json().optLong("msgid", 0);
    }

    /** "Y" when a friend request was accepted. */
    public String getAccepted() {
        return json().optString("isaccept", null);
    }

    public String getPayload() {
        return json().optString("payload", null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CloudPush && ((CloudPush) o).notificationId == notificationId
                && TextUtils.equals(((CloudPush) o).extras, extras);
    }

    @Override
    public int hashCode() {
        return notificationId;
    }
}
