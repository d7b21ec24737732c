/*
 * Fetches one range of chat messages for a session. The constructor reads the count and ID bounds
 * from a tree node, and loadData derives sender and target IDs from the session, calls the network
 * client and, on error code 0, builds Message objects into results.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.IChatUtil;
import com.sellarel.mcloud.data.bean.dbtable.Message;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.network.NetworkClient;

import java.util.List;

public class FetchMessageListTask extends BaseLoadTask<Message> {

	private Account account;
	private MessageSession session;

	private Integer minId; // 查询最小ID,-1
	private Integer maxId; // 查询最大ID,+1
	private Integer count;

	@Deprecated
	private Integer deprecatedFlag;// 弃用的

	public FetchMessageListTask(Account account, MessageSession session, TreeNode<DataItem> node) {
		this.session = session;
		this.account = account;
		count = node.getWeight();
		DataItem delegateMin = node.getLeft();
		DataItem delegateMax = node.getRight();
		// Each bound is widened by one: a left item with time 100 gives minId 99, and a right item
		// with time 200 gives maxId 201. A missing item leaves that bound null.
		if (delegateMin != null)
			minId = (int) delegateMin.getTime() - 1;
		else
			minId = null;
		if (delegateMax != null)
			maxId = (int) delegateMax.getTime() + 1;
		else
			maxId = null;
	}

	@Override
	protected TaskResult loadData(Void... params) {
		Long senderId = null;
		Long targetId = null;

		List<Long> _targetId = IChatUtil.convertInterlocutorId(session.getForeignServerId());

		// One ID sets only the sender, two set sender and target, and any other count leaves both
		// null.
		if (_targetId.size() == 1) {
			senderId = _targetId.get(0);
		} else if (_targetId.size() == 2) {
			senderId = _targetId.get(0);
			targetId = _targetId.get(1);
		}

		JsonTaskResult taskResult = (JsonTaskResult) NetworkClient.getInstance().getMessageList(account.getAccessToken(),
				senderId, targetId, minId, maxId, count, deprecatedFlag);

		switch (taskResult.getErrorCode()) {
		case 0:
			results = Message.createMessageList(taskResult, account, session);
			break;
		default:
			break;
		}
		return taskResult;
	}
}
