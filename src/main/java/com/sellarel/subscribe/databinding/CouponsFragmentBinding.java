package com.sellarel.subscribe.databinding;

import android.databinding.d_2;
import android.view.View;

import com.sellarel.subscribe.R;

public class CouponsFragmentBinding extends android.databinding.o {

    private static final android.databinding.o.b_2 sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers must agree with the array indices the constructor reads.
        sViewsWithIds.put(R.id.rv_coupons, 1);
        sViewsWithIds.put(R.id.ll_empty, 2);
    }
    public final android.widget.LinearLayout emptyLayout;
    public final android.support.v7.widget.RecyclerView couponsList;
    private final android.widget.FrameLayout rootLayout;

    /**
     * All bits set, so c() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public CouponsFragmentBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is the root plus the list and the empty layout.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Assignment order does not matter; each field's slot is fixed by the id map.
        this.emptyLayout = (android.widget.LinearLayout) bindings[2];
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.couponsList = (android.support.v7.widget.RecyclerView) bindings[1];
        a(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with a single one.
            mDirtyFlags = 1L;
        }
        e();
    }

    // true while any dirty flag is set
    @Override
    public boolean c() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean a(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void b() {
        // Copied and zeroed under one lock, so c() reports false afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static CouponsFragmentBinding bind(View view, d_2 bindingComponent) {
        // A null or different tag throws before any construction happens.
        if (!"layout/fragment_coupons_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CouponsFragmentBinding(bindingComponent, view);
    }
}
