package com.sellarel.mcloud.data.bean.dbtable;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.mcloud.data.bean.IChat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A service (institution) the account subscribed to, with the server's id. Built-in entries
 * (such as the health assessment) carry a drawable instead of a portrait URL.
 */
@DatabaseTable(tableName = "Subscribe")
public class Subscribe extends BaseIdDatabaseContent<String> implements IChat, Parcelable {

	private static final long serialVersionUID = 1L;

	/** The user's settings for a subscription. */
	public static class SubscribeSetting implements Serializable {
		private static final long serialVersionUID = 1L;
		/** Messages not read yet. */
		public Integer settingUnRead;
	}

	@DatabaseField(columnName = "subscribe_name")
	private String subscribeName;
	@DatabaseField(columnName = "subscribe_description")
	private String subscribeDescription;
	@DatabaseField(columnName = "head_portrait")
	private String headPortrait;
	@DatabaseField(columnName = "type")
	private int type;
	@DatabaseField(columnName = "verify")
	private String verify;
	@DatabaseField(columnName = "unread")
	private Integer unread;

	private transient Drawable headPortraitDrawable;

	public String getSubscribeName() {
		return subscribeName;
	}

	public void setSubscribeName(String subscribeName) {
		this.subscribeName = subscribeName;
	}

	public String getSubscribeDescription() {
		return subscribeDescription;
	}

	public void setSubscribeDescription(String subscribeDescription) {
		this.subscribeDescription = subscribeDescription;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public Drawable getHeadPortraitDrawable() {
		return headPortraitDrawable;
	}

	public void setHeadPortraitDrawable(Drawable headPortraitDrawable) {
		this.headPortraitDrawable = headPortraitDrawable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** The verification note of the service; empty when it is not verified. */
	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	/** The user's settings, or null when the server sent none. */
	public SubscribeSetting getSubscribeSetting() {
		if (unread == null) {
			return null;
		}
		SubscribeSetting setting = new SubscribeSetting();
		setting.settingUnRead = unread;
		return setting;
	}

	/** The same subscription: the same server id. */
	public boolean isSameRecord(Subscribe other) {
		return other != null && getId() != null && getId().equals(other.getId());
	}

	/**
	 * The subscriptions of a list answer: {"subscribes": [{"id", "name", "description",
	 * "headportrait", "type", "verify", "unread"}]}, each owned by the account.
	 */
	/** A service's chat goes to the service itself: its server id. */
	@Override
	public String getIChatInterlocutorIdServer() {
		return String.valueOf(getId());
	}

	public static List<Subscribe> createOrUpdateSubscribeList(JsonTaskResult result, Account account) {
		List<Subscribe> list = new ArrayList<Subscribe>();
		JSONArray array = result == null ? null : result.getJson().optJSONArray("subscribes");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null || !json.has("id")) {
				continue;
			}
			Subscribe subscribe = new Subscribe();
			subscribe.setId(json.optInt("id"));
			subscribe.setBelongAccount(account);
			subscribe.subscribeName = json.optString("name", null);
			subscribe.subscribeDescription = json.optString("description", null);
			subscribe.headPortrait = json.optString("headportrait", null);
			subscribe.type = json.optInt("type");
			subscribe.verify = json.optString("verify", null);
			subscribe.unread = json.has("unread") ? json.optInt("unread") : null;
			list.add(subscribe);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<Subscribe> CREATOR = new Creator<Subscribe>() {
		@Override
		public Subscribe createFromParcel(Parcel in) {
			return (Subscribe) in.readSerializable();
		}

		@Override
		public Subscribe[] newArray(int size) {
			return new Subscribe[size];
		}
	};
}
