/*
 * Wraps a layout whose only bound view is a root LinearLayout. It has no variables and no observed
 * fields, and it sets no views, so a binding pass just clears the single invalidate bit.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.LinearLayout;

public class TestBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;

    private final LinearLayout mRoot;
    private long mDirtyFlags = -1;

    public TestBinding(DataBindingComponent bindingComponent, View view) {
        // 0 observed local fields, so onFieldChange never reports a change.
        super(bindingComponent, view, 0);
        // One slot: the root, found by its tag.
        final Object[] bindings = mapBindings(bindingComponent, view, 1, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    public static TestBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind accepts only a root tagged "layout/test_0" and throws for any other tag.
        if (!"layout/test_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TestBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flag is the whole pass, so hasPendingBindings turns false afterwards.
            mDirtyFlags = 0;
        }
    }
}
