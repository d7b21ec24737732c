/*
 * Supplies the grouping key that SectionedList derives for each item.
 */
package com.sellarel.cloud.contact.sort;

public interface KeyExtractor<K, V> {
	public K getKey(V item);
}
