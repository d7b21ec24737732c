/*
 * Binds the list_pathology_item row: two ImageViews and a date TextView are found by id once and
 * held in public fields. The binding has no variables, so its one dirty bit just schedules an
 * empty pass that clears it, and field changes are never handled. bind checks the root's tag
 * before building the binding.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ListPathologyItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final ImageView hcliImage;
    public final ImageView icon;
    private final LinearLayout rootLayout;
    public final TextView date;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 follow the root at slot 0, hence an array of four.
        sViewsWithIds.put(R.id.iv_hcli_img, 1);
        sViewsWithIds.put(R.id.tv_date, 2);
        sViewsWithIds.put(R.id.iv_icon, 3);
    }

    /**
     * All bits are set until the first pass, so hasPendingBindings reports true right after
     * construction.
     */
    private long dirtyFlags = -1L;

    public ListPathologyItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.hcliImage = (ImageView) bindings[1];
        this.icon = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Drops the layout tag from the root after mapping, so a later bind on this view throws.
        this.rootLayout.setTag(null);
        this.date = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit marks the whole binding stale; requestRebind then schedules
                // executeBindings.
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
            // Clearing under the lock makes hasPendingBindings return false once this pass starts.
            this.dirtyFlags = 0;
        }

        // batch finished
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    public static ListPathologyItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A mismatched or missing tag throws instead of casting views from the wrong layout.
        if (!"layout/list_pathology_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListPathologyItemBinding(bindingComponent, view);
    }
}
