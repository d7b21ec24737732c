/*
 * Logs in with a login name, a password and an extra string, which AccountNetworkTasks fills with
 * the account's push ID.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class SimpleLoginTask extends BaseCloudTask {

	private String loginName;
	private String password;
	private String extra;

	public SimpleLoginTask(String loginName, String password, String extra) {
		super(0);
		this.loginName = loginName;
		this.password = password;
		this.extra = extra;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().login(loginName, password, extra);
	}

	/**
	 * The empty body means BaseCloudTask's code-driven cancel and logout never run for a login
	 * result. The error-code switch in postResult still runs.
	 */
	@Override
	protected void handleResult(TaskResult result) {

	}

}
