/*
 * MessageSession is a stored chat session of an account, built from a session list answer and
 * passed between screens as a serialized Parcel. getMessageListByResult makes one session per
 * object, owned by the account and identified by the server's id. When a contact object comes with
 * a session, it creates or updates that ContactPerson and sets it as the partner, which copies the
 * partner's server ids into foreignServerId. It also records the contact's local id. The partner
 * object itself is not a table column, so only the two id strings are stored.
 */
package com.sellarel.mcloud.data.bean.dbtable;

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

import java.util.ArrayList;
import java.util.List;

/**
 * A chat session of the account: its title, logo, type, the last message and the count of new
 * ones, and whom it is with (iChatObject: a contact or a subscribed service). foreignServerId
 * holds the server ids of the other side, foreignLocalId their local ids, both comma-separated.
 */
@DatabaseTable(tableName = "MessageSession")
public class MessageSession extends BaseIdDatabaseContent<String> implements Parcelable {

	private static final long serialVersionUID = 1L;

	/**
	 * Column names exposed for queries by session type, last message time and the other side's
	 * server ids.
	 */
	public static final String NAME_FIELD_TYPE = "sessionType";
	public static final String NAME_FIELD_LAST_TIME = "sessionLastMsgTime";
	public static final String NAME_FIELD_FOREIGN_SERVER_ID = "foreignServerId";

	@DatabaseField(columnName = "sessionTitle")
	private String sessionTitle;
	@DatabaseField(columnName = NAME_FIELD_TYPE)
	private int sessionType;
	@DatabaseField(columnName = "sessionLogo")
	private String sessionLogo;
	@DatabaseField(columnName = NAME_FIELD_LAST_TIME)
	private Long sessionLastMsgTime;
	@DatabaseField(columnName = "sessionLastMsgContent")
	private String sessionLastMsgContent;
	@DatabaseField(columnName = "newMsgCount")
	private int newMsgCount;
	@DatabaseField(columnName = NAME_FIELD_FOREIGN_SERVER_ID)
	private String foreignServerId;
	@DatabaseField(columnName = "foreignLocalId")
	private String foreignLocalId;
	@DatabaseField(columnName = "actionFlag")
	private Integer actionFlag;

	/**
	 * No DatabaseField annotation, so ORMLite does not store it; a session read from the table has
	 * only foreignServerId and foreignLocalId to tell whom it is with.
	 */
	private IChat iChatObject;

	public String getSessionTitle() {
		return sessionTitle;
	}

	public void setSessionTitle(String sessionTitle) {
		this.sessionTitle = sessionTitle;
	}

	public int getSessionType() {
		return sessionType;
	}

	public void setSessionType(int sessionType) {
		this.sessionType = sessionType;
	}

	public String getSessionLogo() {
		return sessionLogo;
	}

	public void setSessionLogo(String sessionLogo) {
		this.sessionLogo = sessionLogo;
	}

	/** When the last message came, in ms. */
	public Long getSessionLastMsgTime() {
		return sessionLastMsgTime;
	}

	public void setSessionLastMsgTime(Long sessionLastMsgTime) {
		this.sessionLastMsgTime = sessionLastMsgTime;
	}

	public String getSessionLastMsgContent() {
		return sessionLastMsgContent;
	}

	public void setSessionLastMsgContent(String sessionLastMsgContent) {
		this.sessionLastMsgContent = sessionLastMsgContent;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getForeignServerId() {
		return foreignServerId;
	}

	public String getForeignLocalId() {
		return foreignLocalId;
	}

	public void setForeignLocalId(String foreignLocalId) {
		this.foreignLocalId = foreignLocalId;
	}

	public Integer getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(Integer actionFlag) {
		this.actionFlag = actionFlag;
	}

	public IChat getiChatObject() {
		return iChatObject;
	}

	/** Whom the session is with; their server ids become the session's. */
	public void setiChatObject(IChat chat) {
		this.iChatObject = chat;
		// A null chat clears the object but leaves foreignServerId as it was.
		if (chat != null) {
			foreignServerId = chat.getIChatInterlocutorIdServer();
		}
	}

	/**
	 * The sessions of an answer: {"sessions": [{"id", "type", "title", "logo", "last_time" (ms),
	 * "last_content", "new_count", "contact": user object}]}, owned by the account.
	 */
	public static List<MessageSession> getMessageListByResult(JsonTaskResult result, Account account) {
		List<MessageSession> list = new ArrayList<MessageSession>();
		// A null result or an answer without a "sessions" array gives an empty list; a non-null
		// result must hold a JSON object.
		JSONArray array = result == null ? null : result.getJson().optJSONArray("sessions");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject s = array.optJSONObject(i);
			if (s == null) {
				continue;
			}
			MessageSession session = new MessageSession();
			session.setBelongAccount(account);
			// The id is set only when the key is present; otherwise it keeps the base class's
			// default.
			if (s.has("id")) {
				session.setId(s.optInt("id"));
			}
			session.sessionType = s.optInt("type");
			session.sessionTitle = s.optString("title", null);
			session.sessionLogo = s.optString("logo", null);
			// A missing "last_time" leaves the time null instead of 0, so callers can tell "no
			// message yet" apart from a time.
			session.sessionLastMsgTime = s.has("last_time") ? s.optLong("last_time") : null;
			session.sessionLastMsgContent = s.optString("last_content", null);
			session.newMsgCount = s.optInt("new_count");
			// Sessions without a contact object keep both foreign id fields null.
			JSONObject contact = s.optJSONObject("contact");
			if (contact != null) {
				ContactPerson person = ContactPerson.createOrUpdateContactPerson(contact, account, null);
				session.setiChatObject(person);
				// A single local id is stored, e.g. contact 42 gives "42", although the field can
				// hold a comma-separated list.
				session.foreignLocalId = String.valueOf(person.getContactPersonID());
			}
			list.add(session);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole session, iChatObject included, goes through Java serialization, and CREATOR
		// reads it back with a cast.
		dest.writeSerializable(this);
	}

	public static final Creator<MessageSession> CREATOR = new Creator<MessageSession>() {
		@Override
		public MessageSession createFromParcel(Parcel in) {
			return (MessageSession) in.readSerializable();
		}

		@Override
		public MessageSession[] newArray(int size) {
			return new MessageSession[size];
		}
	};
}
