/*
 * Binds the tool_bar_right_img_txt header and exposes each view as a field. The views are a
 * support Toolbar, a RoundedImageView account icon, left and right ImageButtons, a left message, a
 * title and a right-hand TextView, all found by id. There are no bound variables, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty bit. In
 * the constructor, mapBindings fills the slot array, the casts read it, then the root's tag is
 * swapped for the binding and a first pass is scheduled.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.RoundedImageView;

public class ToolBarRightImgTxtBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RoundedImageView accountIcon;
    public final ImageButton actionbarLeft;
    public final TextView leftMessage;
    public final ImageButton rightButton;
    public final TextView actionbarRightText;
    public final TextView actionbarTitle;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Seven ids in slots 1 to 7, plus the root at 0, make eight slots.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.icon_account, 2);
        sViewsWithIds.put(R.id.actionbar_left, 3);
        sViewsWithIds.put(R.id.actionbar_left_message, 4);
        sViewsWithIds.put(R.id.actionbar_title, 5);
        sViewsWithIds.put(R.id.actionbar_right, 6);
        sViewsWithIds.put(R.id.actionbar_right_text, 7);
    }

    /**
     * Every bit is set, so the binding is pending from creation.
     */
    private long dirtyFlags = -1L;

    public ToolBarRightImgTxtBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        // Each index must match the id table above. actionbar_right_text is slot 7, so actionbarRightText
        // reads bindings[7].
        this.actionbarLeft = (ImageButton) bindings[3];
        this.leftMessage = (TextView) bindings[4];
        // actionbar_right is slot 6 and holds an ImageButton, while the text next to it is slot 7.
        this.rightButton = (ImageButton) bindings[6];
        this.actionbarRightText = (TextView) bindings[7];
        this.actionbarTitle = (TextView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.accountIcon = (RoundedImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the root's layout tag means a second bind on this view fails the check in bind.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the whole binding stale.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // Cleared under the lock; a concurrent invalidate sets it again for the next pass.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding observes no fields.
        return false;
    }


    public static ToolBarRightImgTxtBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or other tag throws before any cast is attempted.
        if (!"layout/tool_bar_right_img_txt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarRightImgTxtBinding(bindingComponent, view);
    }
}
