/*
 * Holds a typed reference to the single text view of a questionnaire row whose root is a relative
 * layout. The text view is found once by id when the binding is built, and the constructor then
 * marks the binding dirty. No value is bound and nothing is observed, so executeBindings only
 * clears the flags.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FollowUpReportQuestionnaireItemMuboxItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Begins with all bits set, so the binding reports pending work from construction onward.
     */
    private long mDirtyFlags = -1;
    public final TextView muboxText;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        // The one id takes slot 1 after the root's slot 0, which makes the array size 2.
        viewsWithIds.put(R.id.tv_follow_up_report_questionnaire_mubox, 1);
    }

    public FollowUpReportQuestionnaireItemMuboxItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // A count of 0 observed fields matches the empty onFieldChange switch.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 2, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        // Once the view is mapped the root's layout tag is no longer needed, and setRootTag then
        // stores this binding there.
        this.rootLayout.setTag(null);
        this.muboxText = (TextView) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // After this the flags hold 0x1 until executeBindings resets them.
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Read and reset under the same lock as invalidateAll, so a rebind requested at the same
        // moment is not overwritten.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportQuestionnaireItemMuboxItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A wrong or absent tag throws before any views are mapped.
        if (!"layout/follow_up_report_questionnaire_item_mubox_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportQuestionnaireItemMuboxItemBinding(bindingComponent, view);
    }
}
