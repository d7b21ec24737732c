/*
 * Keeps an in-memory list of items behind checked accessors, using Preconditions to reject null
 * items and out-of-range indexes before touching the backing ArrayList. Subclasses supply read().
 * processCache is invoked after index-based inserts, removals and clear, but not after set,
 * add(item) or addAll(list). snapshot hands out a detached copy for iteration.
 */
package com.sellarel.framework.data.cache;

import com.sellarel.framework.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public abstract class CacheList<T> implements ListReader<T> {

	private final List<T> sList = new ArrayList<T>();

	/**
	 * Only a negative index is caught here. An index at or past size() is left to ArrayList.set,
	 * which throws IndexOutOfBoundsException.
	 */
	public void set(int index, T item) {
		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNonNegative(index, "index");
		Preconditions.checkNotNull(item, "item");
		sList.set(index, item);
	}

	public void add(T item) {
		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(item, "item");
		sList.add(item);
	}

	public void add(int index, T item) {
		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(item, "item");
		// index may equal size(), which appends. With three items, 0 to 3 are accepted.
		Preconditions.checkArgument(index >= 0 && index <= sList.size(), "index 必须在[0," + sList.size() + "]范围内");
		sList.add(index, item);
		processCache(sList);
	}

	/**
	 * Each element goes through the single-item addOrUpdate in list order, and an empty list
	 * changes nothing.
	 */
	public void addOrUpdate(List<T> list) {

		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(list, "list");

		for (T t : list) {
			addOrUpdate(t);
		}

	}

	public void addAll(List<T> list) {

		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(list, "list");

		sList.addAll(list);

	}

	public void addAll(int index, List<T> list) {

		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(list, "list");
		Preconditions.checkArgument(index >= 0 && index <= sList.size(), "index 必须在[0," + sList.size() + "]范围内");

		sList.addAll(index, list);
		processCache(sList);
	}

	/*
	 * 完全清空集合
	 */
	@Override
	public void clear() {
		Preconditions.checkNotNull(sList, "sList");
		sList.clear();
		processCache(sList);
	}

	public T get(int index) {

		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkArgument(index >= 0 && index < sList.size(), "index 必须在[0," + sList.size() + "]范围内");

		return sList.get(index);
	}

	public int indexOf(T item) {

		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(item, "item");
		return sList.indexOf(item);
	}

	public void remove(int index) {
		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkArgument(index >= 0 && index < sList.size(), "index 必须在[0," + sList.size() + "]范围内");
		sList.remove(index);
		processCache(sList);
	}

	/**
	 * Removes only the first element equal to item. processCache still runs when nothing matched.
	 */
	public void remove(T item) {
		Preconditions.checkNotNull(sList, "sList");
		Preconditions.checkNotNull(item, "item");
		sList.remove(item);
		processCache(sList);
	}

	public int size() {
		Preconditions.checkNotNull(sList, "sList");
		return sList.size();
	}
	
	//这里返回一次性的链表
	public List<T> snapshot(){
		Preconditions.checkNotNull(sList, "sList");
		// ArrayList.clone is shallow. The caller gets a new list whose changes don't reach sList,
		// while the elements themselves are shared.
		synchronized (sList) {
			return (List<T>) (((ArrayList<T>)sList).clone());
		}
		
	}

	public abstract List<T> read();

	// 列表变化后调用
	@Deprecated
	protected void processCache(List<T> list) {

	}
}
