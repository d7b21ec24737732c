/*
 * Holds a fixed table from result code to message text, filled once when the class loads and
 * afterwards only read through getMessage.
 */
package com.sellarel.cloud.bridge.error;

import android.util.SparseArray;

/**
 * The bridge's result codes and the message a partner app gets with each.
 */
public final class BridgeErrors {

	private static final SparseArray<String> MESSAGES = new SparseArray<String>();

	static {
		MESSAGES.put(10000, "success");
		MESSAGES.put(10003, "cancelled by the user");
		MESSAGES.put(10004, "authorization parameters are incomplete");
		MESSAGES.put(10005, "the request is missing its parameters");
		MESSAGES.put(1100, "the account could not be saved");
		MESSAGES.put(1101, "the bridge is not ready");
		MESSAGES.put(2001, "the measure module is not known");
	}

	private BridgeErrors() {
	}

	public static String getMessage(int code) {
		// A code missing from the table still gets a text: 42 gives "error 42".
		return MESSAGES.get(code, "error " + code);
	}
}
