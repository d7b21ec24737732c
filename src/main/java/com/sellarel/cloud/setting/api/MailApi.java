package com.sellarel.cloud.setting.api;

import com.sellarel.framework.task.TaskResult;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

/**
 * Sends a mail through the server at /api/sendmail; the access token goes with every call as
 * "access_token".
 */
public interface MailApi {

	@e_2
	@o(a = "/api/sendmail")
	d_2<TaskResult> sendMail(@c_2(a = "access_token") String token,
			@c_2(a = "address") String address,
			@c_2(a = "subject") String subject, @c_2(a = "body") String body);

}
