/*
 * Gives the fragment_service_buy layout's 24 views, under a RelativeLayout root, to callers as
 * typed final fields. The static table assigns each view id a slot from 1 to 24, mapBindings fills
 * a 25-slot array in one walk of the view tree, and the constructor casts each slot into its
 * field. bind() is the entry point for an already inflated view and accepts it only when the
 * root's tag names this layout. The dirty flags are set to 1 by invalidateAll() during
 * construction and cleared by executeBindings(); onFieldChange() never raises them.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

/**
 * Binds fragment_service_buy with 24 named views. The cbWeek and bt_buy ids come from
 * com.sellarel.mcloud.R rather than this module's R, so the layout must use those ids.
 */
public class FragmentServiceBuyBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here must match the indexes cast in the constructor. If two entries are
     * swapped, the wrong view is cast, and when the types differ this fails with a
     * ClassCastException; slot 13, for example, must hold a CheckBox.
     */
    private static final SparseIntArray sViewsWithIds;
    public final TextView btBuy;
    public final ImageView buyIcon;
    public final TextView buyNoteText;
    public final CheckBox cbWeek;
    public final ImageView buyImage;
    public final LinearLayout durationLayout;
    public final LinearLayout buyLayout;
    public final LinearLayout notBuyLayout;
    public final LinearLayout originPriceLayout;
    public final TextView totalFeeText;
    public final TextView couponText;
    public final TextView descText;
    public final TextView descHintText;
    public final View divideView;
    public final TextView endTimeText;
    public final TextView notBuyText;
    public final TextView tipText;
    public final TextView typeText;
    public final TextView unitText;
    public final TextView unitPriceText;
    public final TextView usedCouponText;
    public final View view2;
    public final RelativeLayout buyRelativeLayout;
    public final RelativeLayout headLayout;
    private final RelativeLayout rootLayout;
    /**
     * Starts at -1 with every bit set; invalidateAll() in the constructor replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rl_head, 1);
        sViewsWithIds.put(R.id.tv_type, 2);
        sViewsWithIds.put(R.id.tv_unit_price, 3);
        sViewsWithIds.put(R.id.tv_unit, 4);
        sViewsWithIds.put(R.id.tv_end_time, 5);
        sViewsWithIds.put(R.id.tv_tip, 6);
        sViewsWithIds.put(R.id.iv_buy, 7);
        sViewsWithIds.put(R.id.tv_divide, 8);
        sViewsWithIds.put(R.id.tv_desc_hint, 9);
        sViewsWithIds.put(R.id.tv_desc, 10);
        sViewsWithIds.put(R.id.view_d2, 11);
        sViewsWithIds.put(R.id.layout_duration, 12);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.cbWeek, 13);
        sViewsWithIds.put(R.id.ll_buy, 14);
        sViewsWithIds.put(R.id.ll_not_buy, 15);
        sViewsWithIds.put(R.id.tv_not_buy, 16);
        sViewsWithIds.put(R.id.rl_buy, 17);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.bt_buy, 18);
        sViewsWithIds.put(R.id.ll_origin_price, 19);
        sViewsWithIds.put(R.id.total_fee, 20);
        sViewsWithIds.put(R.id.buy_icon, 21);
        sViewsWithIds.put(R.id.buy_note, 22);
        sViewsWithIds.put(R.id.tv_coupon, 23);
        sViewsWithIds.put(R.id.tv_used_coupon, 24);
    }

    public FragmentServiceBuyBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 slots: slot 0 for the root plus the 24 table entries. An id that the inflated layout
        // lacks leaves its slot null, so its field is null as well.
        Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        btBuy = (TextView) bindings[18];
        buyIcon = (ImageView) bindings[21];
        buyNoteText = (TextView) bindings[22];
        cbWeek = (CheckBox) bindings[13];
        buyImage = (ImageView) bindings[7];
        durationLayout = (LinearLayout) bindings[12];
        buyLayout = (LinearLayout) bindings[14];
        notBuyLayout = (LinearLayout) bindings[15];
        originPriceLayout = (LinearLayout) bindings[19];
        rootLayout = (RelativeLayout) bindings[0];
        // Removes the layout tag, so a later bind() on this same view throws instead of creating a
        // second binding.
        rootLayout.setTag(null);
        buyRelativeLayout = (RelativeLayout) bindings[17];
        headLayout = (RelativeLayout) bindings[1];
        totalFeeText = (TextView) bindings[20];
        couponText = (TextView) bindings[23];
        descText = (TextView) bindings[10];
        descHintText = (TextView) bindings[9];
        divideView = (View) bindings[8];
        endTimeText = (TextView) bindings[5];
        notBuyText = (TextView) bindings[16];
        tipText = (TextView) bindings[6];
        typeText = (TextView) bindings[2];
        unitText = (TextView) bindings[4];
        unitPriceText = (TextView) bindings[3];
        usedCouponText = (TextView) bindings[24];
        view2 = (View) bindings[11];
        // Attaches this binding to the root view so DataBindingUtil.getBinding() can find it. This
        // happens before invalidateAll() schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Overwrites the flags with 1 rather than OR-ing a bit in. requestRebind() then schedules
     * executeBindings() instead of running it at once.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * Stays true from construction until executeBindings() takes the flags, because invalidateAll() leaves bit 1 set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no fields are observed, so notifications cannot make hasPendingBindings()
        // true.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are read and cleared under one lock. A concurrent invalidateAll() either lands before and
        // is consumed, or lands after and stays pending.
        long dirtyFlags = 0L;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
    }

    public static FragmentServiceBuyBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this exact string; a tag from another layout, or a null tag, ends in
        // the RuntimeException below.
        if ("layout/fragment_service_buy_0".equals(view.getTag())) {
            return new FragmentServiceBuyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
