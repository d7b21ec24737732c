package com.sellarel.framework.util;

import java.util.Map;

/**
 * Map helpers.
 */
public final class MapUtils {

	private MapUtils() {
	}

	/** Puts the entry when the map and the key are given. */
	public static <K, V> void put(Map<K, V> map, K key, V value) {
		if (map != null && key != null) {
			map.put(key, value);
		}
	}
}
