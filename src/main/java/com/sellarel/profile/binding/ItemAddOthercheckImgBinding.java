/*
 * Binds a LinearLayout root holding an ImageView and exposes the image view for callers to fill.
 * With no variables or observed fields, its only state is a dirty mask set to 0x1 by invalidateAll
 * and cleared by executeBindings.
 */
package com.sellarel.profile.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class ItemAddOthercheckImgBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long dirtyFlags = -1L;
    public final ImageView imageView;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds = new SparseIntArray();
        // Two slots: 0 is the root and 1 the image view, matching the casts in the constructor;
        // the id comes from the com.sellarel.mcloud R class.
        sViewsWithIds.put(R.id.iv_img_questionnaire, 1);
    }

    public ItemAddOthercheckImgBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // A slot count of 2 covers the highest index used, 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.imageView = (ImageView) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending until the first execution clears the mask set at construction.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ItemAddOthercheckImgBinding bind(View view, DataBindingComponent bindingComponent) {
        final Object tag = view.getTag();
        // Only a root tagged with this layout's tag is accepted.
        if (!"layout/item_add_othercheck_img_questionnaire_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ItemAddOthercheckImgBinding(bindingComponent, view);
    }
}
