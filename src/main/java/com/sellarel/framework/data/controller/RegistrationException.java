package com.sellarel.framework.data.controller;

/**
 * A controller was removed or looked up without being registered.
 */
public class RegistrationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RegistrationException(String message) {
		super(message);
	}
}
