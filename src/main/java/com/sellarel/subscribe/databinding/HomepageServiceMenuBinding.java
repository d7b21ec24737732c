/*
 * Binds the item_homepage_service_menu layout: an ImageView and a TextView inside a RelativeLayout
 * root. The constructor finds both by id and keeps the root, which is public here. It then stores
 * the binding on the root and queues a rebind that only clears the dirty flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class HomepageServiceMenuBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.text, 2);
    }

    public final ImageView icon;
    /**
     * Public, so callers can act on the whole cell directly; it is the same view that is passed to
     * the constructor and to bind.
     */
    public final RelativeLayout rootLayout;
    public final TextView text;
    private long dirtyFlags;
    public HomepageServiceMenuBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;
        // Three slots: the root at 0, icon at 1 and text at 2, matching sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.icon = (ImageView) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag checked by bind, so this view can be bound only once through it.
        this.rootLayout.setTag(null);
        this.text = (TextView) bindings[2];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Because the constructor declares zero local fields, there are no observed objects, and
        // this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * A tag mismatch throws a RuntimeException rather than returning null, so callers need not
     * null-check the result.
     */
    public static HomepageServiceMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_homepage_service_menu_0".equals(view.getTag())) {
            return new HomepageServiceMenuBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }


}
