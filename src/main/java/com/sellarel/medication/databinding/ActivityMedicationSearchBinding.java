/*
 * Binds the medication search layout. It has two result panels, a no-result panel with its hint
 * and confirm texts, and a result panel with a hint and a RecyclerView. The constructor resolves
 * all eight slots in one mapBindings pass, clears the root tag, registers on the root and calls
 * invalidateAll. The dirty flags are shared by invalidateAll, hasPendingBindings and
 * executeBindings under the instance lock. bind checks the root's layout tag before it constructs
 * the binding.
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

public class ActivityMedicationSearchBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Seven ids fill slots 1 to 7 and slot 0 is the root. Two entries take their id from another
     * module's R class and the rest from the imported one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_no_search_result, 1);
        sViewsWithIds.put(R.id.tv_no_medicine_hint, 2);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_add_confirm, 3);
        sViewsWithIds.put(R.id.ll_search_result, 4);
        sViewsWithIds.put(R.id.tv_search_result_hint, 5);
        sViewsWithIds.put(R.id.rv_medicine, 6);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_no_result_hint, 7);
    }

    // views
    public final LinearLayout llNoSearchResult;
    public final LinearLayout llSearchResult;
    private final LinearLayout rootLayout;
    public final RecyclerView rvMedicine;
    public final TextView tvAddConfirm;
    public final TextView tvNoMedicineHint;
    public final TextView tvNoResultHint;
    public final TextView tvSearchResultHint;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityMedicationSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 8 covers the root plus the seven id slots, so the highest index read below is 7.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.llNoSearchResult = (LinearLayout) bindings[1];
        this.llSearchResult = (LinearLayout) bindings[4];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the _0 tag means bind fails on this root from now on.
        this.rootLayout.setTag(null);
        this.rvMedicine = (RecyclerView) bindings[6];
        this.tvAddConfirm = (TextView) bindings[3];
        this.tvNoMedicineHint = (TextView) bindings[2];
        this.tvNoResultHint = (TextView) bindings[7];
        this.tvSearchResultHint = (TextView) bindings[5];
        setRootTag(root);
        // Placed last so the rebind request is made only after every view field is assigned.
        this.invalidateAll();
    }

    /**
     * Replaces the flags with 0x1 and requests a rebind after leaving the lock.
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
     * No observable fields were registered, because the super call passes 0, so this always
     * returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and clears the flags in one locked step. No view is changed from the value that was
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
     * The tag must match exactly. A null tag or another layout's tag throws a RuntimeException
     * that includes it.
     */
    public static ActivityMedicationSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_medication_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMedicationSearchBinding(bindingComponent, view);
    }
}
