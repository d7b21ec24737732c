/*
 * Binds one Message2 to a message list row, filling badge, author, status, reply count, title and
 * time views plus an unread dot. setItem registers a listener on the message, so later property
 * changes reach onChangeItem, which maps each known field id to one bit of mDirtyFlags;
 * invalidateAll sets 0x1000 instead. executeBindings snapshots those bits, calls only the getters
 * whose mask overlaps them, and writes only the matching views. Every 0x1000-based mask also
 * carries 0x1, so either a new message or a full redraw refreshes the whole row.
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

public class MessageListAlertItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views listed here are found by resource id and fill slots 11 to 15 of the mapped array;
     * slots 0 to 10 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // container resolves against the imported com.sellarel.mcloud.R, while the other ids come
        // from com.sellarel.subscribe.R. Views found by id carry no binding tag, so their tags are
        // not cleared below.
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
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
    public final TextView tvReplyCount;
    public final RelativeLayout llReply;
    public final TextView tvBadge;
    public final View vDivider;
    // variables
    private com.sellarel.subscribe.model.Message2 item;
    /**
     * Bits 0x1 to 0x800 each mark one changed message property, as set in onChangeItem, and 0x1000
     * marks a full redraw. The -1 start keeps hasPendingBindings true until the constructor's
     * invalidateAll replaces it with 0x1000.
     */
    private long mDirtyFlags = -1L;

    public MessageListAlertItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local fields; slot 0 holds the message registered in
        // setItem.
        super(bindingComponent, root, 1);
        // 16 slots: the eleven tagged views plus the five found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includes, sViewsWithIds);
        this.flContainer = (FrameLayout) bindings[11];
        this.ivAvatar = (ImageView) bindings[12];
        this.tvReplyCount = (TextView) bindings[6];
        this.tvReplyCount.setTag(null);
        this.llContent = (LinearLayout) bindings[14];
        this.llReply = (RelativeLayout) bindings[13];
        this.flAlert = (FrameLayout) bindings[0];
        this.flAlert.setTag(null);
        this.ivAlertIcon = (ImageView) bindings[1];
        this.ivAlertIcon.setTag(null);
        this.llStatus = (LinearLayout) bindings[8];
        this.llStatus.setTag(null);
        this.ivStatusIcon = (ImageView) bindings[9];
        this.ivStatusIcon.setTag(null);
        this.tvTitle = (TextView) bindings[7];
        this.tvTitle.setTag(null);
        this.tvTime = (TextView) bindings[10];
        this.tvTime.setTag(null);
        this.tvSubtitle = (TextView) bindings[3];
        this.tvSubtitle.setTag(null);
        this.tvAuthor = (TextView) bindings[5];
        this.tvAuthor.setTag(null);
        this.tvStatus = (TextView) bindings[4];
        this.tvStatus.setTag(null);
        this.tvBadge = (TextView) bindings[2];
        this.tvBadge.setTag(null);
        this.vDivider = (View) bindings[15];
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops any pending per-field bits, which loses
                // nothing because 0x1000 is in every view mask below.
                mDirtyFlags = 0x1000L;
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
        // Registering at local field 0 moves observation to the new message, so its property
        // changes come back through onFieldChange with localFieldId 0.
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
            // Copying and clearing the bits under the lock means changes arriving while views are
            // written set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        java.lang.String ItemTitle = null;
        com.sellarel.subscribe.model.Message2 Item = item;
        boolean ItemTitleEmpty = false;
        Drawable ItemReadDrawable = null;
        java.lang.String ItemTypeName = null;
        java.lang.String ItemUsername = null;
        boolean ItemRead = false;
        Spanned ItemContentHtml = null;
        boolean ItemUsernameNull = false;
        java.lang.String ItemCreateTime = null;
        int ItemStateColor = 0;
        int ItemStateIcon = 0;
        java.lang.String ItemImage = null;
        int ItemStateTextTvReplyCount = 0;
        java.lang.String ItemUpTime = null;

        // 0x1fff is every tracked bit; the branch bits OR-ed in below live only in this local
        // copy.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // 0x1401 reacts to a new message, a full redraw or field 89 (bit 0x400). A null
            // message leaves the title null, which TextUtils.isEmpty counts as empty.
            if ((dirtyFlags & 0x1401L) != 0) {
                    if (Item != null) {
                        ItemTitle = Item.getTitle();
                    }
                    ItemTitleEmpty = TextUtils.isEmpty(ItemTitle);
                if ((dirtyFlags & 0x1401L) != 0) {
                    if(ItemTitleEmpty) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x80000L;
                    }
                }
            }

            // Field 24 sets bit 0x8; the creation time feeds tvSubtitle.
            if ((dirtyFlags & 0x1009L) != 0) {
                if (Item != null) {
                    ItemCreateTime = Item.getCreateTime();
                }
            }

            // Read state follows field 69 (bit 0x2). A null message leaves ItemRead false, so it
            // is treated as unread and gets the red dot.
            if ((dirtyFlags & 0x1003L) != 0) {
                    if (Item != null) {
                        ItemRead = Item.isRead();
                    }
                    if ((dirtyFlags & 0x1003L) != 0) {
                        if(ItemRead) {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                                dirtyFlags |= 0x200000L;
                        }
                    }

                // unread items show a red dot
                ItemReadDrawable = ItemRead ? getDrawableFromResource(ivAlertIcon, com.sellarel.subscribe.R.drawable.translucent) : getDrawableFromResource(ivAlertIcon, com.sellarel.subscribe.R.drawable.red_dot);
            }

            // Field 92 (bit 0x4) drives the type name shown in tvBadge.
            if ((dirtyFlags & 0x1005L) != 0) {
                if (Item != null) {
                    ItemTypeName = Item.getTypeName();
                }
            }

            // State icon and state colour follow fields 82 and 84 (bits 0x100 and 0x80) and both
            // style the reply count view.
            if ((dirtyFlags & 0x1101L) != 0) {
                if (Item != null) {
                    ItemStateIcon = Item.getStateIcon();
                }
            }

            if ((dirtyFlags & 0x1081L) != 0) {
                if (Item != null) {
                    ItemStateColor = Item.getStateColor();
                }
            }

            // 0x1031 includes both 0x10 (field 97) and 0x20 (field 95), so a change to either
            // re-reads the username and recomputes the status text. Only a non-null username sets
            // 0x8000, the bit that lets the up-time be read below.
            if ((dirtyFlags & 0x1031L) != 0) {
                    if (Item != null) {
                        ItemUsername = Item.getUsername();
                    }
                    ItemUsernameNull = ItemUsername == null;
                if ((dirtyFlags & 0x1031L) != 0) {
                    if(ItemUsernameNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
            }

            // Field 51 (bit 0x400) drives the image loaded into ivStatusIcon.
            if ((dirtyFlags & 0x1801L) != 0) {
                if (Item != null) {
                    ItemImage = Item.getImage();
                }
            }

            // Field 21 (bit 0x200) drives the HTML content that lands in tvTitle.
            if ((dirtyFlags & 0x1201L) != 0) {
                if (Item != null) {
                    ItemContentHtml = Item.getContentHtml();
                }
            }

            if ((dirtyFlags & 0x1041L) != 0) {
                    if (Item != null) {
                        ItemStateTextTvReplyCount = Item.getStateText();
                    }
            }
        }

        if ((dirtyFlags & 0x8000L) != 0) {
                if (Item != null) {
                    ItemUpTime = Item.getUpTime();
                }
        }
        // without a username the status shows the "todo" text
        if ((dirtyFlags & 0x1031L) != 0) {
            if (ItemUsernameNull) {
                ItemUpTime = tvStatus.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        } else {
            // Outside the username mask the status value is dropped, and tvStatus is not written
            // in that case either.
            ItemUpTime = null;
        }
        if ((dirtyFlags & 0x1041L) != 0) {
            // The state text is a string resource id, so setText(int) looks it up; 0 means none
            // and clears the reply count. Example: a field 83 change sets 0x40, which overlaps
            // 0x1041 here but none of the other view masks, so only this text is rewritten.
            if (ItemStateTextTvReplyCount != 0) {
                this.tvReplyCount.setText(ItemStateTextTvReplyCount);
            } else {
                this.tvReplyCount.setText(null);
            }
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            this.tvReplyCount.setTextColor(ItemStateColor);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
                com.sellarel.subscribe.holder.TagItemViewHolder.setTagBackground(tvReplyCount, ItemStateIcon);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivAlertIcon, ItemReadDrawable);
            // A read message gets the translucent drawable and is also hidden, so the dot only
            // shows for unread messages.
            this.ivAlertIcon.setVisibility(((ItemRead) ? (View.GONE) : (View.VISIBLE)));
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            // An empty title hides the status row and shows tvTitle, and a non-empty title does
            // the reverse. The title string itself goes into tvTime, while tvTitle receives the
            // HTML content below.
            this.llStatus.setVisibility(((ItemTitleEmpty) ? (View.GONE) : (View.VISIBLE)));
            this.tvTitle.setVisibility(((ItemTitleEmpty) ? (View.VISIBLE) : (View.GONE)));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, ItemTitle);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
                // ImageViewHolder receives whatever getImage returned, null included.
                com.sellarel.subscribe.holder.ImageViewHolder.loadImageWithGlide(ivStatusIcon, ItemImage);
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, ItemContentHtml);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, ItemCreateTime);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            // 0x1011 leaves out 0x20, so a field 95 change re-reads the username for the status
            // but does not rewrite tvAuthor.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvAuthor, ItemUsername);
        }
        if ((dirtyFlags & 0x1031L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, ItemUpTime);
        }
        if ((dirtyFlags & 0x1005L) != 0) {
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
        // Each handled field id sets one bit, from 0x1 for id 0 up to 0x800 for id 51. Returning
        // true asks the base class for another executeBindings pass; any other id returns false
        // and marks nothing.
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
            case 24 :{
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
            case 95 :{
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 83 :{
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 84 :{
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 82 :{
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 21 :{
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 89 :{
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 51 :{
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    public static MessageListAlertItemBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // bind rejects any root whose tag is not this layout string and throws with the tag it
        // found.
        if (!"layout/message_list_item_alert_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListAlertItemBinding(bindingComponent, view);
    }
}
