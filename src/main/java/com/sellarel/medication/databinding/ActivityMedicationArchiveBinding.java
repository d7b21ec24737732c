/*
 * Wraps the archive screen layout, which is a root LinearLayout holding one FrameLayout container,
 * and tracks a pending rebind. The constructor resolves both views in one mapBindings pass, clears
 * the root tag, attaches itself to the root and calls invalidateAll. The dirty flags start at -1,
 * become 0x1 after construction and drop to 0 when executeBindings runs. bind refuses any root
 * whose tag is not this layout's marker.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityMedicationArchiveBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the container id is listed, at slot 1. The root fills slot 0 from its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.fl_container, 1);
    }

    // views
    public final FrameLayout flContainer;
    private final LinearLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationArchiveBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 covers the root at slot 0 and the container at slot 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.flContainer = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the _0 layout tag that bind checks, so the same root cannot be bound a second
        // time.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must come after every field assignment so the rebind it requests sees a fully built
        // object.
        this.invalidateAll();
    }

    public void invalidateAll() {
        // Only the write is made under the lock. requestRebind runs after the lock is released.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until executeBindings zeroes the flags.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Declines every field change, because the constructor registered 0 observable fields.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock that invalidateAll uses. The copied value is not applied to
     * any view.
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
     * Throws with the tag in the message when the tag is null or names another layout.
     */
    public static ActivityMedicationArchiveBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_archive_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationArchiveBinding(bindingComponent, view);
    }
}
