/*
 * Binds the consult screen. mapBindings places the RelativeLayout root, a text view at slot 1 and
 * 32 views found by id into 34 slots, most of them exposed as public fields. The only bound
 * expression joins the first two entries of the first list as "a/b" into tvConsultText.
 * setFirstList registers that list as observable slot 0 and sets bit 0x1, list change reports for
 * slot 0 set the same bit, and slot 1 reports set 0x2. executeBindings rewrites the text when 0x1
 * or the invalidate bit 0x4 is set.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableList;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.recyclerview.FullRecyclerView;

import java.util.List;

public class SubscribeActivityConsultBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds;

    static {
        // Slots 2 to 33 are found by id; slots 0 and 1 come from binding tags. The ids mix this
        // module's R with com.sellarel.mcloud.R, and each must get its own slot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cloud_toolbar, 2);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right, 5);
        sViewsWithIds.put(R.id.rl_bottom_bar, 6);
        sViewsWithIds.put(R.id.btn_send, 7);
        sViewsWithIds.put(R.id.ll_no_discounts, 8);
        sViewsWithIds.put(R.id.tv_price, 9);
        sViewsWithIds.put(R.id.ll_discount, 10);
        sViewsWithIds.put(R.id.tv_after_discount, 11);
        sViewsWithIds.put(R.id.tv_after_count_unit, 12);
        sViewsWithIds.put(R.id.tv_before_discount_label, 13);
        sViewsWithIds.put(R.id.tv_before_discount, 14);
        sViewsWithIds.put(R.id.tv_coupon, 15);
        sViewsWithIds.put(R.id.buy_icon, 16);
        sViewsWithIds.put(R.id.buy_note, 17);
        sViewsWithIds.put(R.id.ll_trend, 18);
        sViewsWithIds.put(R.id.rlv_urls, 19);
        sViewsWithIds.put(R.id.tv_desc, 20);
        sViewsWithIds.put(R.id.flv_voice, 21);
        sViewsWithIds.put(R.id.et_input, 22);
        sViewsWithIds.put(R.id.rv_attachment, 23);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_pic, 24);
        sViewsWithIds.put(R.id.iv_sac_icon_pic, 25);
        sViewsWithIds.put(R.id.tv_sac_pic, 26);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.ll_checklist, 27);
        sViewsWithIds.put(R.id.iv_sac_icon_checklist, 28);
        sViewsWithIds.put(R.id.tv_sac_checklist, 29);
        sViewsWithIds.put(R.id.ll_voice, 30);
        sViewsWithIds.put(R.id.iv_sac_icon_voice, 31);
        sViewsWithIds.put(R.id.tv_sac_voice, 32);
        sViewsWithIds.put(R.id.tv_hint, 33);
    }

    // views
    public final ImageView actionbarLeft;
    public final ImageView ivActionRight;
    public final Button btnSend;
    public final ImageView ivBuyIcon;
    public final TextView tvBuyNote;
    public final Toolbar cloudToolbar;
    public final CleanableEditText etInput;
    public final FullRecyclerView flvVoice;
    public final ImageView ivSacIconChecklist;
    public final ImageView ivSacIconPic;
    public final ImageView ivSacIconVoice;
    public final LinearLayout llChecklist;
    public final LinearLayout llDiscount;
    public final LinearLayout llNoDiscounts;
    public final LinearLayout llPic;
    public final LinearLayout llTrend;
    public final LinearLayout llVoice;
    private final RelativeLayout rootLayout;
    private final TextView tvConsultText;
    public final RelativeLayout rlBottomBar;
    public final FullRecyclerView rlvUrls;
    public final FullRecyclerView rvAttachment;
    public final TextView tvToolbarTitle;
    // variables
    private ObservableList mFirstList;
    private ObservableList mSecondList;
    public final TextView tvAfterCountUnit;
    public final TextView tvAfterDiscount;
    public final TextView tvBeforeDiscount;
    public final TextView tvBeforeDiscountLabel;
    public final TextView tvCoupon;
    public final TextView tvDesc;
    public final TextView tvHint;
    public final TextView tvPrice;
    public final TextView tvSacChecklist;
    public final TextView tvSacPic;
    public final TextView tvSacVoice;

    // runtime
    private long mDirtyFlags = -1;

    public SubscribeActivityConsultBinding(DataBindingComponent bindingComponent, View root) {

        // Two observable slots: 0 for the first list and 1 for the second.
        super(bindingComponent, root, 2);

        // 34 is the highest slot, 33, plus one.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.actionbarLeft = (ImageView) bindings[3];
        this.ivActionRight = (ImageView) bindings[5];
        this.btnSend = (Button) bindings[7];
        this.ivBuyIcon = (ImageView) bindings[16];
        this.tvBuyNote = (TextView) bindings[17];
        this.cloudToolbar = (Toolbar) bindings[2];
        this.etInput = (CleanableEditText) bindings[22];
        this.flvVoice = (FullRecyclerView) bindings[21];
        this.ivSacIconChecklist = (ImageView) bindings[28];
        this.ivSacIconPic = (ImageView) bindings[25];
        this.ivSacIconVoice = (ImageView) bindings[31];
        this.llChecklist = (LinearLayout) bindings[27];
        this.llDiscount = (LinearLayout) bindings[10];
        this.llNoDiscounts = (LinearLayout) bindings[8];
        this.llPic = (LinearLayout) bindings[24];
        this.llTrend = (LinearLayout) bindings[18];
        this.llVoice = (LinearLayout) bindings[30];
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root and tvConsultText were reached by their binding tags, which are cleared here;
        // the views mapped by id keep theirs.
        this.rootLayout.setTag(null);
        this.tvConsultText = (TextView) bindings[1];
        this.tvConsultText.setTag(null);
        this.rlBottomBar = (RelativeLayout) bindings[6];
        this.rlvUrls = (FullRecyclerView) bindings[19];
        this.rvAttachment = (FullRecyclerView) bindings[23];
        this.tvToolbarTitle = (TextView) bindings[4];
        this.tvAfterCountUnit = (TextView) bindings[12];
        this.tvAfterDiscount = (TextView) bindings[11];
        this.tvBeforeDiscount = (TextView) bindings[14];
        this.tvBeforeDiscountLabel = (TextView) bindings[13];
        this.tvCoupon = (TextView) bindings[15];
        this.tvDesc = (TextView) bindings[20];
        this.tvHint = (TextView) bindings[33];
        this.tvPrice = (TextView) bindings[9];
        this.tvSacChecklist = (TextView) bindings[29];
        this.tvSacPic = (TextView) bindings[26];
        this.tvSacVoice = (TextView) bindings[32];
        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x4 falls inside the 0x5 mask, so the first pass sets tvConsultText even when no
            // list has been set.
            mDirtyFlags = 0x4l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass, since invalidateAll leaves bit 0x4 set.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setFirstList(ObservableList FirstList) {
        // Moves the list-change listener to the new list, so edits to the old list stop dirtying
        // this binding.
        this.updateRegistration(0, FirstList);
        this.mFirstList = FirstList;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        // Notifies listeners of this binding that the first-list property changed, before the
        // rebind is requested.
        this.notifyPropertyChanged(53);
        super.requestRebind();
    }

    public void setSecondList(ObservableList SecondList) {
        this.mSecondList = SecondList;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 goes to the first-list handler and slot 1 to the second; any other slot returns
        // false.
        switch (localFieldId) {
            case 0:
                return onChangeFirstList((ObservableList) object, fieldId);
            case 1:
                return onChangeSecondList((ObservableList) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFirstList(ObservableList FirstList, int fieldId) {
        switch (fieldId) {
            // Field id 0 is the only id that marks the list dirty; returning true lets the base
            // class schedule a rebind.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeSecondList(ObservableList SecondList, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x2 lies outside the 0x5 mask in executeBindings, so it updates no view.
                    // It only keeps hasPendingBindings true until the next pass clears it.
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String firstList1SecondList0 = null;
        Object firstListItem1 = null;
        Object firstListItem0 = null;

        // Copying and resetting the flags under one lock keeps any flag set during the pass for
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableList firstList1 = mFirstList;
        // 0x5 is 0x1|0x4, meaning the list was set or changed, or a full invalidate was requested.
        if ((dirtyFlags & 0x5l) != 0) {

            if (firstList1 != null) {
                // getFromList returns null for an index past the end, so a list with fewer than
                // two entries does not throw here.
                firstListItem1 = getFromList((List) firstList1, 1);
                firstListItem0 = getFromList((List) firstList1, 0);
            }

            // String concatenation turns null into "null": entries "3" and "5" give "3/5", a
            // one-entry list ["3"] gives "3/null", and a null list gives "null/null".
            firstList1SecondList0 = firstListItem0 + "/";
            firstList1SecondList0 = firstList1SecondList0 + firstListItem1;
        }
        // batch finished
        if ((dirtyFlags & 0x5l) != 0) {

            // The text is written only on passes selected by the 0x5 mask.
            TextViewBindingAdapter.setText(this.tvConsultText, firstList1SecondList0);
        }
    }

    public static SubscribeActivityConsultBinding bind(View view, DataBindingComponent bindingComponent) {

        if (!"layout/subscribe_activity_consult_0".equals(view.getTag())) {
            // A view tagged for any other layout, or not tagged at all, throws rather than being
            // bound as this screen.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new SubscribeActivityConsultBinding(bindingComponent, view);
    }
}
