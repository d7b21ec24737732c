/*
 * Fills a service intro screen from a SubscribeService. The title appears twice, along with the
 * avatar, description, price, time, a doctor count and the doctor list, and the subscribed state
 * switches between a back icon and a price label. The service sits in observer slot 0, and
 * onServiceChanged gives each watched field its own bit. executeBindings copies and clears the
 * bits under the lock, then recomputes and writes only the views whose mask contains a set bit.
 * Bit 0x1 (a new service or field 0) and bit 0x100 (invalidateAll) are in every mask, so either
 * one rewrites every view.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.holder.BindingViewHolder;
import com.sellarel.subscribe.model.DoctorInfo;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.DoctorListView;

import java.util.List;

public class ServiceIntroActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cloud_toolbar, 11);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 12);
        viewsWithIds.put(R.id.doc_dec, 13);
    }

    public final ImageView actionbarLeft;
    public final ImageView backIcon;
    public final Toolbar cloudToolbar;
    public final TextView docDec;
    public final ImageView avatar;
    private final LinearLayout rootLayout;
    private final DoctorListView doctorList;
    private final TextView serviceTitle;
    private final TextView priceLayoutText;
    private final TextView serviceDesc;
    private final TextView servicePrice;
    private final TextView serviceTime;
    private final TextView serviceTag;
    public final TextView serviceSummary;
    private SubscribeService service;
    /**
     * Holds -1 until the constructor's invalidateAll replaces it with 0x100.
     */
    private long dirtyFlags = -1;

    public ServiceIntroActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observer slot, which the service takes.
        super(bindingComponent, root, 1);
        // Fourteen slots: the root in 0, the views found by tag in 1 to 10 and the views found by
        // ID in 11 to 13.
        final Object[] bindings = mapBindings(bindingComponent, root, 14, includes, viewsWithIds);
        this.actionbarLeft = (ImageView) bindings[12];
        this.backIcon = (ImageView) bindings[2];
        this.backIcon.setTag(null);
        this.cloudToolbar = (Toolbar) bindings[11];
        this.docDec = (TextView) bindings[13];
        this.avatar = (ImageView) bindings[3];
        this.avatar.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.doctorList = (DoctorListView) bindings[10];
        this.doctorList.setTag(null);
        this.serviceTitle = (TextView) bindings[4];
        this.serviceTitle.setTag(null);
        this.priceLayoutText = (TextView) bindings[5];
        this.priceLayoutText.setTag(null);
        this.serviceDesc = (TextView) bindings[6];
        this.serviceDesc.setTag(null);
        this.servicePrice = (TextView) bindings[7];
        this.servicePrice.setTag(null);
        this.serviceTime = (TextView) bindings[8];
        this.serviceTime.setTag(null);
        this.serviceTag = (TextView) bindings[9];
        this.serviceTag.setTag(null);
        this.serviceSummary = (TextView) bindings[1];
        this.serviceSummary.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x100 is in every mask of executeBindings(), so every view is rewritten.
            dirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * A null service is registered as well. executeBindings then uses not subscribed, a null
     * doctor list, null texts and a count of (0).
     */
    public void setService(SubscribeService service) {
        updateRegistration(0, service);
        this.service = service;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onServiceChanged((SubscribeService) object, fieldId);
        }
        return false;
    }

    /**
     * Each field sets one bit: 89 sets 0x2 for the title, 85 sets 0x4 for the subscribed switch,
     * 31 sets 0x8 for the description, 81 sets 0x10 for the price, 12 sets 0x20 for the time, 36
     * sets 0x40 for the count and 35 sets 0x80 for the doctor list. Field 0 counts as a new
     * service, and any other field returns false.
     */
    private boolean onServiceChanged(SubscribeService Service, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 85: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 31: {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 81: {
                synchronized (this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 12: {
                synchronized (this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 36: {
                synchronized (this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 35: {
                synchronized (this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a field change during the write marks
        // the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        List<DoctorInfo> serviceDoctors = null;
        boolean serviceIconShown = false;
        String serviceSiTitle = null;
        String serviceAndroidStringRStringPriceServicePrice = null;
        String serviceAndroidStringRStringTimeServiceTime = null;
        String doctorCountText = null;
        String serviceIntroduce = null;
        int backIconAndroidViewGONEBackIconAndroidViewVISIBLE = 0;
        String serviceImageUrl = null;
        int priceLayoutTextAndroidViewGONEPriceLayoutTextAndroidViewVISIBLE = 0;
        SubscribeService service = this.service;
        // 0x1ff covers every bit from 0x1 to 0x100, so any pending flag enters this block.
        if ((dirtyFlags & 0x1ffL) != 0) {
            if ((dirtyFlags & 0x105L) != 0) {
                // A null service counts as not subscribed.
                serviceIconShown = (service != null) ? service.isSubscribed() : false;
                if ((dirtyFlags & 0x105L) != 0) {
                    if (serviceIconShown) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x105L) != 0) {
                    if (serviceIconShown) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
                // Example: a subscribed service gives backIcon VISIBLE and priceLayoutText GONE,
                // and an unsubscribed one swaps them, so the two are always opposite.
                priceLayoutTextAndroidViewGONEPriceLayoutTextAndroidViewVISIBLE = serviceIconShown ? android.view.View.GONE : android.view.View.VISIBLE;
                backIconAndroidViewGONEBackIconAndroidViewVISIBLE = serviceIconShown ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x141L) != 0) {
                // Builds text such as (3) for three doctors, and a null service gives (0). Field
                // 36 updates only this count; the list follows field 35, bit 0x80.
                doctorCountText = "(" + ((service != null) ? service.getDoctors().size() : 0) + ")";
            }
            if ((dirtyFlags & 0x181L) != 0) {
                if (service != null) {
                    serviceDoctors = service.getDoctors();
                }
            }
            // One title string feeds both serviceTitle and serviceSummary.
            if ((dirtyFlags & 0x103L) != 0) {
                if (service != null) {
                    serviceSiTitle = service.getTitle();
                }
            }
            // No watched field maps to the avatar, so only a new service or a full refresh reloads
            // it.
            if ((dirtyFlags & 0x101L) != 0) {
                if (service != null) {
                    serviceImageUrl = service.getAvatar();
                }
            }
            if ((dirtyFlags & 0x109L) != 0) {
                if (service != null) {
                    serviceIntroduce = service.getDescription();
                }
            }
            if ((dirtyFlags & 0x121L) != 0) {
                if (service != null) {
                    serviceAndroidStringRStringTimeServiceTime = service.getTime();
                }
            }
            // Field 81 sets 0x10, which only this mask reads, so a price change rewrites
            // servicePrice alone.
            if ((dirtyFlags & 0x111L) != 0) {
                if (service != null) {
                    serviceAndroidStringRStringPriceServicePrice = service.getPrice();
                }
            }
        }
        if ((dirtyFlags & 0x105L) != 0) {
            this.backIcon.setVisibility(backIconAndroidViewGONEBackIconAndroidViewVISIBLE);
            this.priceLayoutText.setVisibility(priceLayoutTextAndroidViewGONEPriceLayoutTextAndroidViewVISIBLE);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            // The URL, null for a null service, is passed to BindingViewHolder.loadImage.
            BindingViewHolder.loadImage(this.avatar, serviceImageUrl);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Receives null when the service is null.
            this.doctorList.setDoctors(serviceDoctors);
        }
        if ((dirtyFlags & 0x103L) != 0) {
            // Both views receive the same string.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceTitle, serviceSiTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceSummary, serviceSiTitle);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceDesc, serviceIntroduce);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.servicePrice, serviceAndroidStringRStringPriceServicePrice);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceTime, serviceAndroidStringRStringTimeServiceTime);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceTag, doctorCountText);
        }
    }

    public static ServiceIntroActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/subscribe_activity_service_intro_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceIntroActivityBinding(bindingComponent, view);
    }
}
