/*
 * IOException subtype carrying an int code and a detail string; the no-argument constructor leaves
 * the code at 0 and the detail null.
 */
package com.sellarel.framework.error;

import java.io.IOException;

public class ErrorCodeException extends IOException {

	private int code;
	private String detail;

	public ErrorCodeException() {

	}

	public ErrorCodeException(int code, String detail) {
		this.code = code;
		this.detail = detail;
	}

	public int getCode() {
		return code;
	}

	public String getDetail() {
		return detail;
	}
}
