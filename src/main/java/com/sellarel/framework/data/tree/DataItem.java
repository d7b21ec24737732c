package com.sellarel.framework.data.tree;

/**
 * A paging bound holding one ordered value: a measure time in seconds, or the id of a message.
 */
public class DataItem implements BasePagingEntry<DataItem> {

	private static final long serialVersionUID = 1L;

	private final long time;

	public DataItem(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	@Override
	public DataItem reset() {
		return new DataItem(time + 1);
	}

	@Override
	public DataItem copyRightToLeft() {
		return new DataItem(time - 1);
	}

	@Override
	public int compareTo(DataItem another) {
		return another == null ? 1 : Long.compare(time, another.time);
	}

	/** The lowest value a page may hold: its left bound, or 0 when it has none. */
	public static long getStartTime(TreeNode<DataItem> node) {
		return node == null || node.getLeft() == null ? 0 : node.getLeft().getTime();
	}

	/** The highest value a page may hold: its right bound, or no limit when it has none. */
	public static long getEndTime(TreeNode<DataItem> node) {
		return node == null || node.getRight() == null ? Long.MAX_VALUE : node.getRight().getTime();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DataItem && ((DataItem) o).time == time;
	}

	@Override
	public int hashCode() {
		return (int) (time ^ (time >>> 32));
	}

	@Override
	public String toString() {
		return "DataItem[" + time + "]";
	}
}
