/*
 * Sends one setting change for a profile, made of an enabled flag and a value string, under the
 * access token. The task extends BaseCloudTask, so error codes get the shared handling.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ContactPersonSettingTask extends BaseCloudTask {

	private String accessToken;
	private String profileId;

	private Boolean enabled;
	private String value;

	public ContactPersonSettingTask(final String accessToken,
			final String profileId, final Boolean enabled, final String value) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.value = value;
		this.enabled = enabled;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().updateContactPersonSetting(accessToken, profileId, enabled, value);
	}

}
