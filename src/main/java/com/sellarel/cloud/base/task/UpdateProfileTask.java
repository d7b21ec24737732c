/*
 * Holds a profile ID, page index and size, status and enabled flag until the task runs. It then
 * sends them with the access token in one network call and returns the reply unparsed.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class UpdateProfileTask extends NetworkTask {

	private Integer profileId;
	private Integer pageIndex;
	private Integer pageSize;
	private Integer status;
	private Boolean enabled;

	private String accessToken;

	/**
	 * All values, nulls included, go to updateProfileList unchanged and in the same order they are
	 * given.
	 */
	public UpdateProfileTask(String accessToken, Integer profId, Integer page,
			Integer pageSize, Integer status, Boolean enabled) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profId;
		this.pageIndex = page;
		this.pageSize = pageSize;
		this.status = status;
		this.enabled = enabled;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().updateProfileList(accessToken,
				profileId, pageIndex, pageSize, status, enabled);
	}
}
