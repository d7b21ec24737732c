/*
 * Keeps typed references to a food category row, made of an icon and a name, looked up once when
 * the binding is built. No fields are observed, so the flag methods only record that a rebind was
 * requested and clear that record when the pass runs.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemFoodCategoryBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // iv_icon maps to index 1 and tv_name to index 2, with index 0 for the root.
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final ImageView ivIcon;
    private final LinearLayout root;
    public final TextView tvName;

    public ListItemFoodCategoryBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, matching an onFieldChange that always returns false.
        super(bindingComponent, root, 0);
        // Three slots: root, icon and name.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // After this line the root no longer carries the tag string that bind() checks.
        this.root.setTag(null);
        this.tvName = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Writes the pending bit, then requests a rebind so that a pass will run and clear it.
     */
    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings() only checks for nonzero, so any bit here means pending.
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
        // No field is watched, so nothing but invalidateAll can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Resetting to 0 ends the pending state until the next invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ListItemFoodCategoryBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The check is an exact string match on the view's tag. Anything else throws a
        // RuntimeException that shows the tag found.
        if (!"layout/list_item_food_category_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemFoodCategoryBinding(bindingComponent, view);
    }
}
