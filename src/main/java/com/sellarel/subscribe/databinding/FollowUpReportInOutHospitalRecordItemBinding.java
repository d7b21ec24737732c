/*
 * Holds typed references to a list item whose relative-layout root contains a label, a divider, a
 * time text and a nested RecyclerView, each looked up once by resource id. No values are bound and
 * no observables are watched, so the dirty flags only record that a rebind was requested, and
 * executeBindings clears them without binding anything. Callers fill the exposed views themselves
 * after construction or bind.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpReportInOutHospitalRecordItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Starting at -1 makes hasPendingBindings true from the first moment, before the constructor
     * reaches invalidateAll.
     */
    private long mDirtyFlags = -1;
    public final RecyclerView recyclerView;
    public final TextView labelText;
    public final TextView timeText;
    public final View dividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, so the
        // ids take slots 1 to 4 and the constructor sizes the array at 5.
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_inout_hospital_record_label, 1);
        viewsWithIds.put(R.id.view_follow_up_report_data_list_inout_hospital_record_divider_1, 2);
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_inout_hospital_record_time, 3);
        viewsWithIds.put(R.id.rv_follow_up_report_data_list_inout_hospital_records, 4);
    }

    public FollowUpReportInOutHospitalRecordItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which matches the empty switch in onFieldChange.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared once the views are mapped, and setRootTag then stores
        // this binding on the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.labelText = (TextView) bindings[1];
        this.timeText = (TextView) bindings[3];
        this.dividerView = (View) bindings[2];
        this.setRootTag(root);
        // Replaces the initial -1 with 0x1, the only bit this item ever sets.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any non-zero value counts here, whether it is the initial -1 or the 0x1 set by
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, every change notification returns false and never touches the
        // flags.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear happen under one lock, so a concurrent invalidateAll is not overwritten.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportInOutHospitalRecordItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag has to match exactly; a view with no tag fails equals and throws, with "null" in
        // the message.
        if (!"layout/follow_up_report_data_list_in_out_hospital_record_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportInOutHospitalRecordItemBinding(bindingComponent, view);
    }
}
