/*
 * Keeps one shared ArchiveManager that lazily builds a CheckListModule and hands that same module
 * to every screen. reset() tears the module down so the next getCheckListModule() call builds a
 * new one.
 */
package com.sellarel.cloud.archive;

import android.util.SparseArray;

import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.base.archive.AbstractInterfaceCheckListFactoryModule;

import java.util.List;

public class ArchiveManager {

    private static ArchiveManager instance;

    private static SparseArray<List<AbstractInterfaceCheckListFactoryModule<?>>> checkListCache = new SparseArray<>();

    public static ArchiveManager getInstance() {
        if (instance == null) {
            instance = new ArchiveManager();
        }

        return instance;
    }

    public CheckListModule module;

    public synchronized CheckListModule getCheckListModule() {
        if(module==null){
            module=new CheckListModule();
        }
        return module;

    }

    /**
     * Empties the old module and the static cache before dropping the reference.
     */
    public void reset() {
		if(module!=null){
			module.clear();
		}
        checkListCache.clear();
		module = null;
    }

}
