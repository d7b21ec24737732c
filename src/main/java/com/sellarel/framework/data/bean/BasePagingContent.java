package com.sellarel.framework.data.bean;

/**
 * An account's object that is read page by page. A page may end with a divider, an entry that
 * only marks that more data follows; the controllers drop it.
 */
public abstract class BasePagingContent<K> extends BaseIdDatabaseContent<K> {

	private static final long serialVersionUID = 1L;

	private transient boolean divider;

	public boolean isDivider() {
		return divider;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}
}
