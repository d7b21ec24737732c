/*
 * Requests one page of the contact person list for an account and returns the raw network reply
 * without parsing it.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class FetchPagedListTask extends NetworkTask {

	private Account account;
	private Integer pageIndex;
	private Integer pageSize;

	public FetchPagedListTask(Account account, Integer pageIndex,
			Integer pageSize) {
		super(0);
		this.account = account;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// account must be non-null when the task runs, since its token is read here.
		return NetworkClient.getInstance().getContactPersonList(
				account.getAccessToken(), pageIndex, pageSize);
	}

}
