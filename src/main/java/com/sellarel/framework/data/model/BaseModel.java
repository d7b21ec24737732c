package com.sellarel.framework.data.model;

import com.sellarel.framework.data.cache.Clearable;

/**
 * The model a controller owns and clears: a cache that can tell whether it is ready to read, that
 * is whether an account is attached.
 */
public interface BaseModel<T> extends Clearable<T> {

	boolean isValid();

}
