/*
 * Binds a layout whose only tracked view is its LinearLayout root. With no includes, ids,
 * variables or observed fields, the binding just keeps a dirty mask that invalidateAll sets to 0x1
 * and executeBindings clears.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public class ItemAddOthercheckBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    public final LinearLayout rootLayout;

    static {
        // No view ids are mapped, so mapBindings fills a single slot, index 0, with the root.
        sViewsWithIds = null;
    }

    public ItemAddOthercheckBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's layout tag once mapped, after bind has already checked it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (dirtyFlags != 0) {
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ItemAddOthercheckBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // The root must carry this exact layout tag, otherwise a RuntimeException names the tag
        // found.
        if (!"layout/item_add_othercheck_questionnaire_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ItemAddOthercheckBinding(bindingComponent, view);
    }
}
