package com.sellarel.profile.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * Loads the user's tasks (system and custom), among them the plans assigned to fill in.
 */
public class FetchAssignmentsTask extends BaseAsyncTask {

	private String accessToken;

	public FetchAssignmentsTask(String accessToken) {
		super(0);
		this.accessToken = accessToken;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().getAllAssignment(accessToken);
	}
}
