/*
 * Loads account data from the server through the shared network client, with an access token and a
 * type value forwarded unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class FetchAccountTask extends BaseLoadTask<Account> {

	private Integer type;
	private String accessToken;

	public FetchAccountTask(String accessToken, Integer type) {
		this.accessToken = accessToken;
		this.type = type;
	}

	public FetchAccountTask(Account account, Integer type) {
		// A null account gives an empty token, not null, so the request is still sent.
		this.accessToken = account == null ? "" : account.getAccessToken();
		this.type = type;
	}

	@Override
	protected TaskResult loadData(Void... params) {
		return NetworkClient.getInstance().fetchAccount(accessToken, type);
	}
}
