/*
 * Shows a SubscribeService's title and, depending on its state, a status icon, a content area and
 * a divider. setService registers the service in observer slot 0, so its field changes come back
 * through onServiceChanged, which turns each field into a bit. executeBindings copies and clears
 * the bits, recomputes the visibility under mask 0xd and the title under mask 0xb, and writes only
 * those views. Any state other than 1 shows the three views, and state 1 hides them.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.StatusMenu;
import com.sellarel.widget.PopMenuButton;

public class ServiceDetailActivityBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cloud_toolbar, 5);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 6);
        viewsWithIds.put(R.id.popButton, 7);
        viewsWithIds.put(R.id.fragment_message, 8);
        viewsWithIds.put(R.id.status_menu, 9);
    }

    public final ImageView actionbarLeft;
    public final ImageView statusIcon;
    public final Toolbar cloudToolbar;
    public final FrameLayout fragmentMessage;
    private final LinearLayout rootLayout;
    private final RelativeLayout contentLayout;
    private final View divider;
    public final PopMenuButton popButton;
    public final StatusMenu statusMenu;
    public final TextView serviceName;
    private SubscribeService service;
    /**
     * Holds -1 until the constructor's invalidateAll replaces it with 0x8.
     */
    private long dirtyFlags = -1;

    public ServiceDetailActivityBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observer slot, which the service takes.
        super(bindingComponent, root, 1);
        // Ten slots: the root in 0, the views found by tag in 1 to 4 and the views found by ID in
        // 5 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewsWithIds);
        this.actionbarLeft = (ImageView) bindings[6];
        this.statusIcon = (ImageView) bindings[2];
        this.statusIcon.setTag(null);
        this.cloudToolbar = (Toolbar) bindings[5];
        this.fragmentMessage = (FrameLayout) bindings[8];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (RelativeLayout) bindings[3];
        this.contentLayout.setTag(null);
        this.divider = (View) bindings[4];
        this.divider.setTag(null);
        this.popButton = (PopMenuButton) bindings[7];
        this.statusMenu = (StatusMenu) bindings[9];
        this.serviceName = (TextView) bindings[1];
        this.serviceName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in both masks of executeBindings() (0xd and 0xb), so both the name and the visibility are
            // reapplied.
            dirtyFlags = 0x8L;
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
     * Bit 0x1 is in both masks, so a new service, null included, rewrites the name and all three
     * visibilities.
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
     * Field 89 sets 0x2, which only mask 0xb reads, so it rewrites the name. Field 77 sets 0x4,
     * which only 0xd reads, so it rewrites the visibilities. Field 0 counts as a new service, and
     * other fields return false and schedule no rebind.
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
            case 77: {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // This local hides the serviceName view field, so the view is reached below as
        // this.serviceName.
        String serviceName = null;
        int serviceState = 0;
        int contentVisibility = 0;
        boolean serviceServiceType = false;
        SubscribeService service = this.service;
        if ((dirtyFlags & 0xfL) != 0) {
            if ((dirtyFlags & 0xdL) != 0) {
                // A null service gives state 0, which is not 1, so the views show.
                serviceState = (service != null) ? service.getState() : 0;
                serviceServiceType = (serviceState != 1);
                if ((dirtyFlags & 0xdL) != 0) {
                    if (serviceServiceType) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
                // Example: state 1 gives GONE, and state 0 or 2 gives VISIBLE.
                contentVisibility = serviceServiceType ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0xbL) != 0) {
                // With a null service, serviceName stays null and setText receives null.
                if (service != null) {
                    serviceName = service.getTitle();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // The three views always get the same visibility.
            this.statusIcon.setVisibility(contentVisibility);
            this.contentLayout.setVisibility(contentVisibility);
            this.divider.setVisibility(contentVisibility);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.serviceName, serviceName);
        }
    }

    public static ServiceDetailActivityBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/subscribe_activity_service_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceDetailActivityBinding(bindingComponent, view);
    }
}
