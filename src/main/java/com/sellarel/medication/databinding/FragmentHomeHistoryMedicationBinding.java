/*
 * Binds the medication history fragment layout, a root FrameLayout holding a content panel with a
 * medicine RecyclerView and an empty-state panel. The constructor fills four slots with
 * mapBindings, clears the root tag, registers on the root and calls invalidateAll. invalidateAll
 * sets mDirtyFlags and executeBindings clears it, each under the instance lock. bind checks the
 * root tag before it builds the binding.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.medication.R;

public class FragmentHomeHistoryMedicationBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids take slots 1 to 3. The list and empty-panel ids come from another module's R class.
     * Slot 0 is the FrameLayout root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_content, 1);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.rv_medicines, 2);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_empty, 3);
    }

    // views
    public final LinearLayout llContent;
    public final LinearLayout llEmpty;
    private final FrameLayout rootLayout;
    public final RecyclerView rvMedicines;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentHomeHistoryMedicationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers the root plus the three id slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.llContent = (LinearLayout) bindings[1];
        this.llEmpty = (LinearLayout) bindings[3];
        this.rootLayout = (FrameLayout) bindings[0];
        // The root here is a FrameLayout, unlike the LinearLayout roots of the sibling bindings.
        // Clearing its _0 tag makes bind reject this root afterwards.
        this.rootLayout.setTag(null);
        this.rvMedicines = (RecyclerView) bindings[2];
        setRootTag(root);
        // Last step, so the rebind request sees every field assigned.
        this.invalidateAll();
    }

    /**
     * Sets the flags to 0x1 in the lock, then requests a rebind outside it.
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
     * Always false, because 0 observable fields were registered in the super call.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing in one locked step means a invalidateAll that lands between the
            // read and the clear is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    /**
     * Throws for a null tag or a tag for another layout, and includes the tag in the message.
     */
    public static FragmentHomeHistoryMedicationBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_home_history_medication_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeHistoryMedicationBinding(bindingComponent, view);
    }
}
