/*
 * Sends a registration with six values, passed to NetworkClient.register in constructor order; the
 * fields are protected so subclasses can read them.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class RegistrationTask extends NetworkTask{

	protected String name;
	protected String account;
	protected String token;
	protected Integer type;
	protected Long sessionId;
	protected Integer status;

	public RegistrationTask(String name, String account, String token, Integer type, Long sessionId, Integer status) {
		super(0);
		this.name = name;
		this.account = account;
		this.token = token;
		this.type = type;
		this.sessionId = sessionId;
		this.status = status;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().register(name, account, token, type, sessionId, status);
	}
}
