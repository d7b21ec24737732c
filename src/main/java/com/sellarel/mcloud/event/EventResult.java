/*
 * Pairs an int code with a message; setters return this for chaining, an unset code reads 0 and an
 * unset message reads null.
 */
package com.sellarel.mcloud.event;

public class EventResult {
	private int code;
	private String message;

	public EventResult setMessage(String message) {
		this.message = message;
		return this;
	}

	public EventResult setCode(int code) {
		this.code = code;
		return this;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
