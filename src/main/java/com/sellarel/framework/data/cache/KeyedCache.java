/*
 * Adds sizeOf, a per-key size query, to Clearable's clear().
 */
package com.sellarel.framework.data.cache;

public interface KeyedCache<K, V> extends Clearable<V>{

	public int sizeOf(K key);

}
