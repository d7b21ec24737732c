/*
 * Builds the MailApi service through ApiManager and passes the arguments to sendMail unchanged. It
 * returns that Observable after applying ApiManager's shared API transformer.
 */
package com.sellarel.cloud.setting.api;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;

import rx.Observable;

public class MailRequest {

	public static Observable<TaskResult> sendMail(String token, String address,
			String subject, String body) {
		return ApiManager.createService(MailApi.class)
				.sendMail(token, address, subject, body)
				.compose(ApiManager.<TaskResult> apiTransformer());
	}

}
