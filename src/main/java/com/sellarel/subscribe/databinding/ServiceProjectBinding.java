/*
 * Fills one row of the item_service_project layout from an observable ServiceModule. It loads an
 * image, sets the visibility of an icon, a price view and a subtitle, and sets two texts derived
 * from the item's type, price, coupon count and custom-service tip. setItem registers the item as
 * local field 0 and marks it dirty, and later property changes arrive through onFieldChange and
 * onChangeItem, which set one flag bit per field. executeBindings snapshots and clears the flags,
 * then adds higher bits that record which branch applies, so it computes only the values needed
 * for the current case and writes only the views whose input bits are set.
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

import com.sellarel.framework.util.StringUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BannerViewHolder;
import com.sellarel.subscribe.model.ServiceModule;

public class ServiceProjectBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only slots 7 to 9 are found by id; slots 1 to 6 are bound views located through their
     * binding tags, which the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_isp_price_hide, 7);
        sViewsWithIds.put(R.id.tv_isp_price_integer_hide, 8);
        sViewsWithIds.put(R.id.tv_isp_title, 9);
    }

    public final ImageView ivIcon;
    public final TextView tvPrice;
    public final ImageView ivArrow;
    private final RelativeLayout rootLayout;
    private final TextView tvSubtitle;
    public final TextView tvName;
    public final TextView tvPriceHide;
    public final TextView tvUnit;
    public final TextView tvPriceInteger;
    public final TextView tvTitle;
    /**
     * When null, executeBindings treats the row as a non-data item with no tip, no price and no
     * coupons: icon, price and subtitle are hidden, tvName is empty and tvUnit gets the fixed free
     * label.
     */
    private ServiceModule item;
    // Bit 0: item replaced, bits 1-2: item properties changed, bit 3: full rebind requested.
    private long dirtyFlags = -1;

    public ServiceProjectBinding(DataBindingComponent bindingComponent, View view) {
        // One local field slot, which setItem fills with the item, so its observable changes reach
        // onFieldChange with localFieldId 0.
        super(bindingComponent, view, 1);
        Object[] bindings = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[5];
        this.ivIcon.setTag(null);
        this.tvPrice = (TextView) bindings[6];
        this.tvPrice.setTag(null);
        this.ivArrow = (ImageView) bindings[1];
        this.ivArrow.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvSubtitle = (TextView) bindings[4];
        this.tvSubtitle.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.tvPriceHide = (TextView) bindings[7];
        this.tvUnit = (TextView) bindings[3];
        this.tvUnit.setTag(null);
        this.tvPriceInteger = (TextView) bindings[8];
        this.tvTitle = (TextView) bindings[9];
        setRootTag(view);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 8 is in every mask that executeBindings tests (15, 13, 11, 9), so a full
            // invalidation recomputes and writes every output.
            this.dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public void setItem(ServiceModule item) {
        // Registering before assigning moves the listener from any previous item to this one;
        // passing null just drops the old registration.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // Announces property id 79 to this binding's own listeners; the rebind request then runs
        // executeBindings with bit 1 set.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((ServiceModule) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Maps an item property to a dirty bit. fieldId 0 marks the whole item. 52 sets bit 2, which
     * among the output masks only 11 (the image) includes. 91 sets bit 4, which only mask 13 (type
     * and texts) includes. Any other id is ignored and reported as no change.
     */
    private boolean onChangeItem(ServiceModule item, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            case 52:
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            case 91:
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String typeData = null;
        ServiceModule item = this.item;
        int iconVisibility = 0;
        ServiceModule.ModuleExt ext = null;
        String priceInteger = null;
        int showIcon = 0;
        String type = null;
        boolean isPriceEmpty = false;
        int subtitleVisibility = 0;
        String price = null;
        int couponNum = 0;
        int noTipCustomService = 0;
        // Mask 13 (bits 1, 4, 8) gates the type check and the two text outputs; mask 11 (bits 1,
        // 2, 8) gates the image; mask 9 (bits 1, 8) gates the tip-based visibilities.
        if ((13 & dirtyFlags) != 0) {
            typeData = ServiceModule.TYPE_DATA;
        }
        boolean isTypeData;
        int priceVisibility;
        boolean hasTipCustomService;
        String imageUrl;
        if ((15 & dirtyFlags) != 0) {
            if ((13 & dirtyFlags) != 0) {
                if (item != null) {
                    type = item.getType();
                }
                // A null item or null type counts as not data; the comparison with TYPE_DATA
                // ignores case.
                if (type != null) {
                    isTypeData = type.equalsIgnoreCase(typeData);
                } else {
                    isTypeData = false;
                }
                if ((13 & dirtyFlags) != 0) {
                    // Above bit 8 the flags stop tracking input changes and record which branch
                    // applies. 64 and 16777216 mean the item is not data, so the price texts are
                    // needed; the two bits set for the data case are not tested by any later step.
                    if (isTypeData) {
                        dirtyFlags |= 128 | 33554432;
                    } else {
                        dirtyFlags |= 64 | 16777216;
                    }
                }
            } else {
                isTypeData = false;
            }
            if ((11 & dirtyFlags) != 0 && item != null) {
                imageUrl = item.getImageUrl();
            } else {
                imageUrl = null;
            }
            if ((9 & dirtyFlags) != 0) {
                if (item != null) {
                    hasTipCustomService = item.hasTipCustomService();
                } else {
                    hasTipCustomService = false;
                }
                priceVisibility = hasTipCustomService ? 0 : 8;
                if ((9 & dirtyFlags) != 0) {
                    if (hasTipCustomService) {
                        // With a tip, 16, 65536 and 4194304 stay clear, so the coupon count and
                        // the no-tip icon logic are skipped.
                        dirtyFlags |= 32 | 131072 | 8388608;
                    } else {
                        dirtyFlags |= 16 | 65536 | 4194304;
                    }
                }
            } else {
                priceVisibility = 0;
                hasTipCustomService = false;
            }
        } else {
            imageUrl = null;
            priceVisibility = 0;
            isTypeData = false;
            hasTipCustomService = false;
        }
        int couponVisibility;
        int hasCoupon;
        // 16842816 is 16777216 + 65536 + 64, so ext is read whenever either the price texts or the
        // coupon count are needed.
        if ((16842816 & dirtyFlags) != 0) {
            if (item != null) {
                ext = item.getExt();
            }
            if ((16777280 & dirtyFlags) != 0) {
                if (ext != null) {
                    price = ext.price;
                } else {
                    price = null;
                }
                // 262144 records a non-empty price and is the only path to the comparison with
                // 0.00; 524288 records an empty one, and an empty price later forces isFree to
                // true.
                isPriceEmpty = StringUtils.isEmpty(price);
                if ((16777280 & dirtyFlags) != 0) {
                    if (isPriceEmpty) {
                        dirtyFlags |= 524288;
                    } else {
                        dirtyFlags |= 262144;
                    }
                }
            }
            if ((65536 & dirtyFlags) != 0) {
                if (ext != null) {
                    couponNum = ext.couponNum;
                }
                if (couponNum > 0) {
                    hasCoupon = 1;
                } else {
                    hasCoupon = 0;
                }
                if ((65536 & dirtyFlags) != 0) {
                    if (hasCoupon != 0) {
                        dirtyFlags |= 2097152;
                    } else {
                        dirtyFlags |= 1048576;
                    }
                }
                // For example, couponNum 2 gives hasCoupon 1 and couponVisibility 0, while 0 or a
                // negative count gives 8.
                couponVisibility = hasCoupon != 0 ? 0 : 8;
            } else {
                couponVisibility = 0;
                hasCoupon = 0;
            }
        } else {
            couponVisibility = 0;
            hasCoupon = 0;
            price = null;
            isPriceEmpty = false;
            ext = null;
        }
        if ((4194304 & dirtyFlags) != 0) {
            if (!hasTipCustomService) {
                noTipCustomService = 1;
            } else {
                noTipCustomService = 0;
            }
            if ((4194304 & dirtyFlags) != 0) {
                if (noTipCustomService != 0) {
                    dirtyFlags |= 32768;
                } else {
                    dirtyFlags |= 16384;
                }
            }
        }
        if ((9 & dirtyFlags) != 0) {
            // With a tip the subtitle is hidden; without one it takes the coupon visibility, so it
            // is shown only when couponNum is above zero.
            subtitleVisibility = hasTipCustomService ? 8 : couponVisibility;
        }
        // Reached only on the no-tip path. It reads couponNum again from ext, or keeps the earlier
        // value when ext is null, so hasCoupon ends up the same as above.
        if ((32768 & dirtyFlags) != 0) {
            if (item != null) {
                ext = item.getExt();
            }
            if ((ext != null ? ext.couponNum : couponNum) > 0) {
                hasCoupon = 1;
            } else {
                hasCoupon = 0;
            }
            if ((65536 & dirtyFlags) != 0) {
                if (hasCoupon != 0) {
                    dirtyFlags |= 2097152;
                } else {
                    dirtyFlags |= 1048576;
                }
            }
        }
        // Only a non-empty price is compared with 0.00; an empty price is made free a few steps
        // below.
        boolean isFree = (262144 & dirtyFlags) != 0 ? StringUtils.isEqual(price, "0.00") : false;
        if ((4194304 & dirtyFlags) != 0) {
            // Without a tip the icon follows hasCoupon; with a tip the mask-9 block below forces
            // it on.
            showIcon = noTipCustomService == 0 ? 0 : hasCoupon;
        }
        if ((16777280 & dirtyFlags) != 0) {
            if (isPriceEmpty) {
                isFree = true;
            }
            if ((64 & dirtyFlags) != 0) {
                if (isFree) {
                    dirtyFlags |= 512;
                } else {
                    dirtyFlags |= 256;
                }
            }
            if ((16777216 & dirtyFlags) != 0) {
                if (isFree) {
                    dirtyFlags |= 8192;
                } else {
                    dirtyFlags |= 4096;
                }
            }
        } else {
            isFree = false;
        }
        if ((9 & dirtyFlags) != 0) {
            if (hasTipCustomService) {
                showIcon = 1;
            }
            if ((9 & dirtyFlags) != 0) {
                if (showIcon != 0) {
                    dirtyFlags |= 2048;
                } else {
                    dirtyFlags |= 1024;
                }
            }
            // Worked case: with no tip and couponNum 0, showIcon stays 0 and the icon gets 8; with
            // a tip it gets 0 whatever the coupons.
            iconVisibility = showIcon != 0 ? 0 : 8;
        }
        if ((256 & dirtyFlags) != 0 && ext != null) {
            priceInteger = ext.getPriceInteger();
        }
        String priceWithUnit;
        if ((4096 & dirtyFlags) != 0) {
            String priceDecimal;
            String unit;
            if (ext != null) {
                priceDecimal = ext.getPriceDecimal();
                unit = ext.unit;
            } else {
                unit = null;
                priceDecimal = null;
            }
            // Joins the decimal part and the unit into the suffix text used when the price is not
            // free.
            priceWithUnit = priceDecimal + unit;
        } else {
            priceWithUnit = null;
        }
        // A free item shows the fixed escaped label in place of the integer part; otherwise the
        // integer part from ext is used.
        String priceText = (64 & dirtyFlags) != 0 ? isFree ? "\u514d\u8d39" : priceInteger : null;
        String suffixText = (16777216 & dirtyFlags) != 0 ? isFree ? "" : priceWithUnit : null;
        String integerText;
        // A data-type item ends with both texts empty, whatever its price.
        if ((13 & dirtyFlags) != 0) {
            integerText = isTypeData ? "" : priceText;
            if (isTypeData) {
                suffixText = "";
            }
        } else {
            suffixText = null;
            integerText = null;
        }
        if ((9 & dirtyFlags) != 0) {
            this.ivIcon.setVisibility(iconVisibility);
            this.tvPrice.setVisibility(priceVisibility);
            this.tvSubtitle.setVisibility(subtitleVisibility);
        }
        if ((11 & dirtyFlags) != 0) {
            // Loads the item's image into ivArrow through BannerViewHolder.loadImage2, passing
            // null when there is no item.
            BannerViewHolder.loadImage2(this.ivArrow, imageUrl);
        }
        if ((13 & dirtyFlags) != 0) {
            // tvName receives the suffix text and tvUnit the integer text. Worked case: a non-data
            // item with no tip and price 0.00 leaves tvName empty and puts the free label in
            // tvUnit.
            TextViewBindingAdapter.setText(this.tvName, suffixText);
            TextViewBindingAdapter.setText(this.tvUnit, integerText);
        }
    }

    public static ServiceProjectBinding bind(View view, DataBindingComponent bindingComponent) {
        if ("layout/item_service_project_0".equals(view.getTag())) {
            return new ServiceProjectBinding(bindingComponent, view);
        } else {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
    }


}
