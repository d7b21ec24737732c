/*
 * Binds a LinearLayout-rooted layout with 15 id'd views: a RelativeLayout, TextViews for time,
 * type, value and unit, two LinearLayouts, two label TextViews, and a RadioGroup plus five
 * RadioButtons. The static table fixes the slot of each view in the array that mapBindings fills,
 * and the constructor casts each slot to its field. If a view's type changes in the layout, the
 * matching cast here must change too, or construction fails. The flag methods only record whether
 * a rebind is pending; executeBindings writes nothing to the views.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class HemodialysisTrendBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    public final LinearLayout bp;
    public final RadioButton bloodFlowVolumeItem;
    public final RadioButton bloodPressureItem;
    public final TextView dbpLabel;
    public final RelativeLayout detail;
    public final LinearLayout hemodialysisChart;
    private long dirtyFlags;
    public final RadioButton dehydrationItem;
    public final TextView sbpLabel;
    public final RadioButton venousPressureItem;
    public final RadioButton weightItem;
    private final LinearLayout root;
    public final TextView time;
    public final RadioGroup radioGroup;
    public final TextView type;
    public final TextView unit;
    public final TextView value;

    static {
        includes = null;
        // Slot numbers run from 1 to 15 in the order of these puts. Slot 0 is the root, which is
        // why 16 is passed to mapBindings.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.rl_detail, 1);
        viewsWithIds.put(R.id.iv_time, 2);
        viewsWithIds.put(R.id.tv_type, 3);
        viewsWithIds.put(R.id.tv_value, 4);
        viewsWithIds.put(R.id.tv_unit, 5);
        viewsWithIds.put(R.id.ll_hemodialysis_chart, 6);
        viewsWithIds.put(R.id.ll_bp, 7);
        viewsWithIds.put(R.id.tv_string_sbp, 8);
        viewsWithIds.put(R.id.tv_string_dbp, 9);
        // Slot 10 is the RadioGroup, and slots 11 to 15 are the RadioButtons, each read into its
        // own field.
        viewsWithIds.put(R.id.rg_item, 10);
        viewsWithIds.put(R.id.rb_blood_pressure_item, 11);
        viewsWithIds.put(R.id.rb_blood_flow_volume_item, 12);
        viewsWithIds.put(R.id.rb_venous_pressure_item, 13);
        viewsWithIds.put(R.id.rb_weight_item, 14);
        viewsWithIds.put(R.id.rb_dehydration_item, 15);
    }

    public HemodialysisTrendBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 sets all bits, so hasPendingBindings is true from the start. invalidateAll at the end
        // of the constructor replaces this with 1.
        this.dirtyFlags = -1;
        // Fields are read from the slot the table assigned, not in declaration order. For example,
        // time comes from slot 2 (R.id.iv_time) and value comes from slot 4 (R.id.tv_value).
        Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.time = (TextView) bindings[2];
        this.bp = (LinearLayout) bindings[7];
        this.hemodialysisChart = (LinearLayout) bindings[6];
        this.root = (LinearLayout) bindings[0];
        // The root's own tag held the layout string that bind() checks. Clearing it means a
        // repeated bind() on this view throws.
        this.root.setTag(null);
        this.bloodFlowVolumeItem = (RadioButton) bindings[12];
        this.bloodPressureItem = (RadioButton) bindings[11];
        this.dehydrationItem = (RadioButton) bindings[15];
        this.venousPressureItem = (RadioButton) bindings[13];
        this.weightItem = (RadioButton) bindings[14];
        this.radioGroup = (RadioGroup) bindings[10];
        this.detail = (RelativeLayout) bindings[1];
        this.dbpLabel = (TextView) bindings[9];
        this.sbpLabel = (TextView) bindings[8];
        this.type = (TextView) bindings[3];
        this.unit = (TextView) bindings[5];
        this.value = (TextView) bindings[4];
        // Links the root view to this binding before the first invalidate.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        // Schedules the rebind through the library rather than calling executeBindings directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use to write
        // them.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            // Clearing the flags here, inside the lock, ends the pending state that invalidateAll
            // started.
            this.dirtyFlags = 0;
        }
    }

    public static HemodialysisTrendBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only this exact tag string passes. Any other tag, or none, reaches the throw.
        if ("layout/fragment_hemodialysis_trend_0".equals(view.getTag())) {
            return new HemodialysisTrendBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
