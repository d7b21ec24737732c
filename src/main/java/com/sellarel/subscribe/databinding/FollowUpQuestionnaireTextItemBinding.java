/*
 * Wraps one list item that shows a questionnaire line: a single TextView inside a RelativeLayout
 * root. The constructor fetches the text view from slot 1, attaches the binding and requests a
 * first rebind. The text is set by the caller, and the flag methods only track whether a rebind is
 * pending.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FollowUpQuestionnaireTextItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // This is the only id'd view, in slot 1. Slot 0 is the root.
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_follow_up_report_questionnaire_text, 1);
    }
    public final android.widget.TextView questionTextView;
    private final android.widget.RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings() reports dirty until invalidateAll() replaces it with one
     * bit.
     */
    private long mDirtyFlags = -1L;


    public FollowUpQuestionnaireTextItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 2 slots: the root and the one text view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's tag means the same item view cannot pass bind() twice.
        this.rootLayout.setTag(null);
        this.questionTextView = (android.widget.TextView) bindings[1];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The constructor swaps the initial -1 for this single bit, so hasPendingBindings()
            // stays true until executeBindings() runs.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // true while any dirty flag is set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FollowUpQuestionnaireTextItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Item views are often recycled, but only one inflated from this layout carries the tag. A
        // view from another item layout throws here.
        if (!"layout/follow_up_report_questionnaire_item_text_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpQuestionnaireTextItemBinding(bindingComponent, view);
    }
}
