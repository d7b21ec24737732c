/*
 * Treats a null array and a zero-length array alike as empty.
 */
package com.sellarel.framework.util;

public class ArrayUtils {
	
	public static <V> boolean isEmpty(V[] targets){
		if ((targets==null)||(targets.length==0))
			return true;
		else
			return false;
	}
}
