/*
 * Binds the new_centre_item cell: an icon ImageView and a name TextView are looked up by id and
 * exposed as fields. With no bound variables, invalidateAll just sets one bit and schedules a pass
 * that clears it, and field changes are always ignored. bind accepts a view only if its tag names
 * this layout.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class NewCentreItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView moduleIcon;
    public final TextView moduleName;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Two ids in slots 1 and 2, plus the root at 0, give three slots.
        sViewsWithIds.put(R.id.iv_module, 1);
        sViewsWithIds.put(R.id.tv_moudle_name, 2);
    }

    /**
     * Nonzero from the start, so the new binding counts as pending.
     */
    private long dirtyFlags = -1L;

    public NewCentreItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.moduleIcon = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after lookup, so a second bind on this view fails the tag check.
        this.rootLayout.setTag(null);
        this.moduleName = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Reset under the lock, so hasPendingBindings goes false and later invalidates are not
            // lost.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static NewCentreItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws.
        if (!"layout/new_centre_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NewCentreItemBinding(bindingComponent, view);
    }
}
