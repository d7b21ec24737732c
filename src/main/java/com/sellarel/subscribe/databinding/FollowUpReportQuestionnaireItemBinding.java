/*
 * Holds typed references to a questionnaire list item with a relative-layout root, a label, a
 * divider and a RecyclerView, all looked up once by id. No values are bound and nothing is
 * observed, so the dirty flags only note that a rebind was asked for. The constructor sets them
 * through invalidateAll, and executeBindings resets them to zero without touching any view.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpReportQuestionnaireItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * All bits set at start, so work is pending before invalidateAll.
     */
    private long mDirtyFlags = -1;
    public final RecyclerView recyclerView;
    public final TextView labelText;
    public final View dividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tv_follow_up_report_questionnaire_label, 1);
        viewsWithIds.put(R.id.view_follow_up_report_questionnaire_divider_1, 2);
        // The ids take slots 1 to 3, with the root in slot 0, which gives the array size of 4 used
        // in the constructor.
        viewsWithIds.put(R.id.rv_follow_up_report_questionnaire, 3);
    }

    public FollowUpReportQuestionnaireItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 passed to super means there are no observed local fields, so onFieldChange has no
        // cases.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clearing the root tag follows view mapping, and setRootTag then links this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.labelText = (TextView) bindings[1];
        this.dividerView = (View) bindings[2];
        this.setRootTag(root);
        // After this call the flags are 0x1 rather than -1, and a rebind has been requested.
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
            // Pending is simply any non-zero flag value; nothing is delegated, since this item
            // includes no other binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Every notification is ignored and reported as unhandled.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset under the lock shared with invalidateAll.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportQuestionnaireItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check compares the exact tag string, so a missing or different tag throws before any
        // mapping happens.
        if (!"layout/follow_up_report_questionnaire_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportQuestionnaireItemBinding(bindingComponent, view);
    }
}
