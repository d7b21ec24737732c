/*
 * Binds one Reply2 reply to a small row. setItem stores the reply and marks it dirty, and the next
 * executeBindings pass copies its content1 and content2 into the title and subtitle text views.
 * Pending work lives in mDirtyFlags: bit 0x1 means a new item and bit 0x2 means a full redraw.
 * Both setItem and invalidateAll request a rebind that later runs executeBindings. Instances come
 * from bind, which only accepts the row's tagged root view.
 */
package com.sellarel.subscribe.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class MessageDetailReplyLikeItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * ivIcon is the only view found by resource id instead of by a binding tag, and it fills slot
     * 3 of the mapped array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_ril_icon, 3);
    }
    // views
    public final ImageView ivIcon;
    private final LinearLayout rootLayout;
    public final TextView tvTitle;
    public final TextView tvSubtitle;
    // variables
    private com.sellarel.subscribe.model.Message2.Reply2 mItem;
    /**
     * Starts with every bit set, so hasPendingBindings reports true until the constructor's
     * invalidateAll replaces the value with 2.
     */
    private long mDirtyFlags = -1L;

    public MessageDetailReplyLikeItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includes, sViewsWithIds);
        this.ivIcon = (ImageView) bindings[3];
        this.rootLayout = (LinearLayout) bindings[0];
        // Tagged views have their binding tag cleared once mapped, while the icon found by id
        // keeps its tag untouched.
        this.rootLayout.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.tvSubtitle = (TextView) bindings[2];
        this.tvSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only this setter refreshes the row. No listener is registered on the reply and onFieldChange
     * returns false, so later changes inside a Reply2 appear only after setItem or invalidateAll
     * runs again.
     */
    public void setItem(com.sellarel.subscribe.model.Message2.Reply2 Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(73);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a setItem that arrives during
        // binding sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String ItemContent1 = null;
        com.sellarel.subscribe.model.Message2.Reply2 Item = mItem;
        java.lang.String ItemContent2 = null;

        // 0x3 covers a new item (0x1) or a full redraw (0x2). With a null item both strings stay
        // null and both text views are cleared.
        if ((dirtyFlags & 0x3L) != 0) {
                if (Item != null) {
                    // read item.content1
                    ItemContent1 = Item.getContent1();
                    // read item.content2
                    ItemContent2 = Item.getContent2();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, ItemContent1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, ItemContent2);
        }
    }
    public static MessageDetailReplyLikeItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout string, including an untagged one, makes bind
        // throw instead of building a binding.
        if (!"layout/message_detail_reply_like_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageDetailReplyLikeItemBinding(bindingComponent, view);
    }
}
