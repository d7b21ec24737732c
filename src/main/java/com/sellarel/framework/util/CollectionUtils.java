/*
 * Holds a static emptiness check for collections; the private constructor keeps the class from
 * being instantiated.
 */
package com.sellarel.framework.util;

import java.util.Collection;

/**
 * Collection checks.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	public static boolean isEmpty(Collection<?> collection) {
		// A null collection counts as empty, so callers need no separate null test.
		return collection == null || collection.isEmpty();
	}
}
