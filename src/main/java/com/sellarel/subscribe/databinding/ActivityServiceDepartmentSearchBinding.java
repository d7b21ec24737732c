/*
 * Holds direct references to a search screen's views (toolbar, back button, title, search field
 * and service list), all found by id. There are no variables and no observed fields. Callers work
 * through the public fields, and a binding pass only clears the single invalidate flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.CleanableEditText;

public class ActivityServiceDepartmentSearchBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The five ids map to slots 1 to 5, and slot 0 is the root.
        sViewsWithIds.put(R.id.tb_asds_bar, 1);
        // The back button id comes from com.sellarel.mcloud.R; the other ids come from this module.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.cet_asds_search, 4);
        sViewsWithIds.put(R.id.rv_asds_services, 5);
    }

    public final ImageView mBackButton;
    public final CleanableEditText mSearchInput;
    public final RecyclerView mServiceList;
    public final Toolbar mToolbar;
    public final TextView mTitleText;
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1;

    public ActivityServiceDepartmentSearchBinding(DataBindingComponent bindingComponent, View view) {
        // 0 observed local fields, so no listener is ever registered.
        super(bindingComponent, view, 0);
        final Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.mBackButton = (ImageView) bindings[2];
        this.mSearchInput = (CleanableEditText) bindings[4];
        this.mRoot = (LinearLayout) bindings[0];
        // Only the root's tag is cleared; the views found by id keep theirs.
        this.mRoot.setTag(null);
        this.mServiceList = (RecyclerView) bindings[5];
        this.mToolbar = (Toolbar) bindings[1];
        this.mTitleText = (TextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    public static ActivityServiceDepartmentSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_service_department_search_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceDepartmentSearchBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the only flag used, and it stands for invalidate-all.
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
        // The switch has no cases, so every call returns false and no rebind follows.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag is the whole pass, so hasPendingBindings turns false after the first
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
