/*
 * Binds the current-medication home fragment layout: a blank-state panel, a medicine RecyclerView
 * and an add-medication text inside a root LinearLayout. One mapBindings pass fills four slots,
 * the root tag is cleared, the binding attaches to the root, and invalidateAll marks it dirty.
 * executeBindings clears the flags under the same lock that hasPendingBindings reads them under.
 * bind rejects any root whose tag is not this layout's marker.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.medication.R;

public class FragmentHomeCurrentMedicationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The three ids fill slots 1 to 3. Two of them come from another module's R class. Slot 0 is
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_blank, 1);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.rv_medicines, 2);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_add_medication, 3);
    }

    // views
    public final LinearLayout llBlank;
    private final LinearLayout rootLayout;
    public final RecyclerView rvMedicines;
    public final TextView tvAddMedication;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentHomeCurrentMedicationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 matches the root plus three id slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.llBlank = (LinearLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the _0 tag that bind checks, so this root cannot go through bind again.
        this.rootLayout.setTag(null);
        this.rvMedicines = (RecyclerView) bindings[2];
        this.tvAddMedication = (TextView) bindings[3];
        setRootTag(root);
        // Runs last so requestRebind happens after all fields are in place.
        this.invalidateAll();
    }

    /**
     * Overwrites the flags with 0x1 inside the lock, then asks for a rebind.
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
     * With 0 observable fields, every change report is declined.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Zeroes the flags in one locked step with the read. The read value updates no view.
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
     * Only an exact tag match passes. Null or any other tag throws a RuntimeException with the tag
     * in its message.
     */
    public static FragmentHomeCurrentMedicationBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_home_current_medication_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeCurrentMedicationBinding(bindingComponent, view);
    }
}
