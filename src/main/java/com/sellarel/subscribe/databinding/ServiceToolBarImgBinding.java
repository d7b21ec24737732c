/*
 * Holds the views of a toolbar layout with a left image, a title, a right image and a right text,
 * mapping five views by id into fields for callers to set up. No variables are bound, so the flag
 * cycle uses only bit 0x1: invalidateAll sets it and executeBindings clears it without writing to
 * any view. bind checks the root's layout tag before wrapping it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ServiceToolBarImgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Ids come from both this module's R and com.sellarel.mcloud.R. Each must map to a distinct
        // slot from 1 to 5, matching the array size of 6 below.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right, 4);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right_txt, 5);
    }

    // views
    public final ImageView actionbarLeft;
    public final ImageView ivRight;
    public final TextView actionbarRightTxt;
    public final TextView tvTitle;
    public final Toolbar toolbar;
    private final LinearLayout llRoot;

    // runtime
    private long mDirtyFlags = -1;

    public ServiceToolBarImgBinding(DataBindingComponent bindingComponent, View root) {

        // Zero observable slots, so nothing here is registered for change events.
        super(bindingComponent, root, 0);

        // Slot 0 is the LinearLayout root; the toolbar, left image, title, right image and right
        // text follow by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.actionbarLeft = (ImageView) bindings[2];
        // ivRight holds the view whose id is actionbar_right, in slot 4.
        this.ivRight = (ImageView) bindings[4];
        this.actionbarRightTxt = (TextView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.llRoot = (LinearLayout) bindings[0];
        // Only the root was reached by its binding tag, so only its tag is cleared.
        this.llRoot.setTag(null);
        this.tvTitle = (TextView) bindings[3];
        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces the initial -1 with this single bit, so hasPendingBindings stays true until
            // the next executeBindings.
            mDirtyFlags = 0x1l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;

        // Clearing the flags under the lock is the whole pass, since no view depends on a
        // variable.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ServiceToolBarImgBinding bind(View view, DataBindingComponent bindingComponent) {

        // A root without this layout's tag, including a null tag, throws rather than being
        // wrapped.
        if (!"layout/service_tool_bar_img_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ServiceToolBarImgBinding(bindingComponent, view);
    }
}
