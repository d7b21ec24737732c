/*
 * Binds the common-medicines fragment layout, a root LinearLayout holding one RecyclerView, and
 * tracks a pending rebind. The constructor fills both views through mapBindings, clears the root
 * tag, registers on the root and calls invalidateAll. mDirtyFlags is accessed only under the
 * instance lock. bind accepts only a root tagged for this layout.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class FragmentMedicationAddCommonBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The list id maps to slot 1. The root fills slot 0 through its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rv_medicines, 1);
    }

    // views
    private final LinearLayout rootLayout;
    public final RecyclerView rvMedicines;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentMedicationAddCommonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 is the root plus the one RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the _0 tag bind checks, so the same root cannot be bound twice.
        this.rootLayout.setTag(null);
        this.rvMedicines = (RecyclerView) bindings[1];
        setRootTag(root);
        // Called after every assignment so the requested rebind sees complete fields.
        this.invalidateAll();
    }

    /**
     * Replaces the flags with 0x1 under the lock and requests a rebind after releasing it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No observable fields are registered, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and zeroes the flags together under the lock. Nothing is bound from the value that was
     * read.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * A null tag or a tag for another layout fails the exact match and throws a RuntimeException
     * that quotes the tag.
     */
    public static FragmentMedicationAddCommonBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_medication_add_common_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMedicationAddCommonBinding(bindingComponent, view);
    }
}
