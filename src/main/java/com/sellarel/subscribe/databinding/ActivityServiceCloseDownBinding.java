/*
 * Wraps a layout with a root LinearLayout, an included service_tool_bar_img toolbar and two text
 * views for a message and a time, with no variables of its own. The toolbar binding is attached as
 * a contained binding, so invalidation, pending-work checks and binding passes all reach it. A
 * change the toolbar reports sets dirty bit 0x1, and invalidateAll uses bit 0x2.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ActivityServiceCloseDownBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new android.databinding.ViewDataBinding.IncludedLayouts(4);
        // The root in slot 0 includes service_tool_bar_img, and that layout's binding goes into
        // slot 1.
        sIncludes.setIncludes(0, new String[]{"service_tool_bar_img"}, new int[]{1}, new int[]{R.layout.service_tool_bar_img});
        sViewsWithIds = new android.util.SparseIntArray();
        // The two text views are found by id in slots 2 and 3, and their tags are left unchanged.
        sViewsWithIds.put(R.id.tv_text, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
    }

    public final ServiceToolBarImgBinding mServiceToolBar;
    public final TextView mText;
    public final TextView mTime;
    private final LinearLayout mRoot;
    private long mDirtyFlags = -1;

    public ActivityServiceCloseDownBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        // Four slots: root, toolbar binding, then the two text views.
        final Object[] bindings = mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds);
        this.mServiceToolBar = (ServiceToolBarImgBinding) bindings[1];
        setContainedBinding(this.mServiceToolBar);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mText = (TextView) bindings[2];
        this.mTime = (TextView) bindings[3];
        setRootTag(view);
        invalidateAll();
    }

    public static ActivityServiceCloseDownBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_service_close_down_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityServiceCloseDownBinding(bindingComponent, view);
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
        // No views are written here; the text views are set by callers through the public fields.
        executeBindingsOn(mServiceToolBar);
    }
}
