/*
 * Gives typed access to the 23 id'd views of a purchase form. The form has a header and info
 * block, type, unit and unit-price labels, a content text, a duration row with a time label, a
 * remark input, an explanation block, and a buy bar with total fee and coupon labels. The
 * constructor fetches every view once from the mapBindings array by fixed slot and exposes them as
 * public final fields for the caller to fill in. No values are bound here, so the dirty flag only
 * marks that a rebind was asked for. bind() refuses any view that is not tagged with this layout.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class DirectFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers run from 1 to 23 in layout order, and slot 0 is the root. Adding a view
        // means giving it the next slot, raising the count passed to mapBindings, and assigning it
        // in the constructor.
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_info, 1);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.rl_head, 2);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_type, 3);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_unit, 4);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_unit_price, 5);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_tip, 6);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_divide, 7);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_desc_hint, 8);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_content, 9);
        // This id and btn_buy below come from the com.sellarel.mcloud R class, while the rest come
        // from com.sellarel.subscribe.R. Each key must match the id the view actually carries in
        // the layout, or its slot stays empty.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.rl_duration, 10);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_time_hint, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_next, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_time, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_remark, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.et_remark, 15);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_explain, 16);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_explain, 17);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_buy, 18);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.btn_buy, 19);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.total_fee, 20);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.buy_icon, 21);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_used_coupon, 22);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_coupon, 23);
    }
    /**
     * It is declared as a TextView, so the view with the btn_buy id must be a TextView or a
     * subclass, or the cast in the constructor throws ClassCastException.
     */
    public final android.widget.TextView buyButton;
    public final android.widget.ImageView buyIcon;
    public final android.widget.RelativeLayout buyLayout;
    /**
     * This is the only editable field in the form. Reading the user's remark is left to whoever
     * holds this binding.
     */
    public final android.widget.EditText remarkEdit;
    public final android.widget.ImageView nextIcon;
    public final android.widget.LinearLayout explainLayout;
    public final android.widget.LinearLayout infoLayout;
    public final android.widget.LinearLayout remarkLayout;
    /**
     * The root stays private. Callers reach it through the base class's getRoot().
     */
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.RelativeLayout headLayout;
    public final android.widget.RelativeLayout durationLayout;
    public final android.widget.TextView totalFeeText;
    public final android.widget.TextView contentText;
    public final android.widget.TextView couponText;
    public final android.widget.TextView descHintText;
    /**
     * It is typed as a plain View, so any widget can sit in the tv_divide slot without breaking
     * the cast.
     */
    public final android.view.View divideView;
    public final android.widget.TextView explainText;
    public final android.widget.TextView timeText;
    public final android.widget.TextView timeHintText;
    public final android.widget.TextView tipText;
    public final android.widget.TextView typeText;
    public final android.widget.TextView unitText;
    public final android.widget.TextView unitPriceText;
    public final android.widget.TextView usedCouponText;

    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;


    public DirectFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 24 is the root plus the 23 id'd views. The array is indexed by the slot values put into
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds);
        this.buyButton = (android.widget.TextView) bindings[19];
        this.buyIcon = (android.widget.ImageView) bindings[21];
        this.remarkEdit = (android.widget.EditText) bindings[15];
        this.nextIcon = (android.widget.ImageView) bindings[12];
        this.buyLayout = (android.widget.RelativeLayout) bindings[18];
        this.explainLayout = (android.widget.LinearLayout) bindings[16];
        this.infoLayout = (android.widget.LinearLayout) bindings[1];
        this.remarkLayout = (android.widget.LinearLayout) bindings[14];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clearing the root's layout tag after mapping means a repeated bind() on this view fails
        // its tag check.
        this.rootLayout.setTag(null);
        this.durationLayout = (android.widget.RelativeLayout) bindings[10];
        this.headLayout = (android.widget.RelativeLayout) bindings[2];
        this.totalFeeText = (android.widget.TextView) bindings[20];
        this.contentText = (android.widget.TextView) bindings[9];
        this.couponText = (android.widget.TextView) bindings[23];
        this.descHintText = (android.widget.TextView) bindings[8];
        this.divideView = (android.view.View) bindings[7];
        this.explainText = (android.widget.TextView) bindings[17];
        this.timeText = (android.widget.TextView) bindings[13];
        this.timeHintText = (android.widget.TextView) bindings[11];
        this.tipText = (android.widget.TextView) bindings[6];
        this.typeText = (android.widget.TextView) bindings[3];
        this.unitText = (android.widget.TextView) bindings[4];
        this.unitPriceText = (android.widget.TextView) bindings[5];
        this.usedCouponText = (android.widget.TextView) bindings[22];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // One bit marks the form as dirty. executeBindings() resets it to 0, which is the only
            // state in which hasPendingBindings() returns false.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    // true while any dirty flag is set
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // this layout observes no fields
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // only clears the dirty flags, nothing is bound
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static DirectFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag is compared as a string, and the literal is on the left so that a null tag still
        // ends in the RuntimeException.
        if (!"layout/fragment_direct_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DirectFragmentBinding(bindingComponent, view);
    }
}
