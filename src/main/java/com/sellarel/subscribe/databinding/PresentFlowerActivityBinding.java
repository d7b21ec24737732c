/*
 * Binds the present-flower screen's layout. The constructor maps eight views by id, plus the
 * CoordinatorLayout root, into fields so callers can reach them without looking them up. No data
 * variables are declared, so the dirty-flag cycle carries a single bit: invalidateAll sets it and
 * executeBindings clears it without writing to any view. bind wraps an already inflated root and
 * refuses any view that lacks this layout's tag.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class PresentFlowerActivityBinding extends ViewDataBinding {

    /**
     * Stays null because this layout has no included layouts to map.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the bindings array. Slots 1 to 8 here, plus slot 0 for
        // the root, make up the size of 9 passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_pfa_back, 1);
        sViewsWithIds.put(R.id.rl_pfa_flower_count, 2);
        sViewsWithIds.put(R.id.tv_pfa_flower_count_label, 3);
        sViewsWithIds.put(R.id.tv_pfa_flower_unit, 4);
        sViewsWithIds.put(R.id.et_pfa_flower_count, 5);
        sViewsWithIds.put(R.id.view_pfa_divider, 6);
        sViewsWithIds.put(R.id.tv_pfa_flower_price, 7);
        sViewsWithIds.put(R.id.tv_pfa_send, 8);
    }

    // views
    public final EditText etFlowerCount;
    public final ImageView ivBack;
    public final TextView tvFlowerCountLabel;
    public final TextView tvFlowerPrice;
    public final TextView tvFlowerUnit;
    public final TextView tvSend;
    public final View viewDivider;
    public final RelativeLayout rlFlowerCount;
    private final CoordinatorLayout rootLayout;
    // runtime
    private long mDirtyFlags = -1;

    public PresentFlowerActivityBinding(DataBindingComponent bindingComponent, View root) {

        // The 0 is the number of observable slots, so nothing is ever registered here for change
        // events.
        super(bindingComponent, root, 0);

        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.etFlowerCount = (EditText) bindings[5];
        this.ivBack = (ImageView) bindings[1];
        this.rootLayout = (CoordinatorLayout) bindings[0];
        // The root was reached through its binding tag, which is cleared once it has its slot; the
        // views mapped by id keep their own tags.
        this.rootLayout.setTag(null);
        this.rlFlowerCount = (RelativeLayout) bindings[2];
        this.tvFlowerCountLabel = (TextView) bindings[3];
        this.tvFlowerPrice = (TextView) bindings[7];
        this.tvFlowerUnit = (TextView) bindings[4];
        this.tvSend = (TextView) bindings[8];
        this.viewDivider = (View) bindings[6];

        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is this binding's only flag and means "everything". It replaces the -1 the
            // field starts with, so hasPendingBindings stays true until the next pass.
            mDirtyFlags = 0x1L;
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
    protected void executeBindings() {
        // The pass only swaps the flags to zero under the lock. With no expressions there is
        // nothing to write, but this reset is what makes hasPendingBindings return false
        // afterwards.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public static PresentFlowerActivityBinding bind(View view, DataBindingComponent bindingComponent) {

        // A null tag, or the tag of another layout, fails this check and throws instead of casting
        // views from the wrong layout.
        if (!"layout/present_flower_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new PresentFlowerActivityBinding(bindingComponent, view);
    }
}
