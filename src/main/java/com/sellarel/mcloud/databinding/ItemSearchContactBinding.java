/*
 * Keeps typed references to a contact search row, made of an icon and two text views, looked up
 * once when the binding is built. Nothing is observed, so the flag methods only mark a rebind as
 * requested and clear the mark when the pass runs.
 */
package com.sellarel.mcloud.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemSearchContactBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static{
        sViewsWithIds = new SparseIntArray();
        // Index 1 for the icon, 2 for the name and 3 for the number, matching the casts in the
        // constructor.
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_name, 2);
        sViewsWithIds.put(R.id.tv_num, 3);
    }
    // pending rebind flags
    private long mDirtyFlags = -1L;
    // views
    public final ImageView ivIcon;
    private final LinearLayout root;
    public final TextView tvName;
    public final TextView tvNum;

    public ItemSearchContactBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed fields, so onFieldChange has nothing to route.
        super(bindingComponent, root, 0);
        // Four slots: the root at 0 plus three id-bearing views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[1];
        this.root = (LinearLayout) bindings[0];
        // The layout tag is wiped before setRootTag, so bind() cannot be repeated on this root.
        this.root.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvNum = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Any flag set earlier is overwritten by 0x1, which still reads as pending.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as invalidateAll and executeBindings.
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
            // After this reset, hasPendingBindings() returns false until another invalidateAll.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ItemSearchContactBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only views inflated with this layout's tag are accepted. Any other view causes a
        // RuntimeException that shows the tag found.
        if (!"layout/item_search_contact_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemSearchContactBinding(bindingComponent, view);
    }
}
