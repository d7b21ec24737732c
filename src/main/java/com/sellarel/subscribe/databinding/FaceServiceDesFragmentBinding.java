/*
 * Binds a service-purchase form. The form has a scrollable body with service type, price and unit
 * labels, a doctor label pair, a time-select list, a state input and an explanation, plus a bottom
 * bar with an agreement checkbox and a buy area with total fee, pay unit, coupon, icon and note.
 * The constructor takes all 20 id'd views from their slots once and exposes them as public final
 * fields. The caller fills and reads them, since nothing is bound here. The flag methods only
 * track one pending-rebind bit, and bind() checks the layout tag before constructing.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.R;

public class FaceServiceDesFragmentBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The slot values 1 to 20 index into the mapBindings array in layout order, and 0 is the
        // root. A new view needs the next free slot and a higher count in the constructor.
        sViewsWithIds.put(R.id.ll_bottom_bar, 1);
        sViewsWithIds.put(R.id.ll_agree, 2);
        sViewsWithIds.put(R.id.cb_agree, 3);
        // tv_agree and btn_buy are keyed through com.sellarel.mcloud.R and every other entry
        // through com.sellarel.subscribe.R. Each key must be the id the view really has, or its
        // slot is empty.
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_agree, 4);
        sViewsWithIds.put(R.id.rl_all, 5);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.btn_buy, 6);
        sViewsWithIds.put(R.id.total_fee, 7);
        sViewsWithIds.put(R.id.tv_pay_unit, 8);
        sViewsWithIds.put(R.id.tv_coupon, 9);
        sViewsWithIds.put(R.id.buy_icon, 10);
        sViewsWithIds.put(R.id.buy_note, 11);
        sViewsWithIds.put(R.id.root_scroll_view, 12);
        sViewsWithIds.put(R.id.tv_service_type, 13);
        sViewsWithIds.put(R.id.tv_pay, 14);
        sViewsWithIds.put(R.id.tv_unit, 15);
        sViewsWithIds.put(R.id.tv_face_doctor_hint, 16);
        sViewsWithIds.put(R.id.tv_face_doctor_name, 17);
        sViewsWithIds.put(R.id.rlv_time_select, 18);
        sViewsWithIds.put(R.id.et_basic_state, 19);
        sViewsWithIds.put(R.id.tv_explain, 20);
    }
    /**
     * Because this is a CheckBox, the caller can read the agreement state with isChecked().
     */
    public final android.widget.CheckBox agreeCheckBox;
    public final android.widget.RelativeLayout allLayout;
    public final android.widget.EditText basicStateEdit;
    public final android.widget.LinearLayout agreeLayout;
    public final android.widget.LinearLayout bottomBarLayout;
    public final android.widget.TextView totalFeeText;
    private final android.widget.RelativeLayout rootLayout;
    public final android.widget.TextView agreeText;
    public final android.widget.TextView couponText;
    /**
     * It is declared as a TextView, so the btn_buy view must be a TextView or a subclass for the
     * constructor's cast to succeed.
     */
    public final android.widget.TextView buyButton;
    public final android.widget.TextView buyNoteText;
    public final android.widget.TextView explainText;
    public final android.widget.TextView doctorHintText;
    public final android.widget.TextView doctorNameText;
    public final android.widget.TextView payText;
    public final android.widget.TextView payUnitText;
    /**
     * Its type comes from the app's widget package. The cast requires the rlv_time_select view to
     * be that exact class or a subclass.
     */
    public final com.sellarel.widget.recyclerview.FullRecyclerView timeSelectList;
    public final android.widget.TextView serviceTypeText;
    /**
     * The slot 12 view must be the app's own MyScrollView, not a plain ScrollView, or the cast
     * fails.
     */
    public final com.sellarel.widget.MyScrollView rootScrollView;
    /**
     * All bits set, so hasPendingBindings() reports dirty before the first invalidateAll().
     */
    private long mDirtyFlags = -1L;
    public final android.widget.TextView unitText;
    public final android.widget.ImageView buyIcon;


    public FaceServiceDesFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 21 slots: the root plus the 20 id'd views.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.agreeCheckBox = (android.widget.CheckBox) bindings[3];
        this.allLayout = (android.widget.RelativeLayout) bindings[5];
        this.basicStateEdit = (android.widget.EditText) bindings[19];
        this.agreeLayout = (android.widget.LinearLayout) bindings[2];
        this.bottomBarLayout = (android.widget.LinearLayout) bindings[1];
        this.totalFeeText = (android.widget.TextView) bindings[7];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Slot 0 is the root, so the view handed to bind() loses its layout tag here and cannot be
        // bound again through bind().
        this.rootLayout.setTag(null);
        this.agreeText = (android.widget.TextView) bindings[4];
        this.couponText = (android.widget.TextView) bindings[9];
        this.buyButton = (android.widget.TextView) bindings[6];
        this.buyNoteText = (android.widget.TextView) bindings[11];
        this.explainText = (android.widget.TextView) bindings[20];
        this.doctorHintText = (android.widget.TextView) bindings[16];
        this.doctorNameText = (android.widget.TextView) bindings[17];
        this.payText = (android.widget.TextView) bindings[14];
        this.payUnitText = (android.widget.TextView) bindings[8];
        this.timeSelectList = (com.sellarel.widget.recyclerview.FullRecyclerView) bindings[18];
        this.serviceTypeText = (android.widget.TextView) bindings[13];
        this.rootScrollView = (com.sellarel.widget.MyScrollView) bindings[12];
        this.unitText = (android.widget.TextView) bindings[15];
        this.buyIcon = (android.widget.ImageView) bindings[10];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The single bit stands for the whole layout.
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

    public static FaceServiceDesFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag string must match the layout's tag exactly as written here. A mismatch throws
        // with the actual tag in the message.
        if (!"layout/fragment_face_serivice_des_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FaceServiceDesFragmentBinding(bindingComponent, view);
    }
}
