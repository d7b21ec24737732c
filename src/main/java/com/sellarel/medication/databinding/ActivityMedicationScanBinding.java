/*
 * Binds the medication scan layout, a root LinearLayout with one FrameLayout that holds a
 * fragment, and tracks a pending rebind. The constructor resolves both views with mapBindings,
 * clears the root's layout tag, registers on the root and calls invalidateAll. mDirtyFlags is read
 * and written only inside blocks that lock this instance. bind checks the root tag before it
 * creates the binding.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityMedicationScanBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the container is listed, at slot 1. The root is at slot 0 and is found by its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fragment, 1);
    }

    // views
    public final FrameLayout fragment;
    private final LinearLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationScanBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 matches the root plus the one id entry.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.fragment = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // The cleared tag is the _0 marker bind checks, so this root cannot be bound again through
        // bind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after all field assignments so the requested rebind sees a complete object.
        this.invalidateAll();
    }

    /**
     * Sets the single dirty bit and then calls requestRebind with the lock already released.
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
                // mDirtyFlags is read under the same lock that invalidateAll and b write it under.
                return true;
            }
        }
        return false;
    }

    /**
     * Always false, because 0 observable fields were registered in the super call.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags atomically with the read. The read value drives no view updates.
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
     * Throws, with the tag in the message, for a null tag or for one that names another layout.
     */
    public static ActivityMedicationScanBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_scan_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationScanBinding(bindingComponent, view);
    }
}
