/*
 * Binds the tool_bar_image header: a support Toolbar, a RoundedImageView account icon, left and
 * right ImageButtons, a left message and a title TextView are found by id and held in public
 * fields. The binding keeps no variables. A single dirty bit marks that a pass is due,
 * executeBindings clears it and sets nothing, and onFieldChange ignores all changes. bind must see
 * this layout's tag on the root before the constructor runs.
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

public class ToolBarImageBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final RoundedImageView accountIcon;
    public final ImageButton actionbarLeft;
    public final TextView leftMessage;
    public final ImageButton actionbarRight;
    public final TextView actionbarTitle;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The ids occupy slots 1 to 6 after the root at 0, so mapBindings gets seven.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.icon_account, 2);
        sViewsWithIds.put(R.id.actionbar_left, 3);
        sViewsWithIds.put(R.id.actionbar_left_message, 4);
        sViewsWithIds.put(R.id.actionbar_title, 5);
        sViewsWithIds.put(R.id.actionbar_right, 6);
    }

    /**
     * Starts nonzero, so the binding reports pending bindings until its first pass.
     */
    private long dirtyFlags = -1L;

    public ToolBarImageBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The slot numbers in the casts below must agree with the table above; a wrong slot gives
        // the wrong view or a ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.actionbarLeft = (ImageButton) bindings[3];
        this.leftMessage = (TextView) bindings[4];
        this.actionbarRight = (ImageButton) bindings[6];
        this.actionbarTitle = (TextView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.accountIcon = (RoundedImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag bind() matches against, so the view cannot be bound a second time.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Asks the library to run executeBindings later rather than binding at once.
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
            // Zeroed under the lock; the local copy is all this pass reads.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ToolBarImageBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or foreign tag throws, with the tag in the message.
        if (!"layout/tool_bar_image_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarImageBinding(bindingComponent, view);
    }
}
