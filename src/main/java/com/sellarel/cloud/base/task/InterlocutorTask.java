/*
 * Updates an interlocutor on the server from a foreign server id, which parseInterlocutorIds
 * splits into up to two ids. Either constructor parses the ids at construction; runTask sends them
 * with the token, action flag and remark through NetworkClient.updateInterlocutor.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

public class InterlocutorTask extends NetworkTask {

	private String accessToken;
	private Long primaryId = null;
	private Long secondaryId = null;

	private MessageSession session;

	private String remark;
	private Integer actionFlag;

	public InterlocutorTask(String accessToken, MessageSession session, Integer actionFlag, String remark) {
		super(0);
		this.accessToken = accessToken;
		this.session = session;
		// With a null session no parsing happens and both ids stay null.
		if (this.session != null) {
			parseInterlocutorIds(this.session.getForeignServerId());
		}
		this.remark = remark;
		this.actionFlag = actionFlag;
	}

	/**
	 * Takes remark before actionFlag, the reverse of the other constructor.
	 */
	public InterlocutorTask(String accessToken, String foreignServerId, String remark, Integer actionFlag) {
		super(0);
		parseInterlocutorIds(foreignServerId);
		this.accessToken = accessToken;
		this.remark = remark;
		this.actionFlag = actionFlag;
	}

	private void parseInterlocutorIds(String foreignServerId) {
		List<Long> mList = IChatUtil.convertInterlocutorId(foreignServerId);
		// One parsed id fills only primaryId; two fill both; any other count, zero or three or
		// more, leaves both null.
		if (mList.size() == 1) {
			primaryId = mList.get(0);
		} else if (mList.size() == 2) {
			primaryId = mList.get(0);
			secondaryId = mList.get(1);
		}
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// Either id may be null here and is passed as such.
		TaskResult result = NetworkClient.getInstance().updateInterlocutor(accessToken, primaryId, secondaryId, actionFlag, remark);
		return result;
	}
}
