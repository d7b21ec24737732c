package com.sellarel.framework.data.cache;

import java.util.List;

/**
 * A list of items read from a store: read() loads them, addOrUpdate keeps one in the list,
 * delete removes one from the store and clear empties the list.
 */
public interface ListReader<T> extends Clearable<T> {

	List<T> read();

	void addOrUpdate(T item);

	int delete(T item);

}
