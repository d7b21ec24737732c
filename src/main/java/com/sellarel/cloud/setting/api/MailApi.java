/*
 * Retrofit declaration of a form-encoded POST to /api/sendmail with token, address, subject and
 * body fields, answered as an Rx Observable of TaskResult.
 */
package com.sellarel.cloud.setting.api;

import com.sellarel.framework.task.TaskResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MailApi {

	@FormUrlEncoded
	@POST("/api/sendmail")
	Observable<TaskResult> sendMail(@Field("access_token") String token,
			@Field("address") String address,
			@Field("subject") String subject, @Field("body") String body);

}
