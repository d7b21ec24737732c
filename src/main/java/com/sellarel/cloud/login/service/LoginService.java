package com.sellarel.cloud.login.service;

import com.sellarel.cloud.login.api.VerifyApi;
import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;

import e.d_2;

public class LoginService {

	private static VerifyApi getVerifyApi() {
		return ApiManager.createService(VerifyApi.class);
	}

	/**
	 * The returned value comes from passing ApiManager's hostAndSchedulerTransformer to a on the
	 * created call.
	 */
	public static d_2<VerifyImage> fetchVerifyImage() {
		d_2<VerifyImage> call = getVerifyApi().fetchVerifyImage();
		return call.a(ApiManager.getInstance().hostAndSchedulerTransformer());
	}

	/**
	 * Arguments go through to VerifyApi.verify in the same order, then get the same transformer as
	 * fetchVerifyImage.
	 */
	public static d_2<TaskResult> verify(String target, String verifyid,
			String verifycode, int template, String check_exist,
			String check_code) {
		d_2<TaskResult> call = getVerifyApi().verify(target, verifyid,
				verifycode, template, check_exist, check_code);
		return call.a(ApiManager.getInstance().hostAndSchedulerTransformer());
	}

}
