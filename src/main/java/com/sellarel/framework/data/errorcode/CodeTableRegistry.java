package com.sellarel.framework.data.errorcode;

import android.util.SparseArray;

/**
 * The code tables by module id, each made on first use by {@link #registerModule(int)}.
 */
public abstract class CodeTableRegistry {

    private final SparseArray<CodeTable<Integer>> tables = new SparseArray<CodeTable<Integer>>();

    public SparseArray<CodeTable<Integer>> getTables() {
        return tables;
    }

    /**
     * Makes and stores the table of a module id; false when there is none for it.
     */
    protected boolean registerModule(int id) {
        return false;
    }

    /**
     * The string resource of a module's status code, or 0 when the code has no text there.
     */
    public int getErrorStringId(int module, int code) {
        if (tables.indexOfKey(module) < 0 && !registerModule(module)) {
            return 0;
        }
        CodeTable<Integer> table = tables.get(module);
        Integer id = table == null ? null : table.get(code);
        return id == null ? 0 : id;
    }
}
