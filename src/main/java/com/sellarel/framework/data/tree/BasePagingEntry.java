package com.sellarel.framework.data.tree;

import java.io.Serializable;

/**
 * A bound of a page (the left or right entry of a TreeNode). Entries are ordered; a page read
 * from a bound must not return the bound's own item again, so a bound is moved one step before it
 * is reused: reset() gives the bound just after this entry (to read newer items),
 * copyRightToLeft() the bound just before it (to read older items).
 */
public interface BasePagingEntry<S extends BasePagingEntry<S>> extends Comparable<S>, Serializable {

	/** The lower bound for reading entries newer than this one. */
	S reset();

	/** The upper bound for reading entries older than this one. */
	S copyRightToLeft();
}
