package com.sellarel.subscribe.provider;

/**
 * A lightweight value provider
 *
 */
public interface ValueProvider {

    /**
     * Callers get a boxed Integer, so they must allow for null.
     */
    Integer getValue();

}
