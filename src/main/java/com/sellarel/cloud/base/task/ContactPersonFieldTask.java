/*
 * Updates one named field of a single contact person on the server, sending the field name and new
 * value as strings. The task extends BaseAsyncTask directly, so BaseCloudTask's error-code
 * handling does not apply.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.network.NetworkClient;

/*
 * 单个联系人字段更新
 */

public class ContactPersonFieldTask extends BaseAsyncTask {

	private Account mAccount;
	private ContactPerson mContactPerson;

	private String mFieldName;
	private String mFieldValue;

	public ContactPersonFieldTask(Account account,
			ContactPerson contactPerson, String fieldName, String fieldValue) {
		super(0);
		this.mAccount = account;
		this.mContactPerson = contactPerson;
		this.mFieldName = fieldName;
		this.mFieldValue = fieldValue;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// The token and contact ID are read from the stored objects only when the task runs, so
		// changes made to them after construction are sent.
		return NetworkClient.getInstance().updateContactPersonField(mAccount.getAccessToken(),
				mContactPerson.getContactPersonID(), mFieldName, mFieldValue);
	}

}
