package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.net.JsonTaskResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat message of a session. Its content is JSON whose form depends on messageType: 0 text,
 * 1 link, 2 measure record, 3 notice (someone joined, quit or was removed). A message without
 * a sender (id null or 0) comes from the service's administrator.
 */
@DatabaseTable(tableName = "Message")
public class Message extends BasePagingContent<Integer> {

	private static final long serialVersionUID = 1L;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_LINK = 1;
	public static final int TYPE_RECORD = 2;
	public static final int TYPE_NOTIFY = 3;

	public static final String NAME_FIELD_SESSION = "session_id";
	public static final String NAME_FIELD_MESSAGE_ID = "messageID";

	/** Content of a text message. */
	public static class ChatNormal {
		public String message;
	}

	/** Content of a link: a page (linkType 2 opens in the health centre) with its parameters. */
	public static class ChatLink {
		public Integer linkType;
		public String linkTitle;
		public String linkDescription;
		public String linkImage;
		public String linkURL;
		/** Seconds since 1970. */
		public long linkTime;
		/** JSON of the link's parameters. */
		public String linkParams;
	}

	/**
	 * Content of a shared measure record: its kind ("bp", "bs"...), time in ms, up to three
	 * values, grade, meal state, unit ('1' kPa), page, and average and duration of long records.
	 */
	public static class ChatRecord {
		public String recordType;
		public long recordTime;
		public String recordValue1;
		public String recordValue2;
		public String recordValue3;
		public int recordState;
		public int recordMeasureState;
		public char recordUnit;
		public String recordURL;
		public String valueAvg;
		public Long valueDuration;
	}

	/** Content of a notice: what happened ("join", "quit", "kicked") and to whom. */
	public static class ChatNotify {
		public String notifiedType;
		public String notifiedName;
	}

	@DatabaseField(columnName = NAME_FIELD_MESSAGE_ID)
	private Long messageID;
	@DatabaseField(columnName = NAME_FIELD_SESSION)
	private Integer sessionId;
	@DatabaseField(columnName = "messageType")
	private int messageType;
	@DatabaseField(columnName = "content")
	private String content;
	@DatabaseField(columnName = "postTime")
	private long postTime;
	@DatabaseField(columnName = "senderID")
	private Integer senderID;
	@DatabaseField(columnName = "senderNickname")
	private String senderNickname;
	@DatabaseField(columnName = "senderIconUrl")
	private String senderIconUrl;
	@DatabaseField(columnName = "senderInSession")
	private boolean senderInSession;

	public Long getMessageID() {
		return messageID;
	}

	/** Puts the message into the session (kept by the session's local id). */
	public void setSession(MessageSession session) {
		this.sessionId = session == null ? null : session.getId();
	}

	public int getMessageType() {
		return messageType;
	}

	/** When it was posted, in ms. */
	public long getPostTime() {
		return postTime;
	}

	public Integer getSenderID() {
		return senderID;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getSenderIconUrl() {
		return senderIconUrl;
	}

	/** Sent by the account itself. */
	public boolean isSenderInSession() {
		return senderInSession;
	}

	/** Messages are kept by session. */
	@Override
	public Integer obtainKey() {
		return sessionId;
	}

	private JSONObject contentJson() {
		try {
			return content == null ? new JSONObject() : new JSONObject(content);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	public ChatNormal parseChatNormal() {
		ChatNormal normal = new ChatNormal();
		normal.message = contentJson().optString("message", content);
		return normal;
	}

	public ChatLink parseChatLink() {
		JSONObject json = contentJson();
		ChatLink link = new ChatLink();
		link.linkType = json.has("type") ? json.optInt("type") : null;
		link.linkTitle = json.optString("title", null);
		link.linkDescription = json.optString("description", null);
		link.linkImage = json.optString("image", null);
		link.linkURL = json.optString("url", null);
		link.linkTime = json.optLong("time");
		link.linkParams = json.has("params") ? String.valueOf(json.opt("params")) : null;
		return link;
	}

	public ChatRecord parseChatRecord() {
		JSONObject json = contentJson();
		ChatRecord record = new ChatRecord();
		record.recordType = json.optString("type", null);
		record.recordTime = json.optLong("time") * 1000; // the share pages send seconds
		record.recordValue1 = json.optString("value1", null);
		record.recordValue2 = json.optString("value2", null);
		record.recordValue3 = json.optString("value3", null);
		record.recordState = json.optInt("state");
		record.recordMeasureState = json.optInt("measure_state");
		String unit = json.optString("unit", "0");
		record.recordUnit = unit.isEmpty() ? '0' : unit.charAt(0);
		record.recordURL = json.optString("url", null);
		record.valueAvg = json.optString("avg", null);
		record.valueDuration = json.has("duration") ? json.optLong("duration") : null;
		return record;
	}

	public ChatNotify parseChatNotify() {
		JSONObject json = contentJson();
		ChatNotify notify = new ChatNotify();
		notify.notifiedType = json.optString("type", null);
		notify.notifiedName = json.optString("name", null);
		return notify;
	}

	/**
	 * The messages of a message list answer: {"messages": [{"id", "type", "content" (object or
	 * text), "time" (ms), "sender_id", "sender_nickname", "sender_icon"}]}, in the session and
	 * owned by the account.
	 */
	public static List<Message> createMessageList(JsonTaskResult result, Account account, MessageSession session) {
		List<Message> list = new ArrayList<Message>();
		JSONArray array = result == null ? null : result.getJson().optJSONArray("messages");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject m = array.optJSONObject(i);
			if (m == null) {
				continue;
			}
			Message message = new Message();
			message.setBelongAccount(account);
			message.sessionId = session == null ? null : session.getId();
			message.messageID = m.has("id") ? m.optLong("id") : null;
			message.messageType = m.optInt("type");
			Object content = m.opt("content");
			message.content = content == null || content == JSONObject.NULL ? null : String.valueOf(content);
			message.postTime = m.optLong("time");
			message.senderID = m.has("sender_id") && !m.isNull("sender_id") ? m.optInt("sender_id") : null;
			message.senderNickname = m.optString("sender_nickname", null);
			message.senderIconUrl = m.optString("sender_icon", null);
			message.senderInSession = account != null && message.senderID != null && message.senderID == account.getId();
			list.add(message);
		}
		return list;
	}
}
