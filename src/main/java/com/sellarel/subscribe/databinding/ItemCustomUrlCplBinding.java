/*
 * Gives typed access to an item layout with an icon, a title and a custom-URL container. All three
 * child views are matched by id from sViewsWithIds, and nothing is bound from a model, so
 * executeBindings only clears the dirty flag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ItemCustomUrlCplBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView iconImage;
    public final LinearLayout customUrlLayout;
    public final TextView titleText;
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 to 3 must match the indices cast in the constructor; slot 0 is the root.
        sViewsWithIds.put(R.id.ll_item_custom_url, 1);
        sViewsWithIds.put(R.id.iv_icon, 2);
        sViewsWithIds.put(R.id.tv_item_custom_url_title, 3);
    }

    public ItemCustomUrlCplBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three id-matched views.
        Object[] bindings = mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds);
        this.iconImage = (ImageView) bindings[2];
        this.customUrlLayout = (LinearLayout) bindings[1];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Only the root was matched by binding tag, so only its tag is cleared.
        this.rootLayout.setTag(null);
        this.titleText = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public static ItemCustomUrlCplBinding bind(View view,
											   DataBindingComponent bindingComponent) {
        // Rejects any root without exactly this tag, null included, with a RuntimeException naming
        // the tag.
        if (!"layout/item_custom_url_cpl_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new ItemCustomUrlCplBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Uses bit 2 as its flag; any nonzero value counts as pending in hasPendingBindings.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is bound, so clearing the flag is all a rebind does.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
