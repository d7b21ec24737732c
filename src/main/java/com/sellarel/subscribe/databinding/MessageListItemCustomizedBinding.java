/*
 * Binds one Message2 to the views of a customized message row, the same way the consult row
 * binding does, but with an extra image. ivAvatar loads the item's icon through BannerViewHolder,
 * and ivBadge shows the read state. setItem and onChangeItem map property changes to bits in
 * mDirtyFlags, and executeBindings takes and clears those bits under the lock. It then calls only
 * the getters whose bits are set and writes only the matching views. Here the full-rebind bit is
 * 0x2000, and thirteen property bits sit below it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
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
import com.sellarel.subscribe.holder.BannerViewHolder;
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.holder.TagItemViewHolder;
import com.sellarel.subscribe.model.Message2;

public class MessageListItemCustomizedBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 12 to 15; slots 0 to 11 hold the item-driven views, found by
     * their layout tags and then cleared with setTag(null).
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    public final FrameLayout container;
    public final ImageView ivAvatar;
    public final TextView tvTime;
    public final LinearLayout llContent;
    public final RelativeLayout llReply;
    public final TextView tvContent;
    public final TextView tvNickname;
    public final TextView tvBadge;
    public final TextView tvSummary;
    public final TextView tvStatus;
    public final TextView tvDate;
    public final View vDivider;
    /**
     * Current item; when it is null, each getter is skipped and the views get the defaults
     * declared at the top of executeBindings.
     */
    private Message2 mItem;
    private final FrameLayout rootLayout;
    private final ImageView ivDot;
    private final ImageView ivBadge;
    private final LinearLayout llBadge;
    /**
     * Starts at -1 so every bit is set until the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    public MessageListItemCustomizedBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // 16 slots in all; ivAvatar is item-bound here, at slot 1, so its tag is cleared like the
        // other driven views.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[12];
        this.ivAvatar = (ImageView) bindings[1];
        this.ivAvatar.setTag(null);
        this.tvTime = (TextView) bindings[7];
        this.tvTime.setTag(null);
        this.llContent = (LinearLayout) bindings[14];
        this.llReply = (RelativeLayout) bindings[13];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivDot = (ImageView) bindings[10];
        this.ivDot.setTag(null);
        this.ivBadge = (ImageView) bindings[2];
        this.ivBadge.setTag(null);
        this.llBadge = (LinearLayout) bindings[9];
        this.llBadge.setTag(null);
        this.tvContent = (TextView) bindings[8];
        this.tvContent.setTag(null);
        this.tvNickname = (TextView) bindings[4];
        this.tvNickname.setTag(null);
        this.tvBadge = (TextView) bindings[11];
        this.tvBadge.setTag(null);
        this.tvSummary = (TextView) bindings[6];
        this.tvSummary.setTag(null);
        this.tvStatus = (TextView) bindings[5];
        this.tvStatus.setTag(null);
        this.tvDate = (TextView) bindings[3];
        this.tvDate.setTag(null);
        this.vDivider = (View) bindings[15];
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view even without an item.
        invalidateAll();
    }

    /**
     * Only a root tagged with this layout's name is accepted; any other tag, null included,
     * throws.
     */
    public static MessageListItemCustomizedBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/message_list_item_customized_0".equals(view.getTag())) {
            return new MessageListItemCustomizedBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * 8192 is 0x2000, contained in every mask below, so every view is rewritten; any other pending
     * bits are already covered by it.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 8192;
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

    /**
     * Re-registers the listener on the new item before storing it, then sets bit 0x1, which every
     * mask contains, so all properties are read again.
     */
    public void setItem(Message2 Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItem((Message2) object, fieldId);
        }
        return false;
    }

    /**
     * Maps each property id to its dirty bit; id 0 means the whole item changed and sets 0x1, and
     * unknown ids return false without touching the flags.
     */
    private boolean onChangeItem(Message2 Item, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 82: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 83: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            // 95 sets 0x40, found only in mask 0x2061, so it refreshes tvStatus and leaves
            // tvSummary as it is.
            case 95: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 92: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            // 49 sets 0x2, found only in mask 0x2003, which reloads the icon into ivAvatar.
            case 49: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            // 51 sets 0x1000, found only in mask 0x3001, which loads the image into ivDot.
            case 51: {
                synchronized (this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
            // 97 sets 0x20, present in masks 0x2021 and 0x2061, so tvSummary and tvStatus are both
            // rewritten.
            case 97: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 24: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 69: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step, so bits set afterwards wait for the next
        // pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These initial values reach the views when mItem is null: an empty title, an unread
        // state, a null username, null URLs, and zero state ids and color.
        boolean ItemTitleIsEmpty = false;
        String ItemAvatarUrl = null;
        String ItemBannerUrl = null;
        String ItemCreateDatetime = null;
        int ItemIsConfirmViewGONEViewVISIBLE = 0;
        String ItemDisplayText = null;
        boolean ItemDisplayTextIsNull = false;
        String ItemTitle = null;
        int ItemFixedState = 0;
        String ItemFixedTimeStamp = null;
        int ItemTitleIsEmptyViewVISIBLEViewGONE = 0;
        int ItemFixedBackgroundResId = 0;
        boolean ItemIsConfirm = false;
        int ItemTitleIsEmptyViewGONEViewVISIBLE = 0;
        String ItemDisplayStatus = null;
        int ItemFixedTextColor = 0;
        Message2 Item = mItem;
        Drawable ItemIsConfirmTranslucentRedDot = null;
        Spanned ItemReply = null;

        // 0x3fff covers the fourteen bits from 0x1 to 0x2000; if none is set, no getter is called.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // The title mask is 0x2000 plus 0x1 plus 0x800 from id 89, so title is read on a full
            // rebind, a new item or a title change.
            if (((dirtyFlags & 0x2801L) != 0)) {
                if (Item != null) {
                    // read Item.title
                    ItemTitle = Item.getTitle();
                }


                ItemTitleIsEmpty = TextUtils.isEmpty(ItemTitle);
                // Bits from 0x4000 upward exist only in this local copy to record the branch
                // taken; only 0x10000 is tested after the batch.
                if (((dirtyFlags & 0x2801L) != 0)) {
                    if (ItemTitleIsEmpty) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                    }
                }


                // Example: a null or empty title hides llBadge and shows tvContent, and a
                // non-empty title does the reverse.
                ItemTitleIsEmptyViewVISIBLEViewGONE = ItemTitleIsEmpty ? View.VISIBLE : View.GONE;
                ItemTitleIsEmptyViewGONEViewVISIBLE = ItemTitleIsEmpty ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x2003L) != 0)) {

                if (Item != null) {
                    // read Item.icon
                    ItemBannerUrl = Item.getIcon();
                }
            }
            if (((dirtyFlags & 0x2011L) != 0)) {

                if (Item != null) {
                    // read Item.headTitle
                    ItemCreateDatetime = Item.getHeadTitle();
                }
            }
            if (((dirtyFlags & 0x2005L) != 0)) {

                if (Item != null) {
                    // read Item.isRead
                    ItemIsConfirm = Item.isRead();
                }
                if (((dirtyFlags & 0x2005L) != 0)) {
                    if (ItemIsConfirm) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                // The drawable is resolved through ivBadge's context.
                if (ItemIsConfirm) {

                    ItemIsConfirmTranslucentRedDot = getDrawableFromResource(ivBadge, com.sellarel.subscribe.R.drawable.translucent);
                } else {

                    ItemIsConfirmTranslucentRedDot = getDrawableFromResource(ivBadge, com.sellarel.subscribe.R.drawable.red_dot);
                }


                // Example: a read item gets the translucent drawable with ivBadge GONE, and an
                // unread one gets red_dot with ivBadge VISIBLE.
                ItemIsConfirmViewGONEViewVISIBLE = ItemIsConfirm ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x2009L) != 0)) {

                if (Item != null) {
                    // read Item.typeName
                    ItemFixedTimeStamp = Item.getTypeName();
                }
            }
            if (((dirtyFlags & 0x2101L) != 0)) {

                if (Item != null) {
                    // read Item.stateIcon
                    ItemFixedBackgroundResId = Item.getStateIcon();
                }
            }
            if (((dirtyFlags & 0x2201L) != 0)) {

                if (Item != null) {
                    // read Item.stateColor
                    ItemFixedTextColor = Item.getStateColor();
                }
            }
            // Mask 0x2061 holds 0x20 and 0x40, so a change to id 97 or id 95 calls the username
            // getter again.
            if (((dirtyFlags & 0x2061L) != 0)) {

                if (Item != null) {
                    // read Item.username
                    ItemDisplayText = Item.getUsername();
                }


                // Recorded before the batch ends because both the upTime read and the to-do
                // fallback below depend on it.
                ItemDisplayTextIsNull = ItemDisplayText == null;
                if (((dirtyFlags & 0x2061L) != 0)) {
                    if (ItemDisplayTextIsNull) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            }
            if (((dirtyFlags & 0x3001L) != 0)) {

                if (Item != null) {
                    // read Item.image
                    ItemAvatarUrl = Item.getImage();
                }
            }
            if (((dirtyFlags & 0x2401L) != 0)) {

                if (Item != null) {
                    // read Item.contentHtml
                    ItemReply = Item.getContentHtml();
                }
            }
            if (((dirtyFlags & 0x2081L) != 0)) {

                if (Item != null) {
                    // read Item.stateText
                    ItemFixedState = Item.getStateText();
                }
            }
        }
        // batch finished
        if (((dirtyFlags & 0x10000L) != 0)) {

            // Reached only when username was non-null, since 0x10000 is set only on that branch;
            // upTime then becomes the status text.
            if (Item != null) {
                // read Item.upTime
                ItemDisplayStatus = Item.getUpTime();
            }
        }
        // 0x10000 and 0x20000 come from opposite branches, so upTime and the to-do label never
        // both apply; example: a null username leaves tvStatus showing the to-do string.
        if (((dirtyFlags & 0x2061L) != 0)) {

            // without display text the status shows the to-do label
            if (ItemDisplayTextIsNull) {
                ItemDisplayStatus = tvStatus.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        }
        if (((dirtyFlags & 0x2003L) != 0)) {

            // The icon URL goes to ivAvatar through BannerViewHolder, separately from the image
            // URL that Glide loads into ivDot below.
            BannerViewHolder.loadImage2(this.ivAvatar, ItemBannerUrl);
        }
        // A nonzero stateText is passed to the int overload of setText, which treats it as a
        // string resource id; 0 clears the text.
        if (((dirtyFlags & 0x2081L) != 0)) {

            if (ItemFixedState != 0) {
                this.tvTime.setText(ItemFixedState);
            } else {
                this.tvTime.setText(null);
            }
        }
        if (((dirtyFlags & 0x2101L) != 0)) {

            // With a null item the resource id given to setTagBackground is 0.
            TagItemViewHolder.setTagBackground(this.tvTime, ItemFixedBackgroundResId);
        }
        if (((dirtyFlags & 0x3001L) != 0)) {

            ImageViewHolder.loadImageWithGlide(this.ivDot, ItemAvatarUrl);
        }
        if (((dirtyFlags & 0x2401L) != 0)) {

            // contentHtml is a Spanned, so its spans are shown in tvContent.
            TextViewBindingAdapter.setText(this.tvContent, ItemReply);
        }
        if (((dirtyFlags & 0x2201L) != 0)) {

            // A color of 0, as from a null item, leaves the text fully transparent.
            this.tvTime.setTextColor(ItemFixedTextColor);
        }
        if (((dirtyFlags & 0x2005L) != 0)) {

            ImageViewBindingAdapter.setImageDrawable(this.ivBadge, ItemIsConfirmTranslucentRedDot);
            this.ivBadge.setVisibility(ItemIsConfirmViewGONEViewVISIBLE);
        }
        // One mask drives both visibilities and the badge text, so the badge row and tvContent
        // always switch together.
        if (((dirtyFlags & 0x2801L) != 0)) {

            this.llBadge.setVisibility(ItemTitleIsEmptyViewGONEViewVISIBLE);
            this.tvContent.setVisibility(ItemTitleIsEmptyViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.tvBadge, ItemTitle);
        }
        if (((dirtyFlags & 0x2011L) != 0)) {

            // tvNickname receives headTitle, and tvDate at the end receives typeName.
            TextViewBindingAdapter.setText(this.tvNickname, ItemCreateDatetime);
        }
        if (((dirtyFlags & 0x2021L) != 0)) {

            // Mask 0x2021 lacks 0x40, so tvSummary is not rewritten when only id 95 changes.
            TextViewBindingAdapter.setText(this.tvSummary, ItemDisplayText);
        }
        if (((dirtyFlags & 0x2061L) != 0)) {

            TextViewBindingAdapter.setText(this.tvStatus, ItemDisplayStatus);
        }
        if (((dirtyFlags & 0x2009L) != 0)) {

            TextViewBindingAdapter.setText(this.tvDate, ItemFixedTimeStamp);
        }
    }
}
