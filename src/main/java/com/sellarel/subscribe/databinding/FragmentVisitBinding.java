/*
 * Holds typed references to 23 views of a layout with a buy area, a time row, three text inputs, a
 * remark section and explanation text. The constructor fills them once from mapBindings, and
 * callers read the public fields to attach behaviour. Nothing is bound from a model, so the single
 * dirty bit only tracks a pending rebind, which executeBindings clears.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class FragmentVisitBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView btnBuy;
    public final ImageView buyIcon;
    public final TextView buyNote;
    public final EditText manEdit;
    public final EditText numEdit;
    public final EditText remarkEdit;
    public final ImageView nextIcon;
    public final RelativeLayout buyLayout;
    public final LinearLayout explainLayout;
    public final LinearLayout remarkLayout;
    private final RelativeLayout rootLayout;
    public final RelativeLayout rlTime;
    public final TextView totalFee;
    public final TextView tvContent;
    public final TextView couponText;
    public final TextView descHintText;
    public final View divider;
    public final TextView tvExplain;
    public final TextView manHintText;
    public final TextView numHintText;
    public final TextView timeText;
    public final TextView timeHintText;
    public final TextView usedCouponText;
    /**
     * Every bit set until the constructor's invalidateAll leaves only bit 1.
     */
    private long mDirtyFlags = -1L;

    static {
        // Slot numbers here must match the indices the constructor casts from. Two ids come from
        // com.sellarel.mcloud.R.
        sViewsWithIds.put(R.id.ll_buy, 1);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.btn_buy, 2);
        sViewsWithIds.put(R.id.total_fee, 3);
        sViewsWithIds.put(R.id.tv_coupon, 4);
        sViewsWithIds.put(R.id.buy_icon, 5);
        sViewsWithIds.put(R.id.buy_note, 6);
        sViewsWithIds.put(R.id.tv_used_coupon, 7);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.rl_time, 8);
        sViewsWithIds.put(R.id.tv_time_hint, 9);
        sViewsWithIds.put(R.id.iv_next, 10);
        sViewsWithIds.put(R.id.tv_time, 11);
        sViewsWithIds.put(R.id.tv_man_hint, 12);
        sViewsWithIds.put(R.id.et_man, 13);
        sViewsWithIds.put(R.id.tv_num_hint, 14);
        sViewsWithIds.put(R.id.et_num, 15);
        sViewsWithIds.put(R.id.ll_remark, 16);
        sViewsWithIds.put(R.id.et_remark, 17);
        sViewsWithIds.put(R.id.tv_divide, 18);
        sViewsWithIds.put(R.id.tv_desc_hint, 19);
        sViewsWithIds.put(R.id.tv_content, 20);
        sViewsWithIds.put(R.id.ll_explain, 21);
        sViewsWithIds.put(R.id.tv_explain, 22);
    }

    public FragmentVisitBinding(DataBindingComponent bindingComponent, View root) {
        // No observable slots: this binding never registers a listener on any object.
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slots 1 to 22 come from sViewsWithIds, so the size 23 is one more
        // than the highest slot. A layout view of a type other than the cast below throws
        // ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 23,
                sIncludes, sViewsWithIds);
        this.btnBuy = (TextView) bindings[2];
        this.buyIcon = (ImageView) bindings[5];
        this.buyNote = (TextView) bindings[6];
        this.manEdit = (EditText) bindings[13];
        this.numEdit = (EditText) bindings[15];
        this.remarkEdit = (EditText) bindings[17];
        this.nextIcon = (ImageView) bindings[10];
        this.buyLayout = (RelativeLayout) bindings[1];
        this.explainLayout = (LinearLayout) bindings[21];
        this.remarkLayout = (LinearLayout) bindings[16];
        // The root is the only view matched by a binding tag, so its tag alone is cleared.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rlTime = (RelativeLayout) bindings[8];
        this.totalFee = (TextView) bindings[3];
        this.tvContent = (TextView) bindings[20];
        this.couponText = (TextView) bindings[4];
        this.descHintText = (TextView) bindings[19];
        // The divider is kept as a plain View, so any view type at that id passes the cast.
        this.divider = (View) bindings[18];
        this.tvExplain = (TextView) bindings[22];
        this.manHintText = (TextView) bindings[12];
        this.numHintText = (TextView) bindings[14];
        this.timeText = (TextView) bindings[11];
        this.timeHintText = (TextView) bindings[9];
        this.usedCouponText = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentVisitBinding bind(View view,
                                            DataBindingComponent bindingComponent) {
        // Rejects any root without exactly this tag, null included, with a RuntimeException naming
        // the tag.
        if (!"layout/fragment_visit_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentVisitBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only dirty flag, so assigning it marks a full rebind as pending.
            mDirtyFlags = 1L;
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
        // With no observable slots, no change notification can need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound to the views, so a rebind only clears the pending flag.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
