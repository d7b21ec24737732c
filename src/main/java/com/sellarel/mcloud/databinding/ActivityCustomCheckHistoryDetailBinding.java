/*
 * Binds the custom check history detail layout, which holds the image-and-text toolbar include and
 * a FrameLayout container, to typed fields. The constructor maps the views into three slots,
 * registers the toolbar as a child binding and calls invalidateAll to queue the first pass. The
 * only binding work is clearing the dirty flags and running the toolbar's pending bindings, and a
 * toolbar change reported as local field 0 sets bit 0.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ActivityCustomCheckHistoryDetailBinding extends ViewDataBinding {

    /**
     * Records that the toolbar include under the root at index 0 is placed at slot 1.
     */
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final FrameLayout fragment;
    public final ToolBarImgTxtBinding toolBar;
    private final LinearLayout rootLayout;
    /**
     * Holds bit 1 for a full invalidation and bit 0 for a toolbar change; zero means no pass is
     * pending.
     */
    private long mDirtyFlags;

    public ActivityCustomCheckHistoryDetailBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 1);
        mDirtyFlags = -1;

        // Slot 0 is the root, slot 1 the toolbar binding and slot 2 the fragment container found
        // by its id.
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
     * Overwrites the flags with bit 1 and invalidates the toolbar before queuing one rebind.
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
     * Reports pending work from this binding's flags, or else from the toolbar's state.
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
     * A change to field id 0 of the toolbar sets bit 0 and returns true to request a rebind; other
     * ids are ignored.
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
     * Resets the flags under the lock, then runs the toolbar, so a change made during the pass is
     * kept for the next one.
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
     * Only a root tagged with this layout's marker is accepted; a wrong or null tag throws.
     */
    public static ActivityCustomCheckHistoryDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_custom_check_history_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityCustomCheckHistoryDetailBinding(bindingComponent, view);
    }
}
