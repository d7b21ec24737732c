/*
 * Binds a ServiceNotice model to one card-style list item: an icon, the card background and four
 * text views. setModel registers the model for change callbacks and marks it dirty. Each model
 * property change arrives through onFieldChange and sets its own dirty bit. executeBindings later
 * takes the bits under a lock and recomputes and writes only the views whose inputs changed. Bit
 * 0x1 means the model was replaced, bits 0x2 to 0x20 each track one model property, and 0x40 means
 * everything must be redrawn.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.model.ServiceNotice;

public class ActivityMembershipServiceItemBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = null;
    }

    public final ImageView mIcon;
    public final TextView mPriceText;
    public final TextView mNameText;
    public final TextView mDetailText;
    public final TextView mDescText;
    private final LinearLayout mContainer;
    private final CardView mCard;
    private ServiceNotice mModel;
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces this with 0x40
     * before any binding pass runs.
     */
    private long mDirtyFlags = -1;

    public ActivityMembershipServiceItemBinding(DataBindingComponent bindingComponent, View view) {
        // The 1 is the number of observed local fields; slot 0 is the model registered in
        // setModel.
        super(bindingComponent, view, 1);
        // sIncludes and sViewsWithIds are both null, so all seven slots are found through the
        // layout's tags. Index 0 is the root container and 1 to 6 are the children cast below.
        final Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
        this.mIcon = (ImageView) bindings[2];
        // Each view taken from bindings has its tag cleared after lookup, leaving the tag free for
        // other uses.
        this.mIcon.setTag(null);
        this.mContainer = (LinearLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mCard = (CardView) bindings[1];
        this.mCard.setTag(null);
        this.mPriceText = (TextView) bindings[4];
        this.mPriceText.setTag(null);
        this.mNameText = (TextView) bindings[6];
        this.mNameText.setTag(null);
        this.mDetailText = (TextView) bindings[3];
        this.mDetailText.setTag(null);
        this.mDescText = (TextView) bindings[5];
        this.mDescText.setTag(null);
        setRootTag(view);
        // Marks everything dirty and schedules the first pass. Until setModel is called, the views
        // show the null-model defaults: icon INVISIBLE, title "--" and price view VISIBLE.
        invalidateAll();
    }

    public static ActivityMembershipServiceItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this exact layout tag. Any other view, including one with no
        // tag, makes bind throw instead of building a binding over the wrong views.
        if (!"layout/activity_membership_service_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMembershipServiceItemBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x40 is part of every mask in executeBindings, so the next pass recomputes and
                // sets every view.
                mDirtyFlags = 0x40l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings pass clears the
            // flags. It becomes true again after any setModel call or model property change.
            return mDirtyFlags != 0;
        }
    }

    public void setModel(ServiceNotice model) {
        // Registers the new model under local field 0 so that its property changes reach
        // onFieldChange.
        updateRegistration(0, model);
        mModel = model;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new model refreshes all views on the next pass.
            mDirtyFlags |= 0x1l;
        }
        // Announces property id 80 to this binding's own observers before the rebind is scheduled.
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed. Any other id is ignored and reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((ServiceNotice) object, fieldId);
        }
        return false;
    }

    // fieldId values are the generated property ids of the model
    private boolean onChangeModel(ServiceNotice model, int fieldId) {
        // Each recognized property id sets one bit and returns true; unknown ids return false and
        // mark nothing. Id 0 sets the whole-model bit 0x1. For example, id 99 sets 0x4, which only
        // the 0x45 mask contains, so the next pass updates just the icon visibility.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
            case 32: {
                synchronized (this) {
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
            case 99: {
                synchronized (this) {
                    mDirtyFlags |= 0x4l;
                }
                return true;
            }
            case 64: {
                synchronized (this) {
                    mDirtyFlags |= 0x8l;
                }
                return true;
            }
            case 88: {
                synchronized (this) {
                    mDirtyFlags |= 0x10l;
                }
                return true;
            }
            case 38: {
                synchronized (this) {
                    mDirtyFlags |= 0x20l;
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
            // The flags are copied and cleared under the lock. A change that arrives while this
            // pass runs sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // These defaults are what the views receive when the model is null: false, 0 or null.
        boolean modelIsEnabled = false;
        int detailTextColor = 0;
        int priceVisibility = 0;
        int iconVisibility = 0;
        int descTextColor = 0;
        Spanned modelTitleHtml = null;
        int cardBackgroundColor = 0;
        java.lang.String modelNote = null;
        java.lang.String modelFooter = null;
        com.sellarel.subscribe.model.ServiceNotice model = mModel;
        boolean modelIsVisible = false;
        java.lang.String modelExtra = null;
        boolean modelTitleHtmlNull = false;
        java.lang.CharSequence priceText = null;

        // 0x7f covers bits 0x1 to 0x40. Each inner block combines the model bit 0x1, the
        // invalidate bit 0x40 and one property bit, e.g. 0x51 = 0x40 | 0x10 | 0x1 for the note
        // (property id 88).
        if ((dirtyFlags & 0x7fl) != 0) {


                if ((dirtyFlags & 0x51l) != 0) {

                        if (model != null) {
                            modelNote = model.getNote();
                        }


                }
                // 0x61 adds bit 0x20 (property id 38), which covers the footer.
                if ((dirtyFlags & 0x61l) != 0) {

                        if (model != null) {
                            modelFooter = model.getFooter();
                        }


                }
                // 0x49 adds bit 0x8 (property id 64), which covers the extra text.
                if ((dirtyFlags & 0x49l) != 0) {

                        if (model != null) {
                            modelExtra = model.getExtra();
                        }


                }
                // 0x45 adds bit 0x4 (property id 99), which covers the visibility flag.
                if ((dirtyFlags & 0x45l) != 0) {

                        if (model != null) {
                            modelIsVisible = model.isVisible();
                        }
                    if((dirtyFlags & 0x45l) != 0) {
                        if(modelIsVisible) {
                                dirtyFlags |= 0x1000l;
                        }
                        else {
                                dirtyFlags |= 0x800l;
                        }
                    }


                        // A hidden icon uses INVISIBLE rather than GONE, so it keeps its space in
                        // the row.
                        iconVisibility = modelIsVisible ? View.VISIBLE : View.INVISIBLE;


                }
                // 0x41 has no property bit. The title is re-read only when the model is replaced
                // or everything is invalidated, never on a single property change.
                if ((dirtyFlags & 0x41l) != 0) {


                        if (model != null) {
                            modelTitleHtml = model.getTitleHtml();
                        }


                        // A null model also reaches this point with a null title, so the price
                        // view then shows "--".
                        modelTitleHtmlNull = modelTitleHtml == null;
                    if((dirtyFlags & 0x41l) != 0) {
                        if(modelTitleHtmlNull) {
                                dirtyFlags |= 0x40000l;
                        }
                        else {
                                dirtyFlags |= 0x20000l;
                        }
                    }


                        // show a placeholder when there is no title
                        priceText = modelTitleHtmlNull ? "--" : modelTitleHtml;


                }
                // 0x43 adds bit 0x2 (property id 32). That enabled flag drives four view
                // properties at once: card color, price visibility and two text colors.
                if ((dirtyFlags & 0x43l) != 0) {

                        if (model != null) {
                            modelIsEnabled = model.isEnabled();
                        }
                    if((dirtyFlags & 0x43l) != 0) {
                        if(modelIsEnabled) {
                                dirtyFlags |= 0x100l;
                                    dirtyFlags |= 0x400l;
                                    dirtyFlags |= 0x4000l;
                                    dirtyFlags |= 0x10000l;
                        }
                        else {
                                dirtyFlags |= 0x80l;
                                    dirtyFlags |= 0x200l;
                                    dirtyFlags |= 0x2000l;
                                    dirtyFlags |= 0x8000l;
                        }
                    }


                        detailTextColor = modelIsEnabled ? Color.parseColor("#8e8e8e") : Color.parseColor("#1a1a1a");
                        descTextColor = modelIsEnabled ? Color.parseColor("#b5b5b5") : Color.parseColor("#808080");
                        cardBackgroundColor = modelIsEnabled ? Color.parseColor("#b6b6b6") : Color.parseColor("#2ac1c3");
                        // When enabled, the price view is GONE and takes no space. When disabled,
                        // or when the model is null, it is VISIBLE.
                        priceVisibility = modelIsEnabled ? View.GONE : View.VISIBLE;
                }
        }
        // The write blocks reuse the same masks as the reads above, so a view is touched only in a
        // pass where its value was just computed.
        if ((dirtyFlags & 0x45l) != 0) {

            this.mIcon.setVisibility(iconVisibility);
        }
        if ((dirtyFlags & 0x43l) != 0) {

            this.mCard.setCardBackgroundColor(cardBackgroundColor);
            this.mPriceText.setVisibility(priceVisibility);
            this.mDetailText.setTextColor(detailTextColor);
            this.mDescText.setTextColor(descTextColor);
        }
        if ((dirtyFlags & 0x41l) != 0) {

            // mPriceText gets the title HTML or "--", while its visibility comes from the enabled
            // block above.
            TextViewBindingAdapter.setText(this.mPriceText, priceText);
        }
        if ((dirtyFlags & 0x61l) != 0) {

            // mNameText shows the footer and mDetailText the extra text. With a null model, both
            // are set to null.
            TextViewBindingAdapter.setText(this.mNameText, modelFooter);
        }
        if ((dirtyFlags & 0x49l) != 0) {

            TextViewBindingAdapter.setText(this.mDetailText, modelExtra);
        }
        if ((dirtyFlags & 0x51l) != 0) {

            // mDescText shows the note and, like the other texts, is written only when bit 0x10,
            // 0x1 or 0x40 is set.
            TextViewBindingAdapter.setText(this.mDescText, modelNote);
        }
    }
}
