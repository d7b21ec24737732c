package com.sellarel.framework.data.bean;

import java.io.Serializable;

/**
 * Root of every object kept in the local database. An object marked by invalidate() has changes
 * that are not written yet; caches write only such objects and mark them written with validate().
 * A new object counts as not written.
 */
public abstract class BaseDatabaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient boolean invalidated = true;

	/** Marks the object as changed, so that the next flush writes it. */
	public void invalidate() {
		invalidated = true;
	}

	public boolean isInvalidate() {
		return invalidated;
	}

	/** Marks the object as written. */
	public void validate() {
		invalidated = false;
	}
}
