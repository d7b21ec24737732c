/*
 * Sends a message to a phone number through the server, passing content, sign and extra through
 * unchanged. AccountNetworkTasks.sendMessage starts it and keeps at most one running.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class SendMessageTask extends BaseCloudTask {

	private String phone;
	private String content;
	private String sign;
	private String extra;

	public SendMessageTask(String phone, String content, String sign,
			String extra) {
		super(0);
		this.phone = phone;
		this.content = content;
		this.sign = sign;
		this.extra = extra;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().sendMessage(phone, content, sign, extra);
	}
}
