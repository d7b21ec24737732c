/*
 * Binds the custom check add layout, which holds the image-and-text toolbar include and a
 * FrameLayout container, to typed fields. The constructor maps the three views once, registers the
 * toolbar as a child binding and schedules the first rebind. Later passes only clear the dirty
 * flags and run the toolbar's pending bindings, and toolbar changes reported under local field 0
 * set bit 0 and request a rebind.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityCustomCheckAddBinding extends ViewDataBinding {

    /**
     * The toolbar include sits under the root at index 0, and its binding is stored at index 1.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout fragment;
    public final ToolBarImgTxtBinding toolBar;
    private final LinearLayout rootLayout;
    /**
     * invalidateAll sets bit 1 and a toolbar change sets bit 0.
     */
    private long mDirtyFlags;

    public ActivityCustomCheckAddBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        mDirtyFlags = -1;

        // An array size of 3 holds the root at 0, the toolbar at 1 and the fragment container at
        // 2.
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.fragment = ((FrameLayout) bindings[2]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        this.toolBar = ((ToolBarImgTxtBinding) bindings[1]);
        setContainedBinding(this.toolBar);
        setRootTag(view);
        invalidateAll();
    }

    /**
     * Replaces the flags with the full-invalidation bit and invalidates the toolbar before
     * scheduling a single rebind.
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
     * Returns true when this binding is dirty; otherwise the toolbar's own pending state decides.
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
                return onChangeToolBar((ToolBarImgTxtBinding) obj, fieldId);
        }
        return false;
    }

    /**
     * Field id 0 sets bit 0 and returns true, so a rebind follows; other ids return false.
     */
    private boolean onChangeToolBar(ToolBarImgTxtBinding toolBarBinding, int fieldId) {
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
     * The flags are swapped to zero under the lock before the toolbar runs, so a change arriving
     * mid-pass is not lost.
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
        sIncludes.setIncludes(0, new String[]{"tool_bar_img_txt"}, new int[]{1}, new int[]{R.layout.tool_bar_img_txt});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fragment, 2);
    }

    /**
     * Accepts only a root tagged with this layout's marker; any other tag, null included, throws.
     */
    public static ActivityCustomCheckAddBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_custom_check_add_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomCheckAddBinding(bindingComponent, view);
    }
}
