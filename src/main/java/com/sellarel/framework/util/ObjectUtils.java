/*
 * Null-safe equality: two nulls match, a null first argument matches only null, and otherwise
 * object1.equals decides.
 */
package com.sellarel.framework.util;

public class ObjectUtils {

	public static boolean isEqual(Object object1, Object object2) {
		return object1 == object2 ? true : (object1 == null ? object2 == null : object1.equals(object2));
	}
}
