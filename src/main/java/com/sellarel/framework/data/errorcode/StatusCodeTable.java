package com.sellarel.framework.data.errorcode;

import android.util.SparseArray;

/**
 * A table of status codes and the string resources telling them; subclasses fill it in
 * {@link #initCodes()}, calling the super method first.
 */
public abstract class StatusCodeTable implements CodeTable<Integer> {

    protected final SparseArray<Integer> statusCodes = new SparseArray<Integer>();

    protected StatusCodeTable() {
        initCodes();
    }

    /**
     * Puts this table's codes into {@link #statusCodes}.
     */
    protected void initCodes() {
    }

    protected boolean isRegistered(int code) {
        return statusCodes.indexOfKey(code) >= 0;
    }

    @Override
    public Integer get(int code) {
        return isRegistered(code) ? statusCodes.get(code) : null;
    }
}
