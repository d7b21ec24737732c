/*
 * Binds a fragment_food_web layout whose LinearLayout root holds one AuthorizedWebView, exposed as
 * webFood. Construction maps the two slots, clears the root's layout tag, stores the binding on
 * the root and schedules a first pass. The dirty flags then move between 1 after invalidateAll()
 * and 0 after executeBindings().
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.widget.AuthorizedWebView;

public class FragmentFoodWebBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    public final AuthorizedWebView webFood;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.web_food, 1);
    }

    public FragmentFoodWebBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: the root at 0 and web_food at 1, matching the single table entry.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        webFood = (AuthorizedWebView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentFoodWebBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view tagged for this layout; any other tag, including null, reaches the
        // exception below.
        if ("layout/fragment_food_web_0".equals(view.getTag())) {
            return new FragmentFoodWebBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
