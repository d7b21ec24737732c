/*
 * Keeps typed references to a food list row, made of an image and two text views, looked up once
 * when the binding is built. The binding observes no fields, so invalidating only sets a flag that
 * the next execution pass clears.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListItemFoodBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // iv_image is index 1, tv_name is 2 and tv_remark is 3, with index 0 for the root.
        sViewsWithIds.put(R.id.iv_image, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_remark, 3);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final ImageView ivImage;
    private final LinearLayout root;
    public final TextView tvName;
    public final TextView tvRemark;

    public ListItemFoodBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No observed local fields, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        // Four slots, for the root and three id-bearing views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivImage = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // The root's layout tag is dropped here, which makes a repeated bind() on it throw.
        this.root.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvRemark = (TextView) bindings[3];
        // Attaches this binding to the root.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Resets the flags to the single pending bit and asks for a rebind.
     */
    public void invalidateAll() {
        synchronized (this) {
            // A single bit replaces the starting -1. Both read as pending in hasPendingBindings().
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are taken and zeroed in one locked step, which leaves hasPendingBindings()
            // false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ListItemFoodBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag equals this string; a null tag or another layout's tag
        // throws.
        if (!"layout/list_item_food_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemFoodBinding(bindingComponent, view);
    }
}
