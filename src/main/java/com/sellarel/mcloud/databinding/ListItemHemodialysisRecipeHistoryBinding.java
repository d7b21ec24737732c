/*
 * Keeps typed references to a history list row with a time text view and a content text view,
 * looked up once when the binding is built. Nothing is observed, so invalidating only sets a flag
 * that the next execution pass resets.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemHemodialysisRecipeHistoryBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // tv_time is index 1 and tv_content is index 2. The constructor reads the views back by
        // this mapping, not by field order.
        sViewsWithIds.put(R.id.tv_time, 1);
        sViewsWithIds.put(R.id.tv_content, 2);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    private final RelativeLayout root;
    public final TextView tvContent;
    public final TextView tvTime;

    public ListItemHemodialysisRecipeHistoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0 plus the two text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (RelativeLayout) bindings[0];
        // Clearing the root's tag means the bind() check fails on any later call for this view.
        this.root.setTag(null);
        this.tvContent = (TextView) bindings[2];
        this.tvTime = (TextView) bindings[1];
        // Records this binding on the root after the tag string has been removed.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single pending bit and schedules a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value is pending as far as hasPendingBindings() is concerned.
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
        // Returns false for every call, since no field is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The read and reset happen under one lock, so they cannot interleave with
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ListItemHemodialysisRecipeHistoryBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without this exact tag string throws instead of producing a binding.
        if (!"layout/list_item_hemodialysis_recipe_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemHemodialysisRecipeHistoryBinding(bindingComponent, view);
    }
}
