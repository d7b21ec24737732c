/*
 * Holds typed references to the twelve id-bearing views of a hemodialysis table row, among them a
 * CallbackScrollView and a remark area, found once when the binding is built. It observes no
 * fields and binds no expressions. The dirty-flag methods therefore only track whether a rebind
 * was requested, and clear that mark when the pass runs. Callers set the row's content through the
 * public view fields.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.mcloud.R;

public class ItemHemodialysisTableBinding extends android.databinding.ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings is given null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // The number given to each id is its index in the array from mapBindings. The twelve ids
        // use 1 to 12, and index 0 is the root.
        sViewsWithIds.put(R.id.rl_time, 1);
        sViewsWithIds.put(R.id.tv_time, 2);
        sViewsWithIds.put(R.id.csv_horizontal_scroll, 3);
        sViewsWithIds.put(R.id.ll_content, 4);
        sViewsWithIds.put(R.id.tv_duration, 5);
        sViewsWithIds.put(R.id.tv_blood_pressure, 6);
        sViewsWithIds.put(R.id.tv_blood_flow_volume, 7);
        sViewsWithIds.put(R.id.tv_venous_pressure, 8);
        sViewsWithIds.put(R.id.tv_weight, 9);
        sViewsWithIds.put(R.id.tv_dehydration, 10);
        sViewsWithIds.put(R.id.rl_remark, 11);
        sViewsWithIds.put(R.id.tv_remark, 12);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final CallbackScrollView csvHorizontalScroll;
    public final LinearLayout llContent;
    private final RelativeLayout root;
    public final RelativeLayout rlRemark;
    public final RelativeLayout rlTime;
    public final TextView tvBloodFlowVolume;
    public final TextView tvBloodPressure;
    public final TextView tvDehydration;
    public final TextView tvDuration;
    public final TextView tvRemark;
    public final TextView tvTime;
    public final TextView tvVenousPressure;
    public final TextView tvWeight;

    public ItemHemodialysisTableBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which is why onFieldChange below always returns false.
        super(bindingComponent, root, 0);
        // The count 13 is the highest index (12, for tv_remark) plus one, so bindings[12] exists
        // for tvRemark.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        // Casts follow the index table: csv_horizontal_scroll was put at 3, so bindings[3] becomes
        // csvHorizontalScroll.
        this.csvHorizontalScroll = (CallbackScrollView) bindings[3];
        this.llContent = (LinearLayout) bindings[4];
        this.root = (RelativeLayout) bindings[0];
        // Wipes the layout tag string, so calling bind() again on this root throws the tag error.
        this.root.setTag(null);
        this.rlRemark = (RelativeLayout) bindings[11];
        this.rlTime = (RelativeLayout) bindings[1];
        this.tvBloodFlowVolume = (TextView) bindings[7];
        this.tvBloodPressure = (TextView) bindings[6];
        this.tvDehydration = (TextView) bindings[10];
        this.tvDuration = (TextView) bindings[5];
        this.tvRemark = (TextView) bindings[12];
        this.tvTime = (TextView) bindings[2];
        this.tvVenousPressure = (TextView) bindings[8];
        this.tvWeight = (TextView) bindings[9];
        // Records this binding on the root after the root's tag string has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks the binding dirty, then asks for a rebind. requestRebind comes after the flag write so
     * the scheduled pass sees the flag.
     */
    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings() treats any nonzero value as pending. The field starts at -1, so it is already
            // pending before this runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that invalidateAll and executeBindings() write under.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change is ever reported as needing a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only clears the flags, since there are no expressions to evaluate. Afterwards
        // hasPendingBindings() returns false until invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemHemodialysisTableBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The expected tag is item_list_hemodialysis_table, not a name taken from the class name.
        // A root inflated from any other layout fails here with a RuntimeException that shows the
        // tag it found.
        if (!"layout/item_list_hemodialysis_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHemodialysisTableBinding(bindingComponent, view);
    }
}
