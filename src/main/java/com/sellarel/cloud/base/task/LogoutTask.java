/*
 * Sends a logout request for the given access token and returns the network client's reply
 * unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class LogoutTask extends NetworkTask {

	private String accessToken;

	public LogoutTask(String accessToken) {
		super(0);
		this.accessToken = accessToken;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().logout(accessToken);
	}

}
