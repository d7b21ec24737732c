/*
 * Static entry points for the verification calls. Each one builds a VerifyApi through ApiManager
 * and composes ApiManager's host-and-scheduler transformer onto the raw call. Callers receive the
 * result as an Observable.
 */
package com.sellarel.cloud.login.service;

import com.sellarel.cloud.login.api.VerifyApi;
import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;

import rx.Observable;

public class LoginService {

	/**
	 * A new service object is requested from ApiManager on each call; nothing is cached in this
	 * class.
	 */
	private static VerifyApi getVerifyApi() {
		return ApiManager.createService(VerifyApi.class);
	}

	/**
	 * The returned value comes from composing ApiManager's hostAndSchedulerTransformer onto the
	 * created call.
	 */
	public static Observable<VerifyImage> fetchVerifyImage() {
		Observable<VerifyImage> call = getVerifyApi().fetchVerifyImage();
		return call.compose(ApiManager.getInstance().hostAndSchedulerTransformer());
	}

	/**
	 * Arguments go straight to VerifyApi.verify in the same order and become the form fields of
	 * /api/verify.
	 */
	public static Observable<TaskResult> verify(String target, String verifyid,
			String verifycode, int template, String check_exist,
			String check_code) {
		Observable<TaskResult> call = getVerifyApi().verify(target, verifyid,
				verifycode, template, check_exist, check_code);
		return call.compose(ApiManager.getInstance().hostAndSchedulerTransformer());
	}

}
