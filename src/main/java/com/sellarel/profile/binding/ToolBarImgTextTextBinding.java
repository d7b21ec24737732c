/*
 * Gives typed access to the toolbar layout's views: the toolbar, a left image button, a title and
 * a right-hand text view. No data is bound to them. The constructor has mapBindings fill a
 * five-slot array using ids from this module's R class, copies the slots into fields, stores the
 * binding on the root and invalidates. bind() rejects any view that lacks this layout's tag.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.profile.R;

public class ToolBarImgTextTextBinding extends ViewDataBinding {
    public final ImageButton leftButton;
    /**
     * Although named a button, this view is typed as a TextView and read from slot 4,
     * actionbar_right.
     */
    public final TextView rightButton;
    public final TextView titleText;
    public final Toolbar toolbar;
    private final LinearLayout root;
    /**
     * All bits set makes a pending rebind visible until the constructor's invalidateAll sets the
     * flags to 0x1.
     */
    private long mDirtyFlags = -1;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 1 to 4 follow the order of the ids: the toolbar, then the left, title and right views.
     * Slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.actionbar_title, 3);
        sViewsWithIds.put(R.id.actionbar_right, 4);
    }

    public ToolBarImgTextTextBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 5 must stay one above the highest slot, 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.leftButton = (ImageButton) bindings[2];
        this.rightButton = (TextView) bindings[4];
        this.titleText = (TextView) bindings[3];
        // The Toolbar here is the support library class, so the layout must use that same class at
        // slot 1.
        this.toolbar = (Toolbar) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // Removes the layout tag from the root once it has been mapped.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Requests a rebind. executeBindings will only reset the flags.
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
        // Returns false for every call, since no variables are observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the lock is all the binding pass does, because
            // no view is filled from data.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    public static ToolBarImgTextTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // verify tag is correct
        if (!"layout/tool_bar_img_text_text_0".equals(view.getTag())) {
            // Thrown for a mismatched tag and for a view with no tag.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarImgTextTextBinding(bindingComponent, view);
    }
}
