/*
 * Keeps typed references to a one-line list row, its root layout and tvSaved, found once when the
 * binding is built. With no observed fields, the flag methods only track and clear a pending
 * rebind.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemSavedBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // tv_saved is index 1, because the root takes index 0.
        sViewsWithIds.put(R.id.tv_saved, 1);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final LinearLayout root;
    public final TextView tvSaved;

    public ItemSavedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots, for the root plus the single id in the table.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvSaved = (TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces whatever flags were set with 0x1, which hasPendingBindings() treats as pending,
     * then requests a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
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
        // Always returns false, because this binding watches no fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing under the lock pairs with the write in invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemSavedBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this exact string, including a null tag.
        if (!"layout/item_saved_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSavedBinding(bindingComponent, view);
    }
}
