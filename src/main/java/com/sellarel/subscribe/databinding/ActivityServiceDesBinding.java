/*
 * Wraps a layout with a root LinearLayout, an included service_tool_bar_img toolbar and a
 * FrameLayout container found by id, with no variables of its own. The toolbar is attached as a
 * contained binding, so invalidating, checking for pending work and running passes all reach it. A
 * change it reports sets dirty bit 0x1, and invalidateAll uses bit 0x2.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.subscribe.R;

public class ActivityServiceDesBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(3);
        // The root in slot 0 includes service_tool_bar_img, and that layout's binding goes into
        // slot 1.
        sIncludes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        sViewsWithIds = new android.util.SparseIntArray();
        // This container id comes from com.sellarel.mcloud.R.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.service_fragment, 2);
    }

    public final FrameLayout mFragment;
    public final ServiceToolBarImgBinding mServiceToolBar;
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1;

    public ActivityServiceDesBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        // There are three slots: the root at 0, the toolbar binding at 1 and the container found
        // by id at 2.
        final Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mFragment = (FrameLayout) bindings[2];
        this.mServiceToolBar = (ServiceToolBarImgBinding) bindings[1];
        setContainedBinding(this.mServiceToolBar);
        setRootTag(view);
        invalidateAll();
    }

    public static ActivityServiceDesBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind accepts only a root tagged "layout/activity_service_des_2_0" and throws for any
        // other tag.
        if (!"layout/activity_service_des_2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceDesBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x2l;
        }
        // Invalidating this binding also invalidates the toolbar, so both redraw on the next pass.
        mServiceToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the toolbar counts as pending here, even when this binding's own flags
        // are clear.
        if (mServiceToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeServiceToolBar((ServiceToolBarImgBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeServiceToolBar(ServiceToolBarImgBinding ServiceToolBar, int fieldId) {
        switch (fieldId) {
            // Only toolbar field id 0 is handled; any other id returns false and marks nothing.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // This binding has no views of its own to update, so each pass only clears the flags and
        // runs the toolbar's pending bindings.
        executeBindingsOn(mServiceToolBar);
    }
}
