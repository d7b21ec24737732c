/*
 * Holds a typed reference to the one text view of a recent-measure row whose root is a relative
 * layout. The view is mapped once by id at construction, and the binding is then marked dirty.
 * Nothing is bound or observed, so the flags only signal a requested rebind, which executeBindings
 * clears.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpReportRecentItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * -1 keeps the binding pending from the start, before invalidateAll narrows the flags.
     */
    private long mDirtyFlags = -1;
    public final TextView recentMeasureText;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The text view takes slot 1 and the root slot 0, so the constructor asks for 2 slots.
        viewsWithIds.put(R.id.tv_follow_up_report_data_recent_measure, 1);
    }

    public FollowUpReportRecentItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed local fields, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recentMeasureText = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This item sets bit 0x2 rather than 0x1; only zero versus non-zero matters to
            // hasPendingBindings and executeBindings here.
            mDirtyFlags = 0x2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, whatever bit is set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and reset both happen under the lock, so a concurrent invalidateAll lands
        // either before the read or after the clear.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportRecentItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag, or a RuntimeException naming the tag is
        // thrown.
        if (!"layout/follow_up_report_data_recent_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportRecentItemBinding(bindingComponent, view);
    }
}
