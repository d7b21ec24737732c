/*
 * Updates the state value of one contact person on the server. The task extends BaseAsyncTask
 * directly, so BaseCloudTask's error-code handling does not run for it.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * 单个联系人订阅状态更新
 *
 */
public class ContactPersonStateTask extends BaseAsyncTask {
	private String accessToken;
	private Integer personId;
	private Integer state;

	public ContactPersonStateTask(final String accessToken,
			final Integer personId, final Integer state) {
		super(0);
		this.accessToken = accessToken;
		this.personId = personId;
		this.state = state;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// String.valueOf on the Integer turns a null personId into the text "null".
		return NetworkClient.getInstance().updateContactPersonState(accessToken, String.valueOf(personId),
				state);
	}

}
