/*
 * Submits feedback tied to one item ID with the given access token, passing the network client's
 * reply back unchanged.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class SubmitFeedbackTask extends NetworkTask {

	private Integer itemId;
	private String accessToken;

	public SubmitFeedbackTask(String accessToken, Integer itemId) {
		super(0);
		this.accessToken = accessToken;
		this.itemId = itemId;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().submitFeedback(accessToken, itemId);
	}

}
