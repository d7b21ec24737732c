/*
 * Shows one string in a TextView on a detail screen that has no observed model. setContent stores
 * the string and sets bit 0x1, and invalidateAll sets bit 0x2. executeBindings copies and clears
 * the bits under the lock and, if either bit is set, writes the string into webContent. bind
 * checks the root's tag before it builds the binding.
 */
package com.sellarel.subscribe.databinding;

import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class MessageDetailOnlyWebBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.cloud_toolbar, 2);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 3);
        viewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_right, 4);
        viewsWithIds.put(com.sellarel.mcloud.R.id.fragment_message_detail, 5);
    }

    public final ImageView actionbarLeft;
    public final ImageView actionbarRight;
    public final Toolbar cloudToolbar;
    public final FrameLayout fragmentMessageDetail;
    private final LinearLayout rootLayout;
    public final TextView webContent;
    private String content;
    /**
     * Holds -1 until the constructor's invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1;

    public MessageDetailOnlyWebBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observer slots, so no field of any object is watched.
        super(bindingComponent, root, 0);
        // Six slots: the root in 0, webContent by tag in 1 and the views found by ID in 2 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, viewsWithIds);
        this.actionbarLeft = (ImageView) bindings[3];
        this.actionbarRight = (ImageView) bindings[4];
        this.cloudToolbar = (Toolbar) bindings[2];
        this.fragmentMessageDetail = (FrameLayout) bindings[5];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.webContent = (TextView) bindings[1];
        this.webContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * 0x2 alone passes the 0x3 test in executeBindings(), so webContent is rewritten.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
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
     * Stores content before flagging it. Bit 0x1 then passes the 0x3 test on the next pass.
     */
    public void setContent(String content) {
        this.content = content;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(89);
        super.requestRebind();
    }

    /**
     * No object is registered, so no field change leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String content = null;
        // The bits are copied and cleared together, so a setContent during the write marks the
        // next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        content = this.content;
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.webContent, content);
        }
    }

    public static MessageDetailOnlyWebBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any tag other than this layout's tag string, including none, throws a RuntimeException.
        if (!"layout/subscribe_activity_message_detail_only_web_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailOnlyWebBinding(bindingComponent, view);
    }
}
