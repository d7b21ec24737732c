package com.sellarel.framework.data.errorcode;

/**
 * The texts of one module's status codes.
 *
 * @param <T> what a code maps to (a string resource id)
 */
public interface CodeTable<T> {

    /**
     * What the code maps to, or null when this table does not hold it.
     */
    T get(int code);
}
