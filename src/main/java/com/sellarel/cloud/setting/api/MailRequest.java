package com.sellarel.cloud.setting.api;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;

import e.d_2;

public class MailRequest {

	/**
	 * Builds the service from ApiManager and passes the call through ApiManager's shared
	 * transformer before returning it.
	 */
	public static d_2<TaskResult> sendMail(String token, String address,
			String subject, String body) {
		return ApiManager.createService(MailApi.class)
				.sendMail(token, address, subject, body)
				.a(ApiManager.<TaskResult> apiTransformer());
	}

}
