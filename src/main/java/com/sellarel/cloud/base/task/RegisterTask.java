package com.sellarel.cloud.base.task;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

/**
 * Completes the profile of an account made for a partner app (nickname, gender, birthday) under
 * its token; the password the user chose goes along as the first extra (its digest, see
 * Account.setPasswordUnEncoded).
 */
public class RegisterTask extends NetworkTask {

	private final String accessToken;
	private final String extra;
	private final Account account;

	public RegisterTask(String accessToken, String extra, Account account) {
		super(0);
		this.accessToken = accessToken;
		this.extra = extra;
		this.account = account;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().updateAccount(accessToken, null, account,
				new String[] { account.getPassword(), extra });
	}
}
