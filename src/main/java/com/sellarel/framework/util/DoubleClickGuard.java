package com.sellarel.framework.util;

public class DoubleClickGuard {

	private static long lastClickTime;   

	/** Returns true if called again within one second of the last accepted call. */
	public static boolean isDoubleClick() {   
	    long time = System.currentTimeMillis();   
	    long timeD = time - lastClickTime;   
	    if ( 0< timeD && timeD < 1000) {  
	        return true;   
	    }   
	    lastClickTime = time;   
	    return false;   
	}
}
