/*
 * Keeps typed references to the nine text views of a record list row, looked up once from the root
 * layout when the binding is built. Callers write the row's values through the public fields. No
 * fields are observed, so invalidating only sets a flag that the next execution pass resets.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemExtranealRecordBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // Indices run from 1 to 9, and the constructor casts each slot to the matching TextView
        // field.
        sViewsWithIds.put(R.id.tv_count, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.tv_extraneal, 3);
        // tv_inject_ml is index 4 and tv_inject is index 5, so the two similar names map to
        // adjacent but distinct slots.
        sViewsWithIds.put(R.id.tv_inject_ml, 4);
        sViewsWithIds.put(R.id.tv_inject, 5);
        sViewsWithIds.put(R.id.tv_drainage_ml, 6);
        sViewsWithIds.put(R.id.tv_drainage, 7);
        sViewsWithIds.put(R.id.tv_ultrafiltration_ml, 8);
        sViewsWithIds.put(R.id.tv_ultrafiltration, 9);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    private final LinearLayout root;
    public final TextView tvCount;
    public final TextView tvDrainage;
    public final TextView tvDrainageMl;
    public final TextView tvExtraneal;
    public final TextView tvInject;
    public final TextView tvInjectMl;
    public final TextView tvTime;
    public final TextView tvUltrafiltration;
    public final TextView tvUltrafiltrationMl;

    public ListItemExtranealRecordBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root at 0 plus the nine id-bearing text views.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.tvCount = (TextView) bindings[1];
        // tv_drainage was put at 7, so bindings[7] is tvDrainage, while tvDrainageMl comes from
        // bindings[6].
        this.tvDrainage = (TextView) bindings[7];
        this.tvDrainageMl = (TextView) bindings[6];
        this.tvExtraneal = (TextView) bindings[3];
        this.tvInject = (TextView) bindings[5];
        this.tvInjectMl = (TextView) bindings[4];
        this.tvTime = (TextView) bindings[2];
        this.tvUltrafiltration = (TextView) bindings[9];
        this.tvUltrafiltrationMl = (TextView) bindings[8];
        // Links the binding to the root once the layout tag string is gone.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets 0x1 and requests a rebind, which leaves the row pending until executeBindings runs.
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
        // Returns false whatever the arguments, because nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The read and reset share the lock with invalidateAll, so a request made after this
            // reset stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ListItemExtranealRecordBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A wrong or missing tag throws a RuntimeException that includes the tag actually found.
        if (!"layout/list_item_extraneal_record_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemExtranealRecordBinding(bindingComponent, view);
    }
}
