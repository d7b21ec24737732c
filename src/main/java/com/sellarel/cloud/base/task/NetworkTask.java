package com.sellarel.cloud.base.task;

/**
 * Base of the tasks that make one backend call in runTask; the result goes through
 * BaseCloudTask's shared handling of the error codes.
 */
public abstract class NetworkTask extends BaseCloudTask {

	public NetworkTask(int taskId) {
		super(taskId);
	}
}
