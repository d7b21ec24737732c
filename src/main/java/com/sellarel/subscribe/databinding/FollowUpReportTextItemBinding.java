/*
 * Holds typed references to a labelled text row: a relative-layout root with a label, a divider
 * and a value text. The constructor finds the three views by id into a four-slot array and marks
 * the binding dirty. No data is bound and nothing is observed, so the dirty flag only tracks a
 * requested rebind, and executeBindings clears it.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpReportTextItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Set to -1 so that hasPendingBindings is true until the first executeBindings.
     */
    private long mDirtyFlags = -1;
    public final TextView labelText;
    public final TextView textValue;
    public final View dividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_follow_up_report_data_list_text_label, 1);
        viewsWithIds.put(R.id.view_follow_up_report_data_list_divider_1, 2);
        // The value text, under id tv_report_data_text, takes slot 3; the label takes slot 1 and
        // the divider slot 2.
        viewsWithIds.put(R.id.tv_report_data_text, 3);
    }

    public FollowUpReportTextItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 matches the empty change switch, because no fields are observed.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root's layout tag is cleared after mapping, and setRootTag then stores this binding
        // on it.
        this.rootLayout.setTag(null);
        this.labelText = (TextView) bindings[1];
        // textValue is read from slot 3, not slot 2; the slot numbers come from the static map,
        // not from declaration order.
        this.textValue = (TextView) bindings[3];
        this.dividerView = (View) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The flags become 0x1 and a rebind is scheduled.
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
        // Every notification is unhandled and returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock avoids a race with invalidateAll.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportTextItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only the exact tag for this layout passes; any other value, null included, throws.
        if (!"layout/follow_up_report_data_list_text_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportTextItemBinding(bindingComponent, view);
    }
}
