/*
 * Keeps typed references to the views of a date list row: a check box, two text views and a
 * right-hand image, looked up once when the binding is built. Nothing is observed and no
 * expressions are bound, so invalidation only sets a flag that the next execution pass clears.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemNearCheckDateBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_near_check, 1);
        // The id rb is stored at index 2 and is exposed below as checkBox, a CheckBox.
        sViewsWithIds.put(R.id.rb, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.tv_value_type, 4);
        sViewsWithIds.put(R.id.iv_right, 5);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final CheckBox checkBox;
    public final ImageView ivRight;
    private final LinearLayout root;
    public final RelativeLayout rlNearCheck;
    public final TextView tvDate;
    public final TextView tvValueType;

    public ItemNearCheckDateBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and the five id-bearing views at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.checkBox = (CheckBox) bindings[2];
        this.ivRight = (ImageView) bindings[5];
        this.root = (LinearLayout) bindings[0];
        // Clears the layout tag, so the same view cannot pass bind() a second time.
        this.root.setTag(null);
        this.rlNearCheck = (RelativeLayout) bindings[1];
        this.tvDate = (TextView) bindings[3];
        this.tvValueType = (TextView) bindings[4];
        // Ties this binding to the root once its layout tag has been removed.
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings() treats any nonzero value as pending.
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
        // Returns false for every field, since the binding observes none.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Zeroing the flags makes hasPendingBindings() return false until the next
            // invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemNearCheckDateBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Fails with a RuntimeException that names the actual tag when the view was not inflated
        // from this layout.
        if (!"layout/item_near_check_date_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemNearCheckDateBinding(bindingComponent, view);
    }
}
