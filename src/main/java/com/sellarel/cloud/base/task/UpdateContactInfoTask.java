/*
 * Sends a contact's name, remark, gender, phone and location to the server under the given access
 * token. Fields are kept as given, nulls included, and forwarded unchanged, with results going
 * through BaseCloudTask's error handling.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class UpdateContactInfoTask extends BaseCloudTask {
	private String accessToken;
	private String phone;
	private String location;

	private Integer gender;

	private String remark;
	private String name;

	public UpdateContactInfoTask(String accesstoken, String name,
			final String remark, final Integer gender, String phone,
			final String location) {
		super(0);
		this.accessToken = accesstoken;
		this.remark = remark;
		this.name = name;
		this.location = location;
		this.phone = phone;
		this.gender = gender;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().updateContactInfo(accessToken, name, remark, gender, phone,
				location);
	}

}
