/*
 * Binds a tabbed container: a custom tab indicator, a divider view and a ViewPager stacked in a
 * LinearLayout. The constructor takes each view from its slot in the mapped array, clears the
 * root's layout tag, attaches the binding to the root and asks for a first rebind. Linking the
 * indicator to the pager and giving the pager an adapter are left to the caller; this class only
 * hands out the views. The flag methods track a single pending-rebind bit, since nothing is bound.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.R;

public class FaceContainerFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 3 follow layout order. Slot 0 belongs to the root LinearLayout.
        sViewsWithIds.put(R.id.indicator, 1);
        sViewsWithIds.put(R.id.v_divider, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
    }
    private final android.widget.LinearLayout rootLayout;
    public final com.sellarel.widget.viewpager.TabPageRecordIndicator indicator;
    public final android.view.View dividerView;
    public final android.support.v4.view.ViewPager viewPager;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public FaceContainerFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 4 slots cover the root and the three id'd views. Raise this count whenever an id is
        // added above.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.indicator = (com.sellarel.widget.viewpager.TabPageRecordIndicator) bindings[1];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // After this the root's tag is null, so bind() on this view a second time throws.
        this.rootLayout.setTag(null);
        this.dividerView = (android.view.View) bindings[2];
        this.viewPager = (android.support.v4.view.ViewPager) bindings[3];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Setting the field to 1 rather than OR-ing it in is harmless here because there is
            // only the one bit.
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
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FaceContainerFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from the matching layout carries this tag. Anything else, null
        // included, throws before construction.
        if (!"layout/fragment_face_container_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceContainerFragmentBinding(bindingComponent, view);
    }
}
