/*
 * Gives typed access to the questionnaire item layout's views, so callers can reach them without
 * looking each one up. No data variables are bound, so a rebind only clears a dirty flag. The
 * constructor has mapBindings fill a ten-slot array using the static id table. It copies each slot
 * into a field, stores the binding on the root and invalidates. bind() rejects any view whose tag
 * is not this layout's tag before it builds the binding.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.profile.R;

public class ItemQuestionnaireBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 holds the root,
     * so the table uses slots 1 to 9.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_head, 1);
        sViewsWithIds.put(R.id.tv_head, 2);
        sViewsWithIds.put(R.id.tv_content_empty, 3);
        sViewsWithIds.put(R.id.tv_content_style_100, 4);
        sViewsWithIds.put(R.id.tv_content_style_101, 5);
        sViewsWithIds.put(R.id.v_content_type_102_head, 6);
        sViewsWithIds.put(R.id.tv_content_style_102, 7);
        sViewsWithIds.put(R.id.v_content_type_102_foot, 8);
        sViewsWithIds.put(R.id.ll_foot, 9);
    }

    public final LinearLayout footer;
    private final LinearLayout root;
    public final RelativeLayout rlHead;
    public final TextView tvContentEmpty;
    public final TextView tvContentStyle100;
    public final TextView tvContentStyle101;
    public final TextView tvContentStyle102;
    public final TextView tvHead;
    public final View vContentType102Foot;
    public final View vContentType102Head;
    /**
     * Starts with every bit set, so hasPendingBindings is true from the start. The constructor's
     * invalidateAll then narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1;

    public ItemQuestionnaireBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The size 10 is one more than the highest slot in sViewsWithIds. A smaller size would
        // leave no room for slot 9, the footer.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.footer = (LinearLayout) bindings[9];
        this.root = (LinearLayout) bindings[0];
        // Clears the root's layout tag once the array is built, so the tag that bind() checked is
        // gone from the view afterwards.
        this.root.setTag(null);
        this.rlHead = (RelativeLayout) bindings[1];
        this.tvContentEmpty = (TextView) bindings[3];
        this.tvContentStyle100 = (TextView) bindings[4];
        this.tvContentStyle101 = (TextView) bindings[5];
        this.tvContentStyle102 = (TextView) bindings[7];
        this.tvHead = (TextView) bindings[2];
        this.vContentType102Foot = (View) bindings[8];
        this.vContentType102Head = (View) bindings[6];
        // Keeps this binding on the root view, so the binding can be found again from that view.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing, because one bit is enough to mark the whole layout stale
            // when nothing else is tracked.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
        // No variables are observed, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With nothing bound to data, running the bindings only marks them done, and
            // hasPendingBindings stays false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    public static ItemQuestionnaireBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/item_questionnaire_0".equals(view.getTag())) {
            // The literal is compared against the tag, so a view with a null tag also lands here
            // instead of failing with a null pointer.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemQuestionnaireBinding(bindingComponent, view);
    }
}
