/*
 * Holds typed references to a picture row in a questionnaire: a relative-layout root with a
 * divider and a FullRecyclerView. Both views are found by id in a single pass during construction.
 * No data is bound and no observables are registered, so the dirty flags only record that a rebind
 * is pending, and executeBindings clears them without changing any view.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FollowUpReportQuestionnaireItemImageItemBinding extends android.databinding.ViewDataBinding {

    private final RelativeLayout rootLayout;
    private static final android.databinding.ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewsWithIds;
    /**
     * Set to -1 so the binding reads as pending even before the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1;
    public final FullRecyclerView picsRecycler;
    public final View dividerView;

    static {
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.view_follow_up_report_questionnaire_img_item_divider_1, 1);
        // The divider takes slot 1 and the list slot 2, with slot 0 for the root, hence the array
        // of 3.
        viewsWithIds.put(R.id.rv_follow_up_report_questionnaire_img_item_pics, 2);
    }

    public FollowUpReportQuestionnaireItemImageItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed fields, which is why onFieldChange ignores every id.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The view in slot 2 has to be a FullRecyclerView, or this cast throws during
        // construction.
        this.picsRecycler = (FullRecyclerView) bindings[2];
        this.dividerView = (View) bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces -1 with 0x1, so hasPendingBindings stays true until executeBindings runs.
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
        // The copy and reset run together under the lock that invalidateAll also takes, so a
        // request made at the same time is not lost between them.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpReportQuestionnaireItemImageItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only views tagged with this layout's exact tag are bound; any other view throws with its
        // tag in the message.
        if (!"layout/follow_up_report_questionnaire_item_image_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpReportQuestionnaireItemImageItemBinding(bindingComponent, view);
    }
}
