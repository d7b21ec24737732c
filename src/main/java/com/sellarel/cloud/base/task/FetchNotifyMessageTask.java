/*
 * Requests up to limit notification messages for an account and, when the error code is 0, parses
 * the reply into NotifyMessage objects kept in results; the reply is returned either way.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.mcloud.network.NetworkClient;

public class FetchNotifyMessageTask extends BaseLoadTask<NotifyMessage> {

	private Account account;
	private int limit = Integer.MAX_VALUE;

	public FetchNotifyMessageTask(Account account, int limit) {
		this.account = account;
		this.limit = limit;
	}

	@Override
	protected TaskResult loadData(Void... params) {
		// The last two arguments are always sent as null, typed as Integer.
		TaskResult taskResult = NetworkClient.getInstance().getNotifyMessageList(
				account.getAccessToken(),
				limit,
				(Integer) null,
				(Integer) null
				);

		if (taskResult.getErrorCode() == 0) {
			results = NotifyMessage.getMessageListByResult(
					(JsonTaskResult) taskResult, account);
		}

		return taskResult;
	}

}
