/*
 * Binds one Message2 to a broadcast list row: type badge, author, status, state label, content,
 * title, image and an unread dot. setItem registers a listener on the message so property changes
 * reach onChangeItem, which turns each known field id into one bit of mDirtyFlags, while
 * invalidateAll sets 0x800 to redraw everything. executeBindings takes a locked snapshot of the
 * bits, calls only the getters whose masks overlap it and writes only the matching views. Every
 * per-view mask contains 0x1 and 0x800, so a new message or a full invalidate refreshes the whole
 * row.
 */
package com.sellarel.subscribe.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class MessageListBroadCastItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views listed here fill slots 10 to 14 of the mapped array by resource id; slots 0 to 9 come
     * from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // container resolves against the imported com.sellarel.mcloud.R, while the other ids come
        // from com.sellarel.subscribe.R. These views are untagged and found by id.
        sViewsWithIds.put(R.id.container, 10);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 14);
    }
    // views
    private final FrameLayout flAlert;
    private final ImageView ivAlertIcon;
    private final LinearLayout llStatus;
    private final ImageView ivStatusIcon;
    public final FrameLayout flContainer;
    public final ImageView ivAvatar;
    public final TextView tvTitle;
    public final TextView tvTime;
    public final TextView tvSubtitle;
    public final TextView tvAuthor;
    public final LinearLayout llContent;
    public final TextView tvStatus;
    public final RelativeLayout llReply;
    public final TextView tvBadge;
    public final View vDivider;
    // variables
    private com.sellarel.subscribe.model.Message2 item;
    /**
     * Bits 0x1 to 0x400 each mark one changed message property, per onChangeItem, and 0x800 marks
     * a full redraw. The -1 start keeps hasPendingBindings true until the constructor's
     * invalidateAll sets 0x800.
     */
    private long mDirtyFlags = -1L;

    public MessageListBroadCastItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; slot 0 holds the message registered in
        // setItem.
        super(bindingComponent, root, 1);
        // 15 slots: ten tagged views plus five found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, includes, sViewsWithIds);
        this.flContainer = (FrameLayout) bindings[10];
        this.ivAvatar = (ImageView) bindings[11];
        this.tvTime = (TextView) bindings[5];
        this.tvTime.setTag(null);
        this.llContent = (LinearLayout) bindings[13];
        this.llReply = (RelativeLayout) bindings[12];
        this.flAlert = (FrameLayout) bindings[0];
        this.flAlert.setTag(null);
        this.ivAlertIcon = (ImageView) bindings[1];
        this.ivAlertIcon.setTag(null);
        this.llStatus = (LinearLayout) bindings[7];
        this.llStatus.setTag(null);
        this.ivStatusIcon = (ImageView) bindings[8];
        this.ivStatusIcon.setTag(null);
        this.tvTitle = (TextView) bindings[6];
        this.tvTitle.setTag(null);
        this.tvSubtitle = (TextView) bindings[9];
        this.tvSubtitle.setTag(null);
        this.tvAuthor = (TextView) bindings[4];
        this.tvAuthor.setTag(null);
        this.tvStatus = (TextView) bindings[3];
        this.tvStatus.setTag(null);
        this.tvBadge = (TextView) bindings[2];
        this.tvBadge.setTag(null);
        this.vDivider = (View) bindings[14];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x800 wipes any pending per-field bits, which loses nothing because
                // 0x800 is in every view mask.
                mDirtyFlags = 0x800L;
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
    public void setItem(com.sellarel.subscribe.model.Message2 Item) {
        // Slot 0 observation moves to the new message, so its later property changes come back
        // through onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared under the lock; changes that arrive mid-pass set fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String ItemUpTime = null;
        java.lang.String ItemTitle = null;
        java.lang.String ItemTypeName = null;
        com.sellarel.subscribe.model.Message2 Item = item;
        boolean ItemTitleEmpty = false;
        int ItemStateIcon = 0;
        int ItemStateColor = 0;
        Drawable ItemReadDrawable = null;
        java.lang.String ItemUsername = null;
        boolean ItemRead = false;
        java.lang.String ItemImage = null;
        Spanned ItemContentHtml = null;
        int ItemStateText = 0;

        // 0xfff is every tracked bit; the branch bits OR-ed in below stay in this local copy only.
        if ((dirtyFlags & 0xfffL) != 0) {
            // The up-time follows field 95 (bit 0x8) and goes straight to tvStatus; a null message
            // or a null up-time clears it.
            if ((dirtyFlags & 0x809L) != 0) {
                    if (Item != null) {
                        ItemUpTime = Item.getUpTime();
                    }
            }

            // The title follows field 89 (bit 0x200) and decides which of llStatus and tvTitle is
            // visible. A null message gives a null title, which TextUtils.isEmpty counts as empty.
            if ((dirtyFlags & 0xa01L) != 0) {
                    if (Item != null) {
                        ItemTitle = Item.getTitle();
                    }
                    ItemTitleEmpty = TextUtils.isEmpty(ItemTitle);
                if ((dirtyFlags & 0xa01L) != 0) {
                    if(ItemTitleEmpty) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                    }
                }
            }
            // Field 92 (bit 0x4) drives the type name written to tvBadge.
            if ((dirtyFlags & 0x805L) != 0) {
                    if (Item != null) {
                        ItemTypeName = Item.getTypeName();
                    }
            }
            if ((dirtyFlags & 0x881L) != 0) {
                    if (Item != null) {
                        ItemStateIcon = Item.getStateIcon();
                    }
            }
            if ((dirtyFlags & 0x841L) != 0) {
                    if (Item != null) {
                        ItemStateColor = Item.getStateColor();
                    }
            }
            // Read state follows field 69 (bit 0x2): true picks the translucent drawable, while
            // false or a null message picks the red dot.
            if ((dirtyFlags & 0x803L) != 0) {
                    if (Item != null) {
                        ItemRead = Item.isRead();
                    }
                    if ((dirtyFlags & 0x803L) != 0) {
                        if(ItemRead) {
                                dirtyFlags |= 0x8000L;
                                dirtyFlags |= 0x80000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                                dirtyFlags |= 0x40000L;
                        }
                    }

                // unread items show a red dot
                ItemReadDrawable = ItemRead ? getDrawableFromResource(ivAlertIcon, com.sellarel.subscribe.R.drawable.translucent) : getDrawableFromResource(ivAlertIcon, com.sellarel.subscribe.R.drawable.red_dot);
            }
            // The username follows field 97 (bit 0x10) and is written to tvAuthor as is, null
            // included.
            if ((dirtyFlags & 0x811L) != 0) {
                    if (Item != null) {
                        ItemUsername = Item.getUsername();
                    }
            }
            if ((dirtyFlags & 0xc01L) != 0) {
                    if (Item != null) {
                        ItemImage = Item.getImage();
                    }
            }
            if ((dirtyFlags & 0x901L) != 0) {
                    if (Item != null) {
                        ItemContentHtml = Item.getContentHtml();
                    }
            }
            if ((dirtyFlags & 0x821L) != 0) {
                    if (Item != null) {
                        ItemStateText = Item.getStateText();
                    }
            }
        }
        // The state text is a string resource id, so setText(int) resolves it into tvTime, and 0
        // clears the view. Example: a field 83 change sets 0x20; 0x20 & 0x821 is non-zero while no
        // other view mask contains 0x20, so only tvTime's text is rewritten.
        if ((dirtyFlags & 0x821L) != 0) {
            if (ItemStateText != 0) {
                this.tvTime.setText(ItemStateText);
            } else {
                this.tvTime.setText(null);
            }
        }
        // Colour (field 84, bit 0x40) and background icon (field 82, bit 0x80) style the same
        // tvTime view independently of its text.
        if ((dirtyFlags & 0x841L) != 0) {
            this.tvTime.setTextColor(ItemStateColor);
        }
        if ((dirtyFlags & 0x881L) != 0) {
                com.sellarel.subscribe.holder.TagItemViewHolder.setTagBackground(tvTime, ItemStateIcon);
        }
        if ((dirtyFlags & 0x803L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivAlertIcon, ItemReadDrawable);
            // A read message hides the dot view entirely as well as swapping its drawable.
            this.ivAlertIcon.setVisibility(((ItemRead) ? (View.GONE) : (View.VISIBLE)));
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            // An empty title hides the status row and shows tvTitle, and a non-empty title does
            // the reverse. The title string is shown in tvSubtitle, and tvTitle gets the HTML
            // content from field 21 (bit 0x100) below.
            this.llStatus.setVisibility(((ItemTitleEmpty) ? (View.GONE) : (View.VISIBLE)));
            this.tvTitle.setVisibility(((ItemTitleEmpty) ? (View.VISIBLE) : (View.GONE)));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, ItemTitle);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
                // The image from field 51 (bit 0x400) is passed to ImageViewHolder as is, null
                // included.
                com.sellarel.subscribe.holder.ImageViewHolder.loadImageWithGlide(ivStatusIcon, ItemImage);
        }
        if ((dirtyFlags & 0x901L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, ItemContentHtml);
        }
        if ((dirtyFlags & 0x811L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthor, ItemUsername);
        }
        if ((dirtyFlags & 0x809L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, ItemUpTime);
        }
        if ((dirtyFlags & 0x805L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvBadge, ItemTypeName);
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.sellarel.subscribe.model.Message2) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.sellarel.subscribe.model.Message2 Item, int fieldId) {
        // Each handled field id sets one bit, from 0x1 for id 0 up to 0x400 for id 51. Returning
        // true asks the base class for another executeBindings pass, while unknown ids return
        // false and change nothing.
        switch (fieldId) {
            case 0 :{
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 69 :{
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 92 :{
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 95 :{
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 97 :{
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 83 :{
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 84 :{
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 82 :{
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 21 :{
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 89 :{
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 51 :{
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    public static MessageListBroadCastItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout string is accepted; anything else, including no tag
        // at all, throws.
        if (!"layout/message_list_item_broad_cast_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListBroadCastItemBinding(bindingComponent, view);
    }
}
