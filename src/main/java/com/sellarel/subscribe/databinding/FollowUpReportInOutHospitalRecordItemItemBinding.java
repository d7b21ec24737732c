/*
 * Holds typed references to a nested list row with a relative-layout root, a time text, a divider
 * and a FullRecyclerView for pictures. The views are found once by id in the constructor, which
 * then marks the binding dirty. No data is bound and no observables are watched, so mDirtyFlags
 * only signals a requested rebind, and executeBindings resets it without touching any view.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FollowUpReportInOutHospitalRecordItemItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * The -1 reads as pending work until the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1;
    public final FullRecyclerView picsRecycler;
    public final TextView timeText;
    public final View dividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_inout_hospital_record_item_time, 1);
        viewsWithIds.put(R.id.view_follow_up_report_data_list_inout_hospital_record_item_divider_1, 2);
        // The three ids take slots 1 to 3 after the root in slot 0, which is why the constructor
        // asks mapBindings for 4 slots; adding a view means raising that size too.
        viewsWithIds.put(R.id.rv_follow_up_report_data_list_inout_hospital_record_item_pics, 3);
    }

    public FollowUpReportInOutHospitalRecordItemItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 declares no observed fields, consistent with onFieldChange ignoring every id.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The pictures list is cast to FullRecyclerView, so the layout's view in slot 3 must be
        // that type or construction throws ClassCastException.
        this.picsRecycler = (FullRecyclerView) bindings[3];
        this.timeText = (TextView) bindings[1];
        this.dividerView = (View) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // After this assignment hasPendingBindings stays true until executeBindings runs.
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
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
        // No case can match, so change notifications are always reported as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reset under the lock, which pairs with the lock in invalidateAll.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportInOutHospitalRecordItemItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // This tag spells "inout" without underscores, unlike the parent item's tag, so each
        // binding accepts only its own layout's root.
        if (!"layout/follow_up_report_data_list_inout_hospital_record_item_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportInOutHospitalRecordItemItemBinding(bindingComponent, view);
    }
}
