/*
 * Holds typed references to two buttons, download and continue, under a RelativeLayout root. The
 * constructor maps three slots once and queues one pass. With nothing bound or observed, that pass
 * only clears the flag set by invalidateAll.
 */
package com.sellarel.mcloud.databinding;

import com.sellarel.mcloud.R;

public class FragmentDownloadPregnancyBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new android.util.SparseIntArray();
        // btn_download takes slot 1 and btn_continue slot 2, matching the constructor's casts.
        viewsWithIds.put(R.id.btn_download, 1);
        viewsWithIds.put(R.id.btn_continue, 2);
    }
    public final android.widget.Button continueButton;
    public final android.widget.Button downloadButton;
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Every bit is set, so the binding reads as dirty until invalidateAll sets 0x1.
     */
    private long dirtyFlags = -1;

    public FragmentDownloadPregnancyBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 and the two buttons.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.continueButton = (android.widget.Button) bindings[2];
        this.downloadButton = (android.widget.Button) bindings[1];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's layout tag once it is read; setRootTag then ties this binding to the
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only flag; hasPendingBindings stays true until executeBindings clears it.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields exist, so this always returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reads and clears the flags in one locked step, and no view takes a value.
            this.dirtyFlags = 0;
        }
        // batch finished
    }

    public static FragmentDownloadPregnancyBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Throws unless the root carries this layout's tag, so the slot casts only run on the
        // matching tree.
        if (!"layout/fragment_download_pregnancy_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentDownloadPregnancyBinding(bindingComponent, view);
    }
}
