package com.sellarel.subscribe.databinding;

import android.databinding.d_2;
import android.view.View;

import com.sellarel.subscribe.R;

public class FaceContainerFragmentBinding extends android.databinding.o {

    private static final android.databinding.o.b_2 sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 3 must agree with the indices the constructor reads.
        sViewsWithIds.put(R.id.indicator, 1);
        sViewsWithIds.put(R.id.v_divider, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
    }
    private final android.widget.LinearLayout rootLayout;
    public final com.sellarel.widget.viewpager.TabPageRecordIndicator indicator;
    public final android.view.View dividerView;
    public final android.support.v4.view.ViewPager viewPager;

    /**
     * All bits set, so c() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public FaceContainerFragmentBinding(d_2 bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 is the root plus the indicator, the divider and the view pager.
        final Object[] bindings = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // Each cast must match the view type in the layout, or construction throws
        // ClassCastException.
        this.indicator = (com.sellarel.widget.viewpager.TabPageRecordIndicator) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[2];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[3];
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
        // Copied and zeroed under one lock; nothing is bound, so this only clears the dirty state.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FaceContainerFragmentBinding bind(View view, d_2 bindingComponent) {
        // A null or different tag throws before any construction happens.
        if (!"layout/fragment_face_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceContainerFragmentBinding(bindingComponent, view);
    }
}
