/*
 * Binds one Message2 to the views of a consult message row and refreshes them when the item
 * reports property changes. The constructor takes the views from the inflated layout and marks
 * everything dirty. setItem and onChangeItem then set bits in mDirtyFlags, one bit per item
 * property, and request a rebind that ends in executeBindings. executeBindings takes and clears
 * the bits under the lock, calls only the getters whose bits are set, and writes only the views
 * that depend on them. Every access to the flags is synchronized on the binding, and views are
 * written only in executeBindings.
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
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.holder.TagItemViewHolder;
import com.sellarel.subscribe.model.Message2;

public class MessageListItemConsultBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 11 to 15 of the bindings array; the item-driven views fill
     * slots 0 to 10 and are found by their layout tags, which the constructor then clears with
     * setTag(null).
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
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
     * Last item passed to setItem; when it is null, every getter is skipped and the views get the
     * defaults declared at the top of executeBindings.
     */
    private Message2 mItem;
    private final FrameLayout rootLayout;
    private final ImageView ivStatus;
    private final LinearLayout llBadge;
    private final ImageView ivDot;
    /**
     * One bit per observed item property, plus 0x1000 for a full rebind; starting at -1 leaves
     * every bit set until the first executeBindings clears them.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 1 passed to super reserves one observable slot, local field 0, which setItem fills with
     * the item.
     */
    public MessageListItemConsultBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.ivAvatar = (ImageView) bindings[12];
        this.tvTime = (TextView) bindings[6];
        this.tvTime.setTag(null);
        this.llContent = (LinearLayout) bindings[14];
        this.llReply = (RelativeLayout) bindings[13];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.ivStatus = (ImageView) bindings[1];
        this.ivStatus.setTag(null);
        this.llBadge = (LinearLayout) bindings[8];
        this.llBadge.setTag(null);
        this.ivDot = (ImageView) bindings[9];
        this.ivDot.setTag(null);
        this.tvContent = (TextView) bindings[7];
        this.tvContent.setTag(null);
        this.tvNickname = (TextView) bindings[3];
        this.tvNickname.setTag(null);
        this.tvBadge = (TextView) bindings[10];
        this.tvBadge.setTag(null);
        this.tvSummary = (TextView) bindings[5];
        this.tvSummary.setTag(null);
        this.tvStatus = (TextView) bindings[4];
        this.tvStatus.setTag(null);
        this.tvDate = (TextView) bindings[2];
        this.tvDate.setTag(null);
        this.vDivider = (View) bindings[15];
        setRootTag(root);
        // Marks everything dirty so the first pass fills every view, even before setItem is
        // called.
        invalidateAll();
    }

    /**
     * Accepts only a root whose tag names this layout; any other tag, null included, throws
     * instead of casting views from a different layout.
     */
    public static MessageListItemConsultBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/message_list_item_consult_0".equals(view.getTag())) {
            return new MessageListItemConsultBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * 4096 is 0x1000, a bit contained in every mask in executeBindings, so every view is
     * rewritten; assigning instead of OR-ing drops other pending bits, which 0x1000 already
     * covers.
     */
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 4096;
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
     * The listener is moved to the new item before mItem changes, and bit 0x1 makes every property
     * be read again; 59 is the property id announced to this binding's own listeners.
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
     * Turns a property id reported by the item into the dirty bit whose masks read that property
     * again; id 0 means the whole item changed and sets 0x1, which every mask contains, and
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
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 83: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            // 95 sets 0x20, which only mask 0x1031 contains, so it refreshes tvStatus but not
            // tvSummary, whose mask 0x1011 lacks this bit.
            case 95: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 92: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // 97 sets 0x10, present in both 0x1011 and 0x1031, so tvSummary and tvStatus are both
            // rewritten.
            case 97: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 69: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 51: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
            case 24: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing in one locked step keeps any bit set after this point for the next
        // pass rather than losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These initial values are what the views receive when mItem is null: an empty title, an
        // unread state, a null username, and zero state ids and color.
        boolean ItemTitleIsEmpty = false;
        int ItemTitleIsEmptyViewVISIBLEViewGONE = 0;
        String ItemAvatarUrl = null;
        int ItemIsConfirmViewGONEViewVISIBLE = 0;
        boolean ItemIsConfirm = false;
        Drawable ItemIsConfirmTranslucentRedDot = null;
        Spanned ItemReply = null;
        int ItemTitleIsEmptyViewGONEViewVISIBLE = 0;
        int ItemFixedState = 0;
        String ItemCreateDatetime = null;
        String ItemFixedTimeStamp = null;
        boolean ItemDisplayTextIsNull = false;
        String ItemDisplayText = null;
        String ItemDisplayStatus = null;
        Message2 Item = mItem;
        int ItemFixedBackgroundResId = 0;
        int ItemFixedTextColor = 0;
        String ItemTitle = null;

        // 0x1fff covers all thirteen bits from 0x1 to 0x1000; if none is set, no getter is called.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // Each mask is 0x1000 plus 0x1 plus the property's own bit, here 0x400 from id 89, so
            // title is read on a full rebind, a new item or a title change.
            if (((dirtyFlags & 0x1401L) != 0)) {
                if (Item != null) {
                    // read Item.title
                    ItemTitle = Item.getTitle();
                }


                ItemTitleIsEmpty = TextUtils.isEmpty(ItemTitle);
                // Bits from 0x2000 upward are set only in this local copy to record which branch
                // ran; only 0x8000 is tested later.
                if (((dirtyFlags & 0x1401L) != 0)) {
                    if (ItemTitleIsEmpty) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                    }
                }


                // Example: a null or empty title makes llBadge GONE and tvContent VISIBLE, and a
                // title of "Notice" does the reverse.
                ItemTitleIsEmptyViewVISIBLEViewGONE = ItemTitleIsEmpty ? View.VISIBLE : View.GONE;
                ItemTitleIsEmptyViewGONEViewVISIBLE = ItemTitleIsEmpty ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x1009L) != 0)) {

                if (Item != null) {
                    // read Item.headTitle
                    ItemCreateDatetime = Item.getHeadTitle();
                }
            }
            if (((dirtyFlags & 0x1003L) != 0)) {

                if (Item != null) {
                    // read Item.isRead
                    ItemIsConfirm = Item.isRead();
                }
                if (((dirtyFlags & 0x1003L) != 0)) {
                    if (ItemIsConfirm) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                    }
                }
                // The drawable is resolved through ivStatus's context.
                if (ItemIsConfirm) {

                    ItemIsConfirmTranslucentRedDot = getDrawableFromResource(ivStatus, com.sellarel.subscribe.R.drawable.translucent);
                } else {

                    ItemIsConfirmTranslucentRedDot = getDrawableFromResource(ivStatus, com.sellarel.subscribe.R.drawable.red_dot);
                }


                // Example: a read item gets the translucent drawable and a GONE indicator, and an
                // unread one gets red_dot and VISIBLE.
                ItemIsConfirmViewGONEViewVISIBLE = ItemIsConfirm ? View.GONE : View.VISIBLE;
            }
            if (((dirtyFlags & 0x1005L) != 0)) {

                if (Item != null) {
                    // read Item.typeName
                    ItemFixedTimeStamp = Item.getTypeName();
                }
            }
            if (((dirtyFlags & 0x1081L) != 0)) {

                if (Item != null) {
                    // read Item.stateIcon
                    ItemFixedBackgroundResId = Item.getStateIcon();
                }
            }
            if (((dirtyFlags & 0x1101L) != 0)) {

                if (Item != null) {
                    // read Item.stateColor
                    ItemFixedTextColor = Item.getStateColor();
                }
            }
            // Mask 0x1031 holds both 0x10 and 0x20, so a change to id 97 or id 95 calls the
            // username getter again.
            if (((dirtyFlags & 0x1031L) != 0)) {

                if (Item != null) {
                    // read Item.username
                    ItemDisplayText = Item.getUsername();
                }


                // Both the upTime read and the to-do fallback after the batch depend on this
                // result, so it must be recorded here first.
                ItemDisplayTextIsNull = ItemDisplayText == null;
                if (((dirtyFlags & 0x1031L) != 0)) {
                    if (ItemDisplayTextIsNull) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if (((dirtyFlags & 0x1801L) != 0)) {

                if (Item != null) {
                    // read Item.image
                    ItemAvatarUrl = Item.getImage();
                }
            }
            if (((dirtyFlags & 0x1201L) != 0)) {

                if (Item != null) {
                    // read Item.contentHtml
                    ItemReply = Item.getContentHtml();
                }
            }
            if (((dirtyFlags & 0x1041L) != 0)) {

                if (Item != null) {
                    // read Item.stateText
                    ItemFixedState = Item.getStateText();
                }
            }
        }
        // batch finished
        if (((dirtyFlags & 0x8000L) != 0)) {

            // Reached only when the username branch set 0x8000, that is, when username was
            // non-null; upTime then becomes the status text.
            if (Item != null) {
                // read Item.upTime
                ItemDisplayStatus = Item.getUpTime();
            }
        }
        // 0x8000 and 0x10000 are set on opposite branches, so upTime and the to-do label never
        // both apply; example: username "amy" shows upTime, and a null username shows the to-do
        // string.
        if (((dirtyFlags & 0x1031L) != 0)) {

            // without display text the status shows the to-do label
            if (ItemDisplayTextIsNull) {
                ItemDisplayStatus = tvStatus.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        }
        if (((dirtyFlags & 0x1041L) != 0)) {

            // A nonzero value uses the int overload of setText, so it is looked up as a string
            // resource id. 0 clears the text.
            if (ItemFixedState != 0) {
                this.tvTime.setText(ItemFixedState);
            } else {
                this.tvTime.setText((CharSequence) null);
            }
        }
        if (((dirtyFlags & 0x1081L) != 0)) {

            // With a null item the resource id passed here is 0.
            TagItemViewHolder.setTagBackground(this.tvTime, ItemFixedBackgroundResId);
        }
        if (((dirtyFlags & 0x1101L) != 0)) {

            // A color of 0, as from a null item, makes the text fully transparent.
            this.tvTime.setTextColor(ItemFixedTextColor);
        }
        if (((dirtyFlags & 0x1003L) != 0)) {

            ImageViewBindingAdapter.setImageDrawable(this.ivStatus, ItemIsConfirmTranslucentRedDot);
            this.ivStatus.setVisibility(ItemIsConfirmViewGONEViewVISIBLE);
        }
        // One mask drives both visibilities and the badge text, so the badge row and tvContent
        // always switch together.
        if (((dirtyFlags & 0x1401L) != 0)) {

            this.llBadge.setVisibility(ItemTitleIsEmptyViewGONEViewVISIBLE);
            this.tvContent.setVisibility(ItemTitleIsEmptyViewVISIBLEViewGONE);
            TextViewBindingAdapter.setText(this.tvBadge, ItemTitle);
        }
        if (((dirtyFlags & 0x1201L) != 0)) {

            // contentHtml is a Spanned, so any spans it carries are shown in tvContent.
            TextViewBindingAdapter.setText(this.tvContent, ItemReply);
        }
        if (((dirtyFlags & 0x1801L) != 0)) {

            // The image URL goes into ivDot; ivAvatar, though public, is never written by this
            // binding.
            ImageViewHolder.loadImageWithGlide(this.ivDot, ItemAvatarUrl);
        }
        if (((dirtyFlags & 0x1009L) != 0)) {

            // tvNickname receives headTitle, and tvDate further down receives typeName.
            TextViewBindingAdapter.setText(this.tvNickname, ItemCreateDatetime);
        }
        if (((dirtyFlags & 0x1011L) != 0)) {

            TextViewBindingAdapter.setText(this.tvSummary, ItemDisplayText);
        }
        if (((dirtyFlags & 0x1031L) != 0)) {

            TextViewBindingAdapter.setText(this.tvStatus, ItemDisplayStatus);
        }
        if (((dirtyFlags & 0x1005L) != 0)) {

            TextViewBindingAdapter.setText(this.tvDate, ItemFixedTimeStamp);
        }
    }
}
