/*
 * Keeps items in groups under keys derived by a KeyExtractor, with a key list whose order sets the
 * group positions used by index-based lookups.
 */
package com.sellarel.cloud.contact.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SectionedList<K, V> {

	private KeyExtractor<K, V> keyExtractor;
	private Comparator<K> comparator;

	private List<K> keys;
	private HashMap<K, List<V>> groupMap;

	public SectionedList(KeyExtractor<K, V> keyExtractor) {
		keys = new ArrayList<K>();
		groupMap = new HashMap<K, List<V>>();
		this.keyExtractor = keyExtractor;
	}

	public K keyOf(V item) {
		return keyExtractor.getKey(item);
	}

	/**
	 * Keys are re-sorted only when a new key arrives and a comparator is set; the group of an
	 * existing key is replaced, not merged.
	 */
	public void putGroup(K key, List<V> group) {
		if (!keys.contains(key)) {
			keys.add(key);
			if (comparator != null)
				Collections.sort(keys, comparator);
		}
		groupMap.put(key, group);
	}

	public void setComparator(Comparator<K> comparator) {
		this.comparator = comparator;
		// if called after putGroup(), keys must be sorted again
		Collections.sort(keys, this.comparator);
	}

	public K keyAt(int index) {
		return keys.get(index);
	}

	/**
	 * An out-of-range index throws from the key list.
	 */
	public List<V> groupAt(int index) {
		return groupMap.get(keyAt(index));
	}

	public V itemAt(int gIndex, int cIndex) {
		return groupAt(gIndex).get(cIndex);
	}

	public int size() {
		return keys.size();
	}

	public void clear() {
		groupMap.clear();
		keys.clear();
	}

	/**
	 * New keys are appended without sorting, even when a comparator is set; the method always
	 * returns false.
	 */
	public boolean add2(final V item) {

		K key = keyOf(item);
		if (!groupMap.containsKey(key)) {
			List<V> group = new ArrayList<V>();
			group.add(item);

			keys.add(key);
			groupMap.put(key, group);
		} else {
			groupMap.get(key).add(item);
		}

		return false;
	}

	public int indexOfKey(K key) {
		return keys.indexOf(key);
	}

}
