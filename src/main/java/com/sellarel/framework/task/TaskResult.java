/*
 * Common result carrying an error code and message. The SerializedName annotations let Gson fill
 * them from the JSON fields errcode and errmsg. errorCode stays 0 when the field is absent, and
 * subclasses add further fields.
 */
package com.sellarel.framework.task;

import com.google.gson.annotations.SerializedName;

/**
 * TaskResult 任务执行结果
 * 
 * 任务执行后可能有执行结果返回。一般会包含错误代码、错误提示信息等通用的返回值。至于其他需要返回的值，可以继承此类，设置默认值。
 * 
 */
public class TaskResult {

	@SerializedName("errcode")
	protected int errorCode;
	@SerializedName("errmsg")
	protected String errorMessage;

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
