/*
 * Holds typed references to the 24 views of a layout with three text inputs, voice and attachment
 * lists, three icon-and-label rows and a buy area. The constructor fills them once from
 * mapBindings, and callers work with the public fields directly. No model or expression is bound,
 * so the dirty flag only records whether a rebind is pending, and executeBindings just clears it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.recyclerview.FullRecyclerView;

public class FragmentTelBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final TextView buyButton;
    public final ImageView buyIcon;
    public final TextView buyNote;
    public final EditText descriptionEdit;
    public final EditText nameEdit;
    public final EditText phoneEdit;
    public final FullRecyclerView voiceList;
    public final ImageView checklistIcon;
    public final ImageView picIcon;
    public final ImageView voiceIcon;
    public final RelativeLayout buyLayout;
    public final LinearLayout checklistLayout;
    public final LinearLayout picLayout;
    public final LinearLayout voiceLayout;
    private final RelativeLayout rootLayout;
    public final RecyclerView attachmentList;
    public final TextView titleText;
    public final TextView totalFee;
    public final TextView couponText;
    public final TextView hintText;
    public final TextView checklistText;
    public final TextView picText;
    public final TextView voiceText;
    public final TextView usedCouponText;
    /**
     * Starts with every bit set; the constructor's invalidateAll call narrows it to the single bit
     * 1.
     */
    private long mDirtyFlags = -1L;

    static {
        // Each id maps to its slot in the bindings array, and the constructor reads the same slot
        // numbers. Renumbering here means changing the casts below too. Ids come from both this
        // module's R and com.sellarel.mcloud.R.
        sViewsWithIds.put(R.id.et_name, 1);
        sViewsWithIds.put(R.id.et_phone, 2);
        sViewsWithIds.put(R.id.textView, 3);
        sViewsWithIds.put(R.id.flv_voice, 4);
        sViewsWithIds.put(R.id.et_description, 5);
        sViewsWithIds.put(R.id.rv_attachment, 6);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_pic, 7);
        sViewsWithIds.put(R.id.iv_sac_icon_pic, 8);
        sViewsWithIds.put(R.id.tv_sac_pic, 9);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_checklist, 10);
        sViewsWithIds.put(R.id.iv_sac_icon_checklist, 11);
        sViewsWithIds.put(R.id.tv_sac_checklist, 12);
        sViewsWithIds.put(R.id.ll_voice, 13);
        sViewsWithIds.put(R.id.iv_sac_icon_voice, 14);
        sViewsWithIds.put(R.id.tv_sac_voice, 15);
        sViewsWithIds.put(R.id.tv_hint, 16);
        sViewsWithIds.put(R.id.ll_buy, 17);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.btn_buy, 18);
        sViewsWithIds.put(R.id.total_fee, 19);
        sViewsWithIds.put(R.id.buy_icon, 20);
        sViewsWithIds.put(R.id.buy_note, 21);
        sViewsWithIds.put(R.id.tv_coupon, 22);
        sViewsWithIds.put(R.id.tv_used_coupon, 23);
    }

    public FragmentTelBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so this binding never listens to any object and onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0);
        // Slot 0 is the root and slots 1 to 23 come from sViewsWithIds, so the size 24 must stay
        // one more than the highest slot. If the layout holds a different view type at one of
        // these ids, its cast below throws ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 24,
                sIncludes, sViewsWithIds);
        this.buyButton = (TextView) bindings[18];
        this.buyIcon = (ImageView) bindings[20];
        this.buyNote = (TextView) bindings[21];
        this.descriptionEdit = (EditText) bindings[5];
        this.nameEdit = (EditText) bindings[1];
        this.phoneEdit = (EditText) bindings[2];
        this.voiceList = (FullRecyclerView) bindings[4];
        this.checklistIcon = (ImageView) bindings[11];
        this.picIcon = (ImageView) bindings[8];
        this.voiceIcon = (ImageView) bindings[14];
        this.buyLayout = (RelativeLayout) bindings[17];
        this.checklistLayout = (LinearLayout) bindings[10];
        this.picLayout = (LinearLayout) bindings[7];
        this.voiceLayout = (LinearLayout) bindings[13];
        // Only the root was matched by a binding tag, so only its tag is cleared; the id-matched
        // views keep theirs.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.attachmentList = (RecyclerView) bindings[6];
        this.titleText = (TextView) bindings[3];
        this.totalFee = (TextView) bindings[19];
        this.couponText = (TextView) bindings[22];
        this.hintText = (TextView) bindings[16];
        this.checklistText = (TextView) bindings[12];
        this.picText = (TextView) bindings[9];
        this.voiceText = (TextView) bindings[15];
        this.usedCouponText = (TextView) bindings[23];
        setRootTag(root);
        invalidateAll();
    }

    public static FragmentTelBinding bind(View view,
                                          DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag; a null or different tag throws RuntimeException
        // that names it.
        if (!"layout/fragment_tel_0".equals(view.getTag())) {
            throw new RuntimeException(
                    "view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentTelBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag this binding uses, so assigning it marks a full rebind as
            // pending.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from invalidateAll until the next executeBindings clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable slot exists, so no notification can ever require a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing is written to the views. A rebind only clears the flag under the lock, after
        // which hasPendingBindings returns false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
