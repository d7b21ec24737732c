/*
 * Keeps typed references to the two views of a single-text list row, the root and tvContent, found
 * once when the binding is built. No fields are observed, so the flag methods only record and
 * clear a requested rebind.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemMoreDataBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // tv_content goes to index 1 of the mapped array, because index 0 is taken by the root.
        sViewsWithIds.put(R.id.tv_content, 1);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final RelativeLayout root;
    public final TextView tvContent;

    public ItemMoreDataBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count of 2 covers the root at 0 and tvContent at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        this.root.setTag(null);
        this.tvContent = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the dirty mark, then schedules a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Nonzero means pending for hasPendingBindings(). The initial -1 already counts.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing happen under one lock. A concurrent invalidateAll either lands
            // before this and is consumed, or lands after it and stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemMoreDataBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view without exactly this tag throws before any binding is made.
        if (!"layout/item_more_data_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMoreDataBinding(bindingComponent, view);
    }
}
