/*
 * Binds the custom check type layout, an image toolbar include above a FrameLayout container, to
 * typed fields. The constructor fills three slots through mapBindings, registers the image toolbar
 * as a child binding and queues a first pass with invalidateAll. Each pass clears the flags and
 * runs the toolbar's pending bindings, and a toolbar change under local field 0 sets bit 0.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityCustomChecktypeBinding extends ViewDataBinding {

    /**
     * The image toolbar layout is included under the root at index 0, and its binding is stored in
     * slot 1.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout fragment;
    public final ToolBarImageBinding toolBar;
    private final LinearLayout rootLayout;
    /**
     * invalidateAll writes bit 1 and a toolbar change ORs in bit 0.
     */
    private long mDirtyFlags;

    public ActivityCustomChecktypeBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        mDirtyFlags = -1;

        // Three slots: the root at 0, the image toolbar binding at 1 and the fragment container at
        // 2.
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.fragment = ((FrameLayout) bindings[2]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.toolBar = ((ToolBarImageBinding) bindings[1]);
        setContainedBinding(this.toolBar);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Sets the full-invalidation bit, invalidates the toolbar and schedules a rebind, all in that
     * order.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        this.toolBar.invalidateAll();
        requestRebind();
    }

    /**
     * Returns true while this binding is dirty; otherwise the image toolbar's pending state is
     * returned.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return this.toolBar.hasPendingBindings();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeToolBar((ToolBarImageBinding) obj, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 sets bit 0 and returns true, so a rebind is scheduled; other ids return false.
     */
    private boolean onChangeToolBar(ToolBarImageBinding toolBarBinding, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 1;
                }
                return true;
        }
        return false;
    }

    /**
     * Clearing the flags under the lock before running the toolbar keeps a mid-pass change for the
     * next pass.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(this.toolBar);
    }

    static {
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tool_bar_image"}, new int[]{1}, new int[]{R.layout.tool_bar_image});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    /**
     * A root not tagged with this layout's marker causes a RuntimeException naming the tag found.
     */
    public static ActivityCustomChecktypeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_custom_checktype_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomChecktypeBinding(bindingComponent, view);
    }
}
