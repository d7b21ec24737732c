/*
 * Binds a LinearLayout layout to typed fields for a record row, an add-record text and a
 * RecyclerView, with no bound variables. The constructor maps the tree into 4 slots, then marks
 * the binding dirty. Its single dirty flag is set by invalidateAll and taken and cleared by
 * executeBindings under this object's lock.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentAddKarteContainerBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes;
    public final TextView addRecordTextView;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout recordLayout;
    private final LinearLayout rootLayout;
    /**
     * Every bit is set until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;
    public final RecyclerView recyclerView;

    public FragmentAddKarteContainerBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, so no change notice ever triggers a rebind.
        super(bindingComponent, root, 0);
        // Slot 0 is the root, and slots 1 to 3 are ll_record, tv_add_recod and rlv, in the order
        // set in the static block.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.recordLayout = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag on the root view once it has been matched.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.addRecordTextView = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The only flag in use, assigned rather than ORed.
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
        // The empty switch makes every field change return false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flag together; no view values are set afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indexes cast in the constructor.
        sViewsWithIds.put(R.id.ll_record, 1);
        sViewsWithIds.put(R.id.tv_add_recod, 2);
        sViewsWithIds.put(R.id.rlv, 3);
    }

    public static FragmentAddKarteContainerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than this layout's tag, null included, throws a RuntimeException.
        if (!"layout/fragment_add_karte_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAddKarteContainerBinding(bindingComponent, view);
    }
}
