/*
 * Sends a by-ID query with the given access token and ID through the shared network client,
 * returning the reply unparsed.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class QueryByIdTask extends NetworkTask {

	private Integer id;
	private String accessToken;

	public QueryByIdTask(String accessToken, Integer id) {
		super(0);
		this.accessToken = accessToken;
		this.id = id;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().queryById(accessToken, id);
	}
}
