package com.sellarel.mcloud.cache;

import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.TreeNode;

import java.util.List;

/**
 * A cache read page by page (messages, measure records): each read returns the rows between the
 * bounds of a TreeNode, at most its weight of them, newest first.
 */
public abstract class ChatMessageList<T extends BaseIdDatabaseObject, S extends BasePagingEntry<S>> extends BaseDao<T> {

	public abstract List<T> read(TreeNode<S> pager);

	/** A page without repeated rows; the plain page unless a subclass keeps repeats apart. */
	public List<T> readDistinct(TreeNode<S> pager) {
		return read(pager);
	}

	/** The first page: the newest rows. */
	@Override
	public List<T> read() {
		return read(new TreeNode<S>());
	}
}
