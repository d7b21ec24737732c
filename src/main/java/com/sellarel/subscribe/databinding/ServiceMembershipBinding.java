/*
 * Holds references to a membership screen's root, toolbar, back image, title and RecyclerView,
 * with no model bound. executeBindings only copies and clears the bits, so a rebind pass writes no
 * views. invalidateAll sets bit 0x1, which keeps hasPendingBindings true until that pass runs.
 * bind checks the root's tag before it builds the binding.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class ServiceMembershipBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cloud_toolbar, 1);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 2);
        viewsWithIds.put(R.id.toolbar_title, 3);
        viewsWithIds.put(R.id.rv_membership, 4);
    }

    public final ImageView actionbarLeft;
    public final Toolbar cloudToolbar;
    private final LinearLayout rootLayout;
    public final RecyclerView rvMembership;
    public final TextView toolbarTitle;
    private long dirtyFlags = -1;

    public ServiceMembershipBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observer slots, so nothing is watched.
        super(bindingComponent, root, 0);
        // Five slots: the root in 0 and every other view by ID in 1 to 4, so only the root's tag
        // is cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, viewsWithIds);
        this.actionbarLeft = (ImageView) bindings[2];
        this.cloudToolbar = (Toolbar) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvMembership = (RecyclerView) bindings[4];
        this.toolbarTitle = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bits is all a pass does here; it ends the pending state that
        // hasPendingBindings reports.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ServiceMembershipBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than this layout's tag string, including none, throws a RuntimeException
        // that quotes the tag.
        if (!"layout/activity_membership_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ServiceMembershipBinding(bindingComponent, view);
    }
}
