/*
 * Exposes five views of the item_homepage_service_list layout as fields. The constructor resolves
 * them by id through mapBindings into six slots, attaches the binding to the root and requests a
 * rebind. No data is bound: executeBindings only resets dirtyFlags, and the code that holds the
 * binding fills the fields.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class HomepageServiceListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_head, 1);
        sViewsWithIds.put(R.id.tv_head, 2);
        // This id comes from the R class of the com.sellarel.mcloud package rather than this
        // module's own, yet it still fills slot 3.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.iv_hot, 3);
        sViewsWithIds.put(R.id.tv_dot, 4);
        sViewsWithIds.put(R.id.tv_name, 5);
    }

    public final ImageView ivHot;
    private final RelativeLayout rootLayout;
    public final RelativeLayout rlHead;
    public final TextView tvDot;
    public final ImageView ivHead;
    public final TextView tvName;
    private long dirtyFlags;

    public HomepageServiceListBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        this.dirtyFlags = -1L;
        // Size 6 is one more than the highest slot, 5, because slot 0 holds the root.
        Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
        this.ivHot = (ImageView) bindings[3];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Drops the layout tag, so a second bind on this view fails the check.
        this.rootLayout.setTag(null);
        this.rlHead = (RelativeLayout) bindings[1];
        this.tvDot = (TextView) bindings[4];
        this.ivHead = (ImageView) bindings[2];
        this.tvName = (TextView) bindings[5];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings has cleared the flag.
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    /**
     * Accepts only a view that carries this layout's tag; any other view throws, with the actual
     * tag in the message.
     */
    public static HomepageServiceListBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_homepage_service_list_0".equals(view.getTag())) {
            return new HomepageServiceListBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
