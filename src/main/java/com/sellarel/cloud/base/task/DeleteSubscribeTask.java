/*
 * Deletes one subscription on the server by its ID, under the given access token. Results pass
 * through BaseCloudTask's error-code handling.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * 取消订阅
 */

public class DeleteSubscribeTask extends BaseCloudTask {
	private Integer subscribeId;
	private String accessToken;

	public DeleteSubscribeTask(String accesstoken, Integer subscribeId) {
		super(0);
		this.accessToken = accesstoken;
		this.subscribeId = subscribeId;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().deleteSubscribe(accessToken, subscribeId);
	}
}
