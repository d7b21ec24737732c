/*
 * Binds a service list item to a ServiceMenuItem, showing its icon, its name and either a single
 * price or a discounted price pair. setItem stores the item, registers it as observable slot 0,
 * sets dirty bit 0x1 and asks for a rebind; a change reported by the item sets the same bit
 * through onFieldChange. invalidateAll sets bit 0x2 instead. executeBindings takes and clears the
 * flags under the lock, reads the item once, and rewrites all five views when either bit is set.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BannerViewHolder;
import com.sellarel.subscribe.model.ServiceMenuItem;

public class ServiceItemItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Stays null because every view slot comes from a binding tag and none is found by id.
     */
    private static final SparseIntArray sViewsWithIds = null;

    // views
    public final ImageView ivIcon;
    public final TextView tvDiscount;
    public final TextView tvPrice;
    public final TextView tvPriceAfter;
    public final TextView tvTitle;
    private final RelativeLayout rlRoot;
    // variables
    private ServiceMenuItem mItem;

    // runtime
    private long mDirtyFlags = -1;

    public ServiceItemItemBinding(DataBindingComponent bindingComponent, View root) {

        // One observable slot, index 0, which setItem uses for the item.
        super(bindingComponent, root, 1);

        // Six slots: the root at 0 and the bound views at 1 to 5; each gets its tag cleared after
        // mapping.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.rlRoot = (RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.tvDiscount = (TextView) bindings[3];
        this.tvDiscount.setTag(null);
        this.tvPriceAfter = (TextView) bindings[4];
        this.tvPriceAfter.setTag(null);
        this.tvPrice = (TextView) bindings[5];
        this.tvPrice.setTag(null);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 means "rebind everything". It falls inside the 0x3 mask that executeBindings
            // checks, so the first pass fills every view even before setItem is called.
            mDirtyFlags = 0x2L;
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

    public void setItem(ServiceMenuItem item) {
        // Moves the change listener from any earlier item to this one, so later changes on the old
        // item no longer dirty this binding.
        this.updateRegistration(0, item);
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding that its item property changed, before the rebind is
        // requested.
        this.notifyPropertyChanged(78);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ServiceMenuItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeItem(ServiceMenuItem item, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the item dirty. Any other id returns false, and the base class
            // schedules no rebind for it.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        java.lang.String itemImageUrl = null;
        float itemBasic = 0;
        java.lang.String itemUnitTvDiscounts = null;
        java.lang.String itemUnitTvPriceAndTvPriceAfterAndItemUnitAndItemName = null;
        boolean tvPriceTvDiscountsBooleanTrueTvPriceTvDiscountsBooleanFalseI = false;
        java.lang.String itemName = null;
        java.lang.String tvDiscountsGetResourcesGetStringRStringDiscountItemCharge = null;
        int tvPriceAfterAndroidVisibilityGone = 0;
        float itemCharge = 0;
        int tvPriceVisibility = 0;

        // Copying and resetting the flags under one lock means a flag set from another thread
        // during the pass is kept for the next pass rather than lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServiceMenuItem item = mItem;
        if ((dirtyFlags & 0x3l) != 0) {

            // With a null item every value keeps its default: charge and basic stay 0, and name,
            // unit and url stay null.
            if (item != null) {
                itemCharge = item.getCharge();
                itemUnitTvDiscounts = item.getUnit();
                itemName = item.getName();
                itemImageUrl = item.getImageUrl();
                itemBasic = item.getBasic();
            }

            tvDiscountsGetResourcesGetStringRStringDiscountItemCharge = tvDiscount.getResources().getString(R.string.discount) + itemCharge;
            // This is an exact float comparison, and equal charge and basic means no discount.
            // Example: charge 80 and basic 80 show only tvPriceAfter; charge 60 and basic 80 hide
            // it and show tvPrice and tvDiscount.
            tvPriceTvDiscountsBooleanTrueTvPriceTvDiscountsBooleanFalseI = itemCharge == itemBasic;
            // Adding a float to a String builds the price text: basic 80 with unit "h" gives
            // "80.0h". A null item gives "0.0null".
            itemUnitTvPriceAndTvPriceAfterAndItemUnitAndItemName = itemBasic + itemUnitTvDiscounts;

            if ((dirtyFlags & 0x3l) != 0) {
                if (tvPriceTvDiscountsBooleanTrueTvPriceTvDiscountsBooleanFalseI) {
                    dirtyFlags |= 0x8l;
                    dirtyFlags |= 0x20l;
                } else {
                    dirtyFlags |= 0x4l;
                    dirtyFlags |= 0x10l;
                }
            }

            // The discount text is the discount string resource, then the charge, then the unit.
            // Example: charge 60 with unit "h" gives that label followed by "60.0h".
            tvDiscountsGetResourcesGetStringRStringDiscountItemCharge = tvDiscountsGetResourcesGetStringRStringDiscountItemCharge + itemUnitTvDiscounts;
            tvPriceAfterAndroidVisibilityGone = (tvPriceTvDiscountsBooleanTrueTvPriceTvDiscountsBooleanFalseI) ? View.VISIBLE : View.GONE;
            // tvPrice and tvDiscount share this value, so they show or hide together, always
            // opposite to tvPriceAfter.
            tvPriceVisibility = (tvPriceTvDiscountsBooleanTrueTvPriceTvDiscountsBooleanFalseI) ? View.GONE : View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0x3l) != 0) {

            // Receives a null url when the item is null.
            BannerViewHolder.loadImage2(this.ivIcon, itemImageUrl);
            TextViewBindingAdapter.setText(this.tvDiscount, tvDiscountsGetResourcesGetStringRStringDiscountItemCharge);
            this.tvDiscount.setVisibility(tvPriceVisibility);
            TextViewBindingAdapter.setText(this.tvPriceAfter, itemUnitTvPriceAndTvPriceAfterAndItemUnitAndItemName);
            this.tvPriceAfter.setVisibility(tvPriceAfterAndroidVisibilityGone);
            // tvPrice and tvPriceAfter get the same text; only their visibility differs.
            TextViewBindingAdapter.setText(this.tvPrice, itemUnitTvPriceAndTvPriceAfterAndItemUnitAndItemName);
            this.tvPrice.setVisibility(tvPriceVisibility);
            TextViewBindingAdapter.setText(this.tvTitle, itemName);
        }
    }

    public static ServiceItemItemBinding bind(View view, DataBindingComponent bindingComponent) {

        if (!"layout/service_item_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }

        return new ServiceItemItemBinding(bindingComponent, view);
    }
}
