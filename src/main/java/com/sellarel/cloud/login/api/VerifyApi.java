package com.sellarel.cloud.login.api;

import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.framework.task.TaskResult;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

public interface VerifyApi {

	@o(a = "/api/verifyImage")
	d_2<VerifyImage> fetchVerifyImage();

	/**
	 * Each parameter carries its key as a literal, so renaming a Java parameter does not change
	 * its key.
	 */
	@e_2
	@o(a = "/api/verify")
	d_2<TaskResult> verify(@c_2(a = "target") String target,
			@c_2(a = "verifyid") String verifyid,
			@c_2(a = "verifycode") String verifycode,
			@c_2(a = "template") int template,
			@c_2(a = "check_exist") String check_exist,
			@c_2(a = "check_code") String check_code);

}
