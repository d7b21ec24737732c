/*
 * Binds one ServiceNotice to six text views of the service description screen and exposes the
 * layout's other views as fields. The constructor finds every view once through mapBindings, then
 * invalidateAll schedules a first full pass. setDescription registers the model as observed local
 * field 0, so its property changes reach onFieldChange, which sets one bit per property in
 * mDirtyFlags. executeBindings later takes and clears those bits under the object's lock and
 * rewrites only the views whose mask matches them, so mDirtyFlags is the only state shared between
 * the setters and the binding pass.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.ServiceNotice;

public class ActivityServiceDescriptionBinding extends
        android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Gives slots 7–18 by view id; slots 0–6 have no entry here because they are the root and the
     * six bound text views, which mapBindings finds by their tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cloud_toolbar, 7);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 8);
        sViewsWithIds.put(R.id.toolbar_title, 9);
        sViewsWithIds.put(R.id.layout_head, 10);
        sViewsWithIds.put(R.id.divide_head, 11);
        sViewsWithIds.put(R.id.layout_desc, 12);
        sViewsWithIds.put(R.id.layout_agree, 13);
        sViewsWithIds.put(R.id.cb_agree, 14);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.tv_agree, 15);
        sViewsWithIds.put(R.id.layout_duration, 16);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.cbWeek, 17);
        sViewsWithIds.put(R.id.total_fee, 18);
    }

    // views
    public final android.widget.ImageView ivActionbarLeft;
    public final android.widget.TextView tvHeadTitle;
    public final android.widget.CheckBox cbAgree;
    public final android.widget.CheckBox cbWeek;
    public final android.support.v7.widget.Toolbar toolbar;
    public final View divideHead;
    public final android.widget.LinearLayout layoutAgree;
    public final android.widget.LinearLayout layoutDesc;
    public final android.widget.LinearLayout layoutDuration;
    public final android.widget.LinearLayout layoutHead;
    private final android.widget.LinearLayout rootLayout;
    private final android.widget.TextView tvPriceLabel;
    private final android.widget.TextView tvPriceValue;
    public final android.widget.TextView tvToolbarTitle;
    public final android.widget.TextView tvTotalFee;
    public final android.widget.TextView tvAgree;
    public final android.widget.TextView tvDescItem2;
    public final android.widget.TextView tvDescItem1;
    public final android.widget.TextView tvDescItem3;
    // variables
    private ServiceNotice mDescription;

    public ActivityServiceDescriptionBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observed local field, the one the description model uses.
        super(bindingComponent, root, 1);
        // The slot indices must match sViewsWithIds and the layout tags, and the count 19 covers
        // slots 0 to 18; casting a slot to the wrong widget type throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.ivActionbarLeft = (android.widget.ImageView) bindings[8];
        this.tvHeadTitle = (android.widget.TextView) bindings[6];
        this.tvHeadTitle.setTag(null);
        this.cbAgree = (android.widget.CheckBox) bindings[14];
        this.cbWeek = (android.widget.CheckBox) bindings[17];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[7];
        this.divideHead = (android.view.View) bindings[11];
        this.layoutAgree = (android.widget.LinearLayout) bindings[13];
        this.layoutDesc = (android.widget.LinearLayout) bindings[12];
        this.layoutDuration = (android.widget.LinearLayout) bindings[16];
        this.layoutHead = (android.widget.LinearLayout) bindings[10];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvPriceLabel = (android.widget.TextView) bindings[1];
        this.tvPriceLabel.setTag(null);
        this.tvPriceValue = (android.widget.TextView) bindings[5];
        this.tvPriceValue.setTag(null);
        this.tvToolbarTitle = (android.widget.TextView) bindings[9];
        this.tvTotalFee = (android.widget.TextView) bindings[18];
        this.tvAgree = (android.widget.TextView) bindings[15];
        this.tvDescItem2 = (android.widget.TextView) bindings[2];
        this.tvDescItem2.setTag(null);
        this.tvDescItem1 = (android.widget.TextView) bindings[4];
        this.tvDescItem1.setTag(null);
        this.tvDescItem3 = (android.widget.TextView) bindings[3];
        this.tvDescItem3.setTag(null);
        // invalidateAll makes the first pass write every bound view even if setDescription is
        // never called, so with no model the texts are null and the head title shows the
        // not-visible literal.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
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

    /**
     * Passing null is allowed. Bit 0x1 is in every view mask, so a new model, or a null one,
     * recomputes all six texts.
     */
    public void setDescription(ServiceNotice description) {
        updateRegistration(0, description);
        this.mDescription = description;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDescription((ServiceNotice) object, fieldId);
        }
        return false;
    }

    /**
     * Turns each property id into the bit whose mask covers one view: 15 → 0x4 (tvDescItem2), 64 →
     * 0x2 (tvPriceLabel), 88 → 0x8 (tvDescItem1), 21 → 0x10 (tvPriceValue), 99 → 0x20
     * (tvHeadTitle). Id 0 sets 0x1 and refreshes every view, and unlisted ids return false.
     * Content has no bit of its own, so tvDescItem3 is rewritten only on 0x1 or 0x40.
     */
    private boolean onChangeDescription(ServiceNotice Description, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 15: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 64: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 88: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 99: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String DescriptionNote = null;
        java.lang.String DescriptionDescription = null;
        java.lang.String DescriptionContent = null;
        java.lang.String DescriptionExtra = null;
        java.lang.String descriptionTitleText = null;
        java.lang.String DescriptionTitle = null;
        com.sellarel.subscribe.model.ServiceNotice Description = mDescription;
        boolean descriptionVisibleBoolean = false;

        if ((0x7fL & dirtyFlags) != 0) {


            if (((dirtyFlags & 0x49L) != 0)) {

                if (Description != null) {
                    // read Description.note
                    DescriptionNote = Description.getNote();
                }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                if (Description != null) {
                    // read Description.title
                    DescriptionTitle = Description.getTitle();
                }
            }
            if (((dirtyFlags & 0x43L) != 0)) {

                if (Description != null) {
                    // read Description.extra
                    DescriptionExtra = Description.getExtra();
                }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                if (Description != null) {
                    // read Description.visible
                    descriptionVisibleBoolean = Description.isVisible();
                }

                if (((dirtyFlags & 0x61L) != 0)) {
                    if (!descriptionVisibleBoolean) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }


                // read !Description.visible ? "立即购买" : "续费"
                descriptionTitleText = (!descriptionVisibleBoolean) ? "立即购买" : "续费";
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                if (Description != null) {
                    // read Description.description
                    DescriptionDescription = Description.getDescription();
                }
            }
            if (((dirtyFlags & 0x41L) != 0)) {

                if (Description != null) {
                    // read Description.content
                    DescriptionContent = Description.getContent();
                }
            }
        }
        // The write phase repeats the read masks. A view whose value was not recomputed still
        // holds a null local, and writing it would blank that view.
        if ((0x61L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvHeadTitle, descriptionTitleText);
        }
        if ((0x43L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvPriceLabel, DescriptionExtra);
        }
        if ((0x51L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvPriceValue, DescriptionDescription);
        }
        if ((0x45L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvDescItem2, DescriptionTitle);
        }
        if ((0x49L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvDescItem1, DescriptionNote);
        }
        if ((0x41L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvDescItem3, DescriptionContent);
        }
    }

    // dirty flag
    private long mDirtyFlags = -1L;


    /**
     * Accepts only a root tagged with this layout's name. Any other tag, null included, raises a
     * RuntimeException that quotes the tag.
     */
    public static ActivityServiceDescriptionBinding bind(View view, DataBindingComponent bindingComponent) {
        // view tag
        final Object tag = view.getTag();
        if ("layout/activity_service_description_0".equals(tag)) {
            return new ActivityServiceDescriptionBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }

}
