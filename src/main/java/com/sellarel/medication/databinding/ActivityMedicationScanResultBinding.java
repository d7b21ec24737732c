/*
 * Binds the scan result layout, a root LinearLayout holding one RecyclerView for medicines, and
 * tracks a pending rebind. The constructor fills both views from one mapBindings pass, clears the
 * root tag, registers on the root and then calls invalidateAll. All access to mDirtyFlags is
 * synchronized on the instance. bind first checks that the root view is tagged for this layout.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.medication.R;

public class ActivityMedicationScanResultBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The list id maps to slot 1. The root occupies slot 0 through its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rv_medicine, 1);
    }

    // views
    private final LinearLayout rootLayout;
    public final RecyclerView rvMedicine;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationScanResultBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 holds the root and the single RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's _0 tag. bind checks that tag, so it rejects this root afterwards.
        this.rootLayout.setTag(null);
        this.rvMedicine = (RecyclerView) bindings[1];
        setRootTag(root);
        // Called after the fields are set so the rebind request sees them all.
        this.invalidateAll();
    }

    /**
     * Sets the dirty bit under the lock, then requests a rebind outside it.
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
     * Always false, since 0 observable fields were passed to the super constructor.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Flags are cleared under the lock. hasPendingBindings then returns false until invalidateAll runs
            // again.
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Throws a RuntimeException naming the tag when it is null or belongs to another layout.
     */
    public static ActivityMedicationScanResultBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_scan_result_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationScanResultBinding(bindingComponent, view);
    }
}
