package com.sellarel.cloud.bridge.exception;

/**
 * The data a partner app handed to the bridge is missing or empty.
 */
public class EmptyEventArgsException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmptyEventArgsException(String message) {
		super(message);
	}
}
