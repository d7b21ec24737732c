package com.sellarel.mcloud.cache;

import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.TreeNode;

import java.util.List;

/**
 * A keyed cache read page by page: each read returns the rows of one key between the bounds of a
 * TreeNode, at most its weight of them.
 */
public abstract class KeyedPagingCache<K, T extends BaseDatabaseObject, S extends BasePagingEntry<S>> extends BaseKeyedDao<K, T> {

	public abstract List<T> read(K key, TreeNode<S> pager);

}
