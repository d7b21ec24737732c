/*
 * Binds the medication main layout: a root LinearLayout with a record tab indicator, a divider and
 * a page view pager. One mapBindings pass fills the four slots, the root tag is cleared, the
 * binding registers on the root view, and invalidateAll marks it dirty. executeBindings only
 * clears those flags under the shared lock. bind verifies the root's layout tag before it
 * constructs the binding.
 */
package com.sellarel.medication.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.medication.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

public class ActivityMedicationMainBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The three ids take slots 1 to 3. The indicator id at slot 1 is the view cast to the record
     * indicator type.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tpri_indicator, 1);
        sViewsWithIds.put(R.id.v_divider, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
    }

    // views
    public final TabPageRecordIndicator recordIndicator;
    private final LinearLayout rootLayout;
    public final View vDivider;
    public final PageEnableViewPager viewpager;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationMainBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 covers the root at slot 0 plus the three id slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the _0 layout tag means bind rejects this same root afterwards.
        this.rootLayout.setTag(null);
        this.recordIndicator = (TabPageRecordIndicator) bindings[1];
        this.vDivider = (View) bindings[2];
        this.viewpager = (PageEnableViewPager) bindings[3];
        setRootTag(root);
        // Called last so requestRebind runs on a fully assigned binding.
        this.invalidateAll();
    }

    /**
     * Writes 0x1 under the lock, so a reader never sees a half-made update, and requests a rebind
     * after leaving it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    /**
     * Returns true while mDirtyFlags is non-zero, which holds from construction until
     * executeBindings.
     */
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
     * No observable fields exist, because the super call passes 0, so every change is declined.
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
     * Any tag other than the exact layout marker, null included, makes this throw a
     * RuntimeException.
     */
    public static ActivityMedicationMainBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationMainBinding(bindingComponent, view);
    }
}
