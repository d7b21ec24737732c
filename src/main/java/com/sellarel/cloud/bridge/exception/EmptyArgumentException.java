package com.sellarel.cloud.bridge.exception;

/**
 * A required argument of the bridge (context, listener) was not given.
 */
public class EmptyArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptyArgumentException(String message) {
		super(message);
	}
}
