/*
 * Queries account details on the server with the given access token and returns the raw network
 * reply.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class QueryAccountTask extends NetworkTask {

	private String accessToken;

	public QueryAccountTask(String accessToken) {
		super(0);
		this.accessToken = accessToken;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().queryAccount(accessToken);
	}

}
