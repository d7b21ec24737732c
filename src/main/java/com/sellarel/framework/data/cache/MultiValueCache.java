/*
 * Groups values into one list per key inside an LruCache. maxSize is initialised before the cache
 * field, so the cache holds 24 keys at LruCache's default size of one per entry. allValues
 * flattens every list into a new ArrayList.
 */
package com.sellarel.framework.data.cache;

import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class MultiValueCache<K, V> implements KeyedCache<K, V> {

	private int maxSize = 24;

	protected final LruCache<K, List<V>> cache = new LruCache<K, List<V>>(maxSize);

	/**
	 * 清空 LRU 缓存
	 */
	@Override
	public void clear() {
		cache.evictAll();
	}

	/**
	 * @return 一个装满引用的 ArrayList 以避免缓存内部结构泄露
	 */
	public List<V> allValues() {

		synchronized (cache) {
			List<V> list = new ArrayList<V>();
			for (Iterator<Map.Entry<K, List<V>>> iterator = cache.snapshot().entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<K, List<V>> entry = iterator.next();
				if (entry != null && entry.getValue() != null) {
					list.addAll(entry.getValue());
				}
			}
			return list;
		}
	}

	/**
	 * 返回给定键对应的值列表,若之前不存在则新建一个
	 * 
	 * @param key
	 *            待检索的键
	 * @return key 对应的值列表
	 */
	public List<V> listFor(K key) {

		// The returned list is the one stored in the cache, so adding to it updates that entry in
		// place.
		if (cache.get(key) == null) {
			cache.put(key, new ArrayList<V>());
		}

		return cache.get(key);
	}
}
