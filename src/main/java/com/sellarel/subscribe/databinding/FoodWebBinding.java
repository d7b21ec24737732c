package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FoodWebBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The web view takes slot 1; slot 0 is always the root.
        sViewsWithIds.put(com.sellarel.subscribe.R.id.web, 1);
    }
    public final com.sellarel.subscribe.widget.AuthorizedWebView webView;
    private final android.widget.LinearLayout rootLayout;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public FoodWebBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 2 is the root plus the web view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webView = (com.sellarel.subscribe.widget.AuthorizedWebView) bindings[1];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites pending bits with a single one rather than adding to it.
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
        // Copied and zeroed under one lock, so hasPendingBindings() reports false once this returns unless another
        // flag arrives.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static FoodWebBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag is compared exactly as written here; any other or null tag throws.
        if (!"layout/food_weeb_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FoodWebBinding(bindingComponent, view);
    }
}
