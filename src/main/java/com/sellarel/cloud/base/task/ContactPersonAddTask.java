/*
 * Adds a contact person on the server from a ContactPerson's remark, phone, ID card, location,
 * head portrait and gender, plus a loadType. The task extends BaseAsyncTask directly, so none of
 * BaseCloudTask's error-code handling or logout runs for its results.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

public class ContactPersonAddTask extends BaseAsyncTask {

	private String accessToken;
	private ContactPerson contactPerson;
	private Integer loadType;

	public ContactPersonAddTask(final String accessToken,
			final ContactPerson contactPerson, Integer loadType) {
		super(0);
		this.accessToken = accessToken;
		this.contactPerson = contactPerson;
		this.loadType = loadType;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// contactPerson must be non-null. Its getters are read when the task runs, not when it is
		// built.
		return NetworkClient.getInstance().addContactPerson(accessToken, contactPerson.getRemark(),
				contactPerson.getPhone(), contactPerson.getIDCard(),
				contactPerson.getLocation(), contactPerson.getHeadPortraits(),
				contactPerson.getGender(), loadType);
	}

}
