/*
 * Wraps an inflated activity_coupons layout, whose root is a LinearLayout, and exposes its
 * toolbar, left image, title text, tab indicator and view pager as final fields. bind() checks the
 * root's tag, then the constructor finds each view once through mapBindings using the id-to-slot
 * table and marks the binding dirty. invalidateAll(), hasPendingBindings() and executeBindings()
 * share the dirty flags and touch them only under the instance lock. No field is observed, so
 * after construction only invalidateAll() makes work pending.
 */
package com.sellarel.subscribe.databinding;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

public class ActivityCouponsBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns; slot 0 is kept for the
     * root view.
     */
    private static final SparseIntArray sViewsWithIds;
    public final ImageView actionbarLeft;
    public final Toolbar cloudToolbar;
    public final TabPageRecordIndicator indicator;
    public final TextView toolbarTitleText;
    public final ViewPager viewPager;
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        // The left action-bar image id comes from com.sellarel.mcloud.R; all other ids come from
        // this module's R.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.indicator, 4);
        sViewsWithIds.put(R.id.viewpager, 5);
    }

    public ActivityCouponsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root in slot 0, plus the five ids registered above in slots 1 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        actionbarLeft = (ImageView) bindings[2];
        cloudToolbar = (Toolbar) bindings[1];
        indicator = (TabPageRecordIndicator) bindings[4];
        rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind() matched, so a second bind() on the same view fails the
        // tag check and throws.
        rootLayout.setTag(null);
        toolbarTitleText = (TextView) bindings[3];
        viewPager = (ViewPager) bindings[5];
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

    public static ActivityCouponsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A null or different tag makes equals() false, so control falls through to the exception,
        // whose message shows the tag that was found.
        if ("layout/activity_coupons_0".equals(view.getTag())) {
            return new ActivityCouponsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
