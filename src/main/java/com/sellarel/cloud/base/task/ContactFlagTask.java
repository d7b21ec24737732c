/*
 * Sends one flag value for the contact person given by personId to the server, under the given
 * access token. The result then goes through BaseCloudTask's error handling.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * 标记联系人
 */

public class ContactFlagTask extends BaseCloudTask {
	private String accessToken;
	private Integer flag;
	private Integer personId;

	public ContactFlagTask(String accessToken, Integer personId, Integer flag) {
		super(0);
		this.accessToken = accessToken;
		this.personId = personId;
		this.flag = flag;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().flagContact(accessToken, personId, flag);
	}

}
