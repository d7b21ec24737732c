/*
 * Binds the tool_bar_img_txt header: a support Toolbar, a left ImageButton, a title and a
 * right-hand TextView are found by id and exposed as fields. ActivityCheckDetailBinding includes
 * this layout and drives this binding as a child, calling its invalidateAll and hasPendingBindings
 * and running its pass along with its own. The dirty bit here only records that a pass is due;
 * nothing is bound to the views.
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

public class ToolBarImgTxtBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageButton actionbarLeft;
    public final TextView rightText;
    public final TextView actionbarTitle;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Four ids in slots 1 to 4, after the root at 0, make five slots.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.actionbar_title, 3);
        sViewsWithIds.put(R.id.actionbar_right_text, 4);
    }

    /**
     * All bits are set, so the binding is pending until the first pass clears it.
     */
    private long dirtyFlags = -1L;

    public ToolBarImgTxtBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.actionbarLeft = (ImageButton) bindings[2];
        this.rightText = (TextView) bindings[4];
        this.actionbarTitle = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's tag after mapping, so a later bind on the same view fails the tag
        // check.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // When this layout is included, the parent's invalidateAll reaches here and sets
                // this bit too.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A parent binding also reads this result to decide whether it has pending work.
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
            // Cleared under the lock, so a concurrent invalidateAll is kept for the next pass.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ToolBarImgTxtBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other view throws RuntimeException.
        if (!"layout/tool_bar_img_txt_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarImgTxtBinding(bindingComponent, view);
    }

}
