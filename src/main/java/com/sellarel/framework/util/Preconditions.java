package com.sellarel.framework.util;

import com.sellarel.framework.Logger;

public class Preconditions {
	
	
    /**
     * Throws an IllegalArgumentException if the boolean argument is false.
     * @param expression if false an exception will be raised.
     * @param message The name of the parameter to include in the exception message.
     */
    public static void checkArgument(boolean expression, String message) {
    	if(Logger.DEBUG){
	        if (!expression) {
	            throw new IllegalArgumentException(message);
	        }
    	}
    }

    /**
     * Throws an IllegalArgumentException if the reference argument is null.
     */
    public static <T> T checkNotNull(T reference, String message) {
    	if(Logger.DEBUG){
	        if (reference == null) {
	            throw new IllegalArgumentException(message + " may not be null");
	        }
    	}
        return reference;
    }
    
    /**
     * Throws an IllegalArgumentException if the integer argument is negative.
     * @param value the argument to check.
     */
    public static int checkNonNegative(int value, String message) {
    	if(Logger.DEBUG){
    		if (value < 0) {
	            throw new IllegalArgumentException(message + " may not be negative");
	        }
    	}
        
        return value;
    }
}
