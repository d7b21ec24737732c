/*
 * Binds the custom check layout, a root LinearLayout holding the image-and-text toolbar include
 * and a FrameLayout container, to typed fields. The views are resolved once in the constructor,
 * the toolbar is registered as a child binding, and invalidateAll queues the first pass. Since
 * nothing here has bound expressions, each pass clears the flags and runs the toolbar's pending
 * bindings; a toolbar change under local field 0 marks bit 0.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityCustomCheckBinding extends ViewDataBinding {

    /**
     * The toolbar layout is included under index 0, the root, and its binding goes to slot 1.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout fragment;
    public final ToolBarImgTxtBinding toolBar;
    private final LinearLayout rootLayout;
    /**
     * Bit 1 means everything is invalid and bit 0 means the toolbar changed.
     */
    private long mDirtyFlags;

    public ActivityCustomCheckBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        mDirtyFlags = -1;

        // Three slots: the root at 0, the toolbar binding at 1 and the fragment container, mapped
        // by id, at 2.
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
     * Sets only the full-invalidation bit, invalidates the child toolbar as well, and queues a
     * rebind.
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
     * Checks this binding's flags first and only asks the toolbar when they are zero.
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
     * Only field id 0 sets bit 0 and returns true to request a rebind; every other id returns
     * false.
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
     * The flags are reset under the lock before the toolbar's bindings run, so a later change is
     * kept for the next pass.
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
     * The root's tag must equal this layout's marker string; otherwise a RuntimeException is
     * thrown that shows the tag found.
     */
    public static ActivityCustomCheckBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_custom_check_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomCheckBinding(bindingComponent, view);
    }
}
