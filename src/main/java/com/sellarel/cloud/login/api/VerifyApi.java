/*
 * Retrofit declarations for the image verification endpoints, returned as RxJava Observables.
 * fetchVerifyImage posts with no body, and verify sends its six arguments as form fields named by
 * each @Field.
 */
package com.sellarel.cloud.login.api;

import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.framework.task.TaskResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface VerifyApi {

	@POST("/api/verifyImage")
	Observable<VerifyImage> fetchVerifyImage();

	@FormUrlEncoded
	@POST("/api/verify")
	Observable<TaskResult> verify(@Field("target") String target,
			@Field("verifyid") String verifyid,
			@Field("verifycode") String verifycode,
			@Field("template") int template,
			@Field("check_exist") String check_exist,
			@Field("check_code") String check_code);

}
