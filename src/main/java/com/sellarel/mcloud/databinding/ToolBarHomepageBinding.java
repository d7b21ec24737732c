/*
 * Binds the tool_bar_homepage header and exposes each view as a field for the screen to fill. The
 * views are a support Toolbar, two RoundedImageView account icons, left and right ImageButtons, a
 * left message, a title, a right text and the title's container, all found by id. No variables are
 * bound, so the dirty mask only records that one pass is due, and executeBindings clears it
 * without touching views. Construction maps the tree, casts each slot, moves the root's tag to the
 * binding, then schedules a pass.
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

public class ToolBarHomepageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RoundedImageView accountCenterIcon;
    public final RoundedImageView accountIcon;
    public final ImageButton leftButton;
    public final TextView leftMessage;
    public final ImageButton rightButton;
    public final TextView rightText;
    public final TextView title;
    public final LinearLayout titleRoot;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Nine ids take slots 1 to 9 and the root takes 0, so mapBindings is asked for ten slots.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.icon_account, 2);
        sViewsWithIds.put(R.id.actionbar_left, 3);
        sViewsWithIds.put(R.id.actionbar_left_message, 4);
        sViewsWithIds.put(R.id.actionbar_title_root, 5);
        sViewsWithIds.put(R.id.icon_account_center, 6);
        sViewsWithIds.put(R.id.actionbar_title, 7);
        sViewsWithIds.put(R.id.actionbar_right, 8);
        sViewsWithIds.put(R.id.actionbar_right_txt, 9);
    }

    /**
     * All bits are set, so the binding is pending from the start.
     */
    private long dirtyFlags = -1L;

    public ToolBarHomepageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The casts below must match each view's type in the layout; a mismatch throws
        // ClassCastException here.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.leftButton = (ImageButton) bindings[3];
        this.leftMessage = (TextView) bindings[4];
        this.rightButton = (ImageButton) bindings[8];
        this.rightText = (TextView) bindings[9];
        this.title = (TextView) bindings[7];
        this.titleRoot = (LinearLayout) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.accountIcon = (RoundedImageView) bindings[2];
        this.accountCenterIcon = (RoundedImageView) bindings[6];
        this.rootLayout = (LinearLayout) bindings[0];
        // With the root's layout tag cleared, calling bind on this same view again throws.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole binding.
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
            // Read and cleared under the lock, so an invalidate that races this pass sets the bit
            // again for the next one.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change because there are zero observed fields.
        return false;
    }


    public static ToolBarHomepageBinding bind(View view, DataBindingComponent bindingComponent) {
        // Guards the casts: only a root tagged with this layout is accepted.
        if (!"layout/tool_bar_homepage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarHomepageBinding(bindingComponent, view);
    }
}
