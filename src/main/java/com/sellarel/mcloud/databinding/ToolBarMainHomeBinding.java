/*
 * Binds the tool_bar_main_home header: a support Toolbar, a plain ImageView account icon, a title
 * TextView and a right ImageButton are found by id once and held in public fields. With no
 * variables, the dirty flag just records a pending pass, which executeBindings clears without
 * touching any view. Construction runs in order: map, cast, clear the root tag, attach the binding
 * to the root, then invalidate.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ToolBarMainHomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView accountIcon;
    public final ImageButton rightButton;
    public final TextView title;
    public final Toolbar toolbar;
    private final LinearLayout rootLayout;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 hold the ids and slot 0 the root, five in total.
        sViewsWithIds.put(R.id.cloud_toolbar, 1);
        sViewsWithIds.put(R.id.icon_account, 2);
        sViewsWithIds.put(R.id.actionbar_title, 3);
        sViewsWithIds.put(R.id.actionbar_right, 4);
    }

    /**
     * -1 keeps every bit set, so the binding is pending before the first invalidate.
     */
    private long dirtyFlags = -1L;

    public ToolBarMainHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.rightButton = (ImageButton) bindings[4];
        this.title = (TextView) bindings[3];
        this.toolbar = (Toolbar) bindings[1];
        // Cast to ImageView here, while the other toolbar bindings use RoundedImageView for the
        // same id; the view type in this layout must fit the cast.
        this.accountIcon = (ImageView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after lookup, so another bind on this view throws.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit covers the whole binding; requestRebind schedules the pass.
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
            // Read and reset under the lock so no invalidate is lost between the two steps.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ToolBarMainHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only views tagged for this layout are accepted; others throw.
        if (!"layout/tool_bar_main_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ToolBarMainHomeBinding(bindingComponent, view);
    }

}
