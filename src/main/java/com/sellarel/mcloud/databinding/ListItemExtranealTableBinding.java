/*
 * Keeps typed references to the views of a table row, found once when the binding is built: a
 * CallbackScrollView, a linear layout, a RecyclerView and several text views. Nothing in the
 * binding sets text or the RecyclerView's adapter, so callers work through the public fields. No
 * fields are observed, so the flag methods only track and clear a pending rebind.
 */
package com.sellarel.mcloud.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.mcloud.R;

public class ListItemExtranealTableBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // The scroll view gets index 1 and the RecyclerView gets index 8, because index 0 is kept
        // for the root.
        sViewsWithIds.put(R.id.csv_horizontal_scroll, 1);
        sViewsWithIds.put(R.id.ll_horizontal_linear, 2);
        sViewsWithIds.put(R.id.tv_weight, 3);
        sViewsWithIds.put(R.id.tv_bp, 4);
        sViewsWithIds.put(R.id.tv_urinary_volume, 5);
        sViewsWithIds.put(R.id.tv_total, 6);
        sViewsWithIds.put(R.id.tv_outflow, 7);
        // rlv_pd at index 8 is cast to the support library RecyclerView for rlvPd.
        sViewsWithIds.put(R.id.rlv_pd, 8);
        sViewsWithIds.put(R.id.tv_day, 9);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final CallbackScrollView csvHorizontalScroll;
    public final LinearLayout llHorizontalLinear;
    /**
     * Public, so callers can reach the row's root layout.
     */
    public final RelativeLayout root;
    public final RecyclerView rlvPd;
    public final TextView tvBp;
    public final TextView tvDay;
    public final TextView tvOutflow;
    public final TextView tvTotal;
    public final TextView tvUrinaryVolume;
    public final TextView tvWeight;

    public ListItemExtranealTableBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, because the row has no bound expressions to watch.
        super(bindingComponent, root, 0);
        // Ten slots: the root plus the nine id-bearing views at 1 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.csvHorizontalScroll = (CallbackScrollView) bindings[1];
        this.llHorizontalLinear = (LinearLayout) bindings[2];
        this.root = (RelativeLayout) bindings[0];
        // Removes the layout tag, so bind() cannot succeed on this root again.
        this.root.setTag(null);
        this.rlvPd = (RecyclerView) bindings[8];
        this.tvBp = (TextView) bindings[4];
        this.tvDay = (TextView) bindings[9];
        this.tvOutflow = (TextView) bindings[7];
        this.tvTotal = (TextView) bindings[6];
        this.tvUrinaryVolume = (TextView) bindings[5];
        this.tvWeight = (TextView) bindings[3];
        // Stores this binding on the root after its tag has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending in hasPendingBindings().
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock that invalidateAll and executeBindings hold when they write
        // mDirtyFlags.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are watched, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // After this reset, the binding reads as not pending until invalidateAll sets a flag
            // again.
            mDirtyFlags = 0;
        }
    }

    public static ListItemExtranealTableBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any view not tagged with this exact layout string throws before construction.
        if (!"layout/list_item_extraneal_table_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemExtranealTableBinding(bindingComponent, view);
    }
}
