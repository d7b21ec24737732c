/*
 * Holds the views of a coupon screen: a RecyclerView for the coupons and a separate empty-state
 * layout, both under a FrameLayout root. The constructor maps the views once by slot index and
 * then requests a first rebind through invalidateAll(). No data is bound and nothing here changes
 * visibility, so the caller decides whether the list or the empty layout shows. bind() guards
 * construction by checking the view's layout tag first.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.R;

public class CouponsFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The values are slot indexes into the mapBindings array, and slot 0 is kept for the root.
        sViewsWithIds.put(R.id.rv_coupons, 1);
        sViewsWithIds.put(R.id.ll_empty, 2);
    }
    public final android.widget.LinearLayout emptyLayout;
    public final android.support.v7.widget.RecyclerView couponsList;
    private final android.widget.FrameLayout rootLayout;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public CouponsFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // There are 3 slots: the root at 0, the list at 1 and the empty layout at 2. The
        // assignment order below does not matter because each cast reads a fixed slot.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        // After this the root no longer carries the layout tag, so calling bind() again on the
        // same view throws.
        this.rootLayout.setTag(null);
        this.couponsList = (android.support.v7.widget.RecyclerView) bindings[1];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because this layout has nothing else to track.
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
        // Copied and zeroed under one lock, so hasPendingBindings() reports false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static CouponsFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with a missing or different tag, such as one from another layout, throws here
        // before any cast is tried.
        if (!"layout/fragment_coupons_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CouponsFragmentBinding(bindingComponent, view);
    }
}
