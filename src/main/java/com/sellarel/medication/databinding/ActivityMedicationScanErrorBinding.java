/*
 * Binds the scan error layout: a root LinearLayout and a rescan text view. The constructor fills
 * both from a two-slot mapBindings pass, clears the root tag, attaches to the root and calls
 * invalidateAll to mark the binding dirty. hasPendingBindings reports those flags and
 * executeBindings resets them, both under the instance lock. bind rejects any root not tagged for
 * this layout.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ActivityMedicationScanErrorBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The rescan text id takes slot 1. Slot 0 is the root, which is located by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_rescan, 1);
    }

    // views
    private final LinearLayout rootLayout;
    public final TextView tvRescan;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationScanErrorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 is one slot for the root and one for the single id entry.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the _0 tag that bind compares against, so binding this root a second time throws.
        this.rootLayout.setTag(null);
        this.tvRescan = (TextView) bindings[1];
        setRootTag(root);
        // Last in the constructor so the rebind request follows every assignment.
        this.invalidateAll();
    }

    /**
     * Overwrites the flags with 0x1 and requests a rebind outside the synchronized block.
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
            // This stays true from construction until executeBindings clears the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With 0 observed fields registered, no change is handled and false is always returned.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Resets the flags to 0 inside the lock. The copied value is not used to update any view.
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
     * A tag that is not exactly this layout's marker, including null, throws a RuntimeException.
     */
    public static ActivityMedicationScanErrorBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_scan_error_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationScanErrorBinding(bindingComponent, view);
    }
}
