package com.sellarel.framework.util;

import com.sellarel.framework.Logger;

public class StateChecks {

	/**
	 * Throws an IllegalStateException if the boolean argument is false.
	 * @param expression if false an exception will be raised.
	 * @param message The name of the parameter to include in the exception message.
	 */
	public static void checkState(boolean expression, String message) {
		if(Logger.DEBUG){
			if (!expression) {
				throw new IllegalStateException(message);
			}
		}
	}

	/**
	 * Throws an IllegalStateException (with message) if the 'ref'erence argument is null;otherwise ignore.
	 */
	public static void checkNotNullState(Object ref, String message){
		if(Logger.DEBUG){
			if (ref == null) {
				throw new IllegalStateException(message + " is null");
			}	
		}
	}
}
