/*
 * Sends changes to an account's fields, along with a field type and up to two extra strings, under
 * the given access token.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class UpdateAccountTask extends BaseCloudTask {
	private String accessToken;
	private String extra1;
	private String extra2;
	private Account account;

	private Integer type;

	public UpdateAccountTask(String accessToken, Integer accountField,
			final Account account, String... extra) {
		super(0);
		this.accessToken = accessToken;
		this.account = account;
		this.type = accountField;
		// No extras leave both fields null, one extra sets extra1 and two set both. Three or more
		// set neither, because the switch has no default.
		switch (extra.length) {
		case 1:
			this.extra1 = extra[0];
			break;
		case 2:
			this.extra1 = extra[0];
			this.extra2 = extra[1];
			break;
		}
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// A head portrait judged invalid is cleared on the caller's own Account object before
		// sending.
		if (AccountValidator.isInvalidHeadPortrait(account.getHeadPortRait()))
			account.setHeadPortRait(null);
		return NetworkClient.getInstance().updateAccount(accessToken, type, account,
				new String[]{this.extra1, this.extra2});
	}

	/**
	 * The empty body means codes 10001 and 10002 cause no reaction from this task.
	 */
	@Override
	protected void onNetworkError() {

	}
}
