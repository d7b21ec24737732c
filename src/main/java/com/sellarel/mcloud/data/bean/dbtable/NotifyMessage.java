package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.mcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A notice to the user from another user or a group: an invitation, an access request, a group
 * event... (messageType). acceptInvite is null while the user has not answered. Kept per account.
 */
@DatabaseTable(tableName = "NotifyMessage")
public class NotifyMessage extends BaseIdDatabaseContent<String> {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "messageId")
	private Integer messageId;
	@DatabaseField(columnName = "messageType")
	private int messageType;
	@DatabaseField(columnName = "senderNickname")
	private String senderNickname;
	@DatabaseField(columnName = "senderImagefile")
	private String senderImagefile;
	/** The permission asked for: "allowtest", "allowview" or "allowedit". */
	@DatabaseField(columnName = "permType")
	private String permType;
	@DatabaseField(columnName = "acceptInvite")
	private Boolean acceptInvite;
	@DatabaseField(columnName = "groupId")
	private Integer groupId;
	@DatabaseField(columnName = "groupName")
	private String groupName;
	@DatabaseField(columnName = "actionFlag")
	private Integer actionFlag;

	public Integer getMessageId() {
		return messageId;
	}

	public int getMessageType() {
		return messageType;
	}

	public String getSenderNickname() {
		return senderNickname;
	}

	public String getSenderImagefile() {
		return senderImagefile;
	}

	/** The string resource describing the permission asked for. */
	public int getPermTypeDescription() {
		if ("allowview".equals(permType)) {
			return R.string.notify_perm_view;
		}
		if ("allowedit".equals(permType)) {
			return R.string.notify_perm_edit;
		}
		return R.string.notify_perm_measure;
	}

	public Boolean isAcceptInvite() {
		return acceptInvite;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/** The same notice: the same server message id. */
	public boolean isSameRecord(NotifyMessage other) {
		return other != null && messageId != null && messageId.equals(other.messageId);
	}

	/**
	 * The notices of an answer: {"messages": [{"id", "type", "nickname", "imagefile", "perm",
	 * "accept", "groupid", "groupname"}]}, owned by the account.
	 */
	public static List<NotifyMessage> getMessageListByResult(JsonTaskResult result, Account account) {
		List<NotifyMessage> list = new ArrayList<NotifyMessage>();
		JSONArray array = result == null ? null : result.getJson().optJSONArray("messages");
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject m = array.optJSONObject(i);
			if (m == null) {
				continue;
			}
			NotifyMessage message = new NotifyMessage();
			message.setBelongAccount(account);
			message.messageId = m.has("id") ? m.optInt("id") : null;
			message.messageType = m.optInt("type");
			message.senderNickname = m.optString("nickname", null);
			message.senderImagefile = m.optString("imagefile", null);
			message.permType = m.optString("perm", null);
			message.acceptInvite = m.has("accept") && !m.isNull("accept") ? m.optBoolean("accept") : null;
			message.groupId = m.has("groupid") ? m.optInt("groupid") : null;
			message.groupName = m.optString("groupname", null);
			message.actionFlag = 1000;
			list.add(message);
		}
		return list;
	}
}
