package com.sellarel.framework.error;

/**
 * Exception sent when a network error occurs.
 */
public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(Exception e) {
		super(e);
	}

}
