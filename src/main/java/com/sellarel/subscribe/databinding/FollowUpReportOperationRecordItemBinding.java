/*
 * Holds typed references to an operation-record list item: a label, a divider and a record text,
 * plus an operation block with a date, a name, a second divider and a FullRecyclerView for
 * pictures. The constructor resolves all eight views by id into a nine-slot array, with the root
 * in slot 0, and marks the binding dirty. Nothing is bound or observed, so the dirty flag only
 * tracks a requested rebind, which executeBindings clears.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FollowUpReportOperationRecordItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Initialised to every bit set, so the binding reads as pending from the moment it is created.
     */
    private long mDirtyFlags = -1;
    public final RelativeLayout operationLayout;
    public final FullRecyclerView picsRecycler;
    public final TextView itemDateText;
    public final TextView labelText;
    public final TextView itemNameText;
    public final TextView recordText;
    public final View dividerView;
    public final View itemDividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_operation_label, 1);
        viewsWithIds.put(R.id.view_follow_up_report_data_list_operation_divider_1, 2);
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_operation_record, 3);
        viewsWithIds.put(R.id.rl_follow_up_report_data_list_operation, 4);
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_operation_item_date, 5);
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_operation_name, 6);
        viewsWithIds.put(R.id.view_follow_up_report_data_list_operation_item_divider_1, 7);
        // The ids take slots 1 to 8. The fields below are assigned by these slot numbers, not by
        // declaration order, so any slot change must be mirrored in the constructor.
        viewsWithIds.put(R.id.rv_follow_up_report_data_list_operation_item_pics, 8);
    }

    public FollowUpReportOperationRecordItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A size of 9 is one more than the highest slot, 8, with the extra slot for the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The layout tag on the root has served its purpose once the views are mapped; setRootTag
        // then puts this binding on the root.
        this.rootLayout.setTag(null);
        // operationLayout is taken from slot 4, which the static map gives to the rl_..._operation
        // id.
        this.operationLayout = (RelativeLayout) bindings[4];
        // A cast failure here means the view with the pictures id is not a FullRecyclerView.
        this.picsRecycler = (FullRecyclerView) bindings[8];
        this.itemDateText = (TextView) bindings[5];
        this.labelText = (TextView) bindings[1];
        this.itemNameText = (TextView) bindings[6];
        this.recordText = (TextView) bindings[3];
        this.dividerView = (View) bindings[2];
        this.itemDividerView = (View) bindings[7];
        this.setRootTag(root);
        // Narrows the flags from -1 to 0x1 and schedules a rebind.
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
            // The flags are non-zero from construction until the first executeBindings, so this
            // returns true in that window.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The switch is empty because super was told there are no observed fields.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are cleared under the same lock that invalidateAll uses.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportOperationRecordItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root carrying this item's layout tag is accepted; anything else throws a
        // RuntimeException naming the tag it found.
        if (!"layout/follow_up_report_data_list_operation_record_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportOperationRecordItemBinding(bindingComponent, view);
    }
}
