/*
 * Converts a list of T items into one packed result of type S.
 */
package com.sellarel.mcloud.datasource;

import java.util.List;

public interface DataPacker<T, S> {
	public abstract S packAdd(List<T> t);
}
