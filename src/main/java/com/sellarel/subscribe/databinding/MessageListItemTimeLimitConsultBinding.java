/*
 * Drives the time-limited consult row from one observed Message2. setItem swaps the observed item,
 * onChangeItem records which of its properties changed as bits in dirtyFlags, and executeBindings
 * snapshots those bits and updates just the affected views. Access to dirtyFlags is synchronized
 * on this, because bits can be added while a pass is consuming them. invalidateAll in the
 * constructor ensures the first pass fills every view, and bind checks the root tag before any
 * view is cast.
 */
package com.sellarel.subscribe.databinding;

import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.subscribe.model.Message2;

/**
 * Binds one Message2 to a time-limited consult row. Each view update in executeBindings() is gated by a bit in
 * dirtyFlags, so only the views whose item property changed are written again.
 */
public class MessageListItemTimeLimitConsultBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 11 to 15 of the mapBindings array receive these id-found views. The constructor reads
     * and untags slots 0 to 10 itself.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    public final FrameLayout container;
    public final ImageView avatarView;
    public final TextView countText;
    public final LinearLayout contentLayout;
    public final RelativeLayout replyLayout;
    private final FrameLayout rootLayout;
    // views
    private final ImageView dotImage;
    private final LinearLayout timeLayout;
    private final ImageView statusIcon;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView timeText;
    public final TextView nameText;
    public final TextView hintText;
    public final TextView dateText;
    public final View divider;
    private Message2 item;
    /**
     * Bit 0x1 means the whole item changed, 0x1000 forces a full rebind, and 0x2 to 0x800 each
     * follow one item property. Every view mask in executeBindings() contains both 0x1 and 0x1000.
     */
    private long dirtyFlags = -1;

    public MessageListItemTimeLimitConsultBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The count of 1 matches the single observable slot, 0, that setItem registers the item
        // in.
        super(bindingComponent, root, 1);
        // Allocates 16 slots, indices 0 to 15. The casts below depend on each index holding the
        // stated view type, so a layout change that moves views has to move these indices too.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.avatarView = (ImageView) bindings[12];
        this.countText = (TextView) bindings[6];
        // Tagged views lose their tag once located. The id-found views in slots 11 to 15 keep
        // theirs.
        this.countText.setTag(null);
        this.contentLayout = (LinearLayout) bindings[14];
        this.replyLayout = (RelativeLayout) bindings[13];
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.dotImage = (ImageView) bindings[1];
        this.dotImage.setTag(null);
        this.timeLayout = (LinearLayout) bindings[8];
        this.timeLayout.setTag(null);
        this.statusIcon = (ImageView) bindings[9];
        this.statusIcon.setTag(null);
        this.titleText = (TextView) bindings[7];
        this.titleText.setTag(null);
        this.subtitleText = (TextView) bindings[3];
        this.subtitleText.setTag(null);
        this.timeText = (TextView) bindings[10];
        this.timeText.setTag(null);
        this.nameText = (TextView) bindings[5];
        this.nameText.setTag(null);
        this.hintText = (TextView) bindings[4];
        this.hintText.setTag(null);
        this.dateText = (TextView) bindings[2];
        this.dateText.setTag(null);
        this.divider = (View) bindings[15];
        setRootTag(root);
        // Runs last so the first pass of executeBindings() sees 0x1000 and fills every view after all fields are
        // assigned.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x1000, which every view mask in executeBindings() includes, so the next
     * pass rereads every item property.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 0x1000L;
        }
        // Schedules a pass through the base class instead of calling executeBindings here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts as pending, including the all-ones start value that invalidateAll
            // overwrites during construction.
            return this.dirtyFlags != 0;
        }
    }

    public void setItem(Message2 item) {
        // Observation in slot 0 moves to the new item, so its property changes reach onFieldChange
        // with localFieldId 0. A null item skips every read, so the row shows unread, with no type
        // name and the placeholder hint.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // 0x1 appears in every view mask, so setting a new item rewrites all views.
            this.dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; other ids fall through to false.
        switch (localFieldId) {
            case 0:
                return onChangeItem((Message2) object, fieldId);
        }
        return false;
    }

    // maps a changed property id of the item to its dirty bit
    private boolean onChangeItem(Message2 Item, int fieldId) {
        // Each known property id ORs one bit and returns true; unknown ids return false and leave
        // the flags alone. For example, id 24 sets 0x8, found only in the subtitleText mask
        // 0x1009, so a createTime change rereads createTime and rewrites that one view.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    this.dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    this.dirtyFlags |= 0x200L;
                }
                return true;
            }
            case 24: {
                synchronized (this) {
                    this.dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 51: {
                synchronized (this) {
                    this.dirtyFlags |= 0x800L;
                }
                return true;
            }
            case 69: {
                synchronized (this) {
                    this.dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 82: {
                synchronized (this) {
                    this.dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 83: {
                synchronized (this) {
                    this.dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    this.dirtyFlags |= 0x100L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    this.dirtyFlags |= 0x400L;
                }
                return true;
            }
            // Id 92 sets 0x4, which appears only in mask 0x1005, so a change rereads date and
            // rewrites dateText alone.
            case 92: {
                synchronized (this) {
                    this.dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 95: {
                synchronized (this) {
                    this.dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 97: {
                synchronized (this) {
                    this.dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes a snapshot and zeroes the field under the lock. Bits set by a change during this
        // pass survive for the next one instead of being cleared afterward.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Locals start at null, 0 or false, and each read is skipped for a null item, so the views
        // then receive these defaults.
        String typeName = null;
        String createTime = null;
        boolean usernameNull = false;
        String date = null;
        int stateIcon = 0;
        int stateColor = 0;
        Drawable dotDrawable = null;
        String username = null;
        String image = null;
        Message2 item = this.item;
        Spanned contentHtml = null;
        int dotVisibility = 0;
        int titleVisibility = 0;
        int stateText = 0;
        int timeLayoutVisibility = 0;

        // 0x1fff covers bits 0x1 through 0x1000. When none is set, the reads are skipped and every
        // write below is skipped too, since each write mask falls inside it.
        if ((dirtyFlags & 0x1fffL) != 0) {

            if ((dirtyFlags & 0x1401L) != 0) {

                if (item != null) {
                    // read item.typeName
                    typeName = item.getTypeName();
                }

                // isEmpty treats null and an empty string alike. With an empty type name,
                // timeLayout is GONE and titleText is VISIBLE; with a non-empty one, the reverse.
                boolean typeNameEmpty = TextUtils.isEmpty(typeName);
                if ((dirtyFlags & 0x1401L) != 0) {
                    if (typeNameEmpty) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                    }
                }

                timeLayoutVisibility = typeNameEmpty ? View.GONE : View.VISIBLE;
                titleVisibility = typeNameEmpty ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1009L) != 0) {

                if (item != null) {
                    // read item.createTime
                    createTime = item.getCreateTime();
                }
            }
            if ((dirtyFlags & 0x1003L) != 0) {
                // Stays false for a null item, which leads to the red dot being shown.
                boolean read = false;

                if (item != null) {
                    // read item.read
                    read = item.isRead();
                }

                if ((dirtyFlags & 0x1003L) != 0) {
                    if (read) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                    }
                }

                // A read message gets the translucent drawable and a GONE dot; an unread one gets
                // red_dot and a VISIBLE dot.
                if (read) {
                    dotDrawable = getDrawableFromResource(dotImage, com.sellarel.subscribe.R.drawable.translucent);
                } else {
                    dotDrawable = getDrawableFromResource(dotImage, com.sellarel.subscribe.R.drawable.red_dot);
                }
                dotVisibility = read ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1005L) != 0) {

                if (item != null) {
                    // read item.date
                    date = item.getDate();
                }
            }
            if ((dirtyFlags & 0x1081L) != 0) {

                if (item != null) {
                    // read item.stateIcon
                    stateIcon = item.getStateIcon();
                }
            }
            if ((dirtyFlags & 0x1101L) != 0) {

                if (item != null) {
                    // read item.stateColor
                    stateColor = item.getStateColor();
                }
            }
            if ((dirtyFlags & 0x1031L) != 0) {

                if (item != null) {
                    // read item.username
                    username = item.getUsername();
                }

                // Bit 0x8000, chosen here when username is non-null, is the only gate for the
                // upTime read below.
                usernameNull = username == null;
                if ((dirtyFlags & 0x1031L) != 0) {
                    if (usernameNull) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1801L) != 0) {

                if (item != null) {
                    // read item.image
                    image = item.getImage();
                }
            }
            if ((dirtyFlags & 0x1201L) != 0) {

                if (item != null) {
                    // read item.contentHtml
                    contentHtml = item.getContentHtml();
                }
            }
            if ((dirtyFlags & 0x1041L) != 0) {

                if (item != null) {
                    // read item.stateText
                    stateText = item.getStateText();
                }
            }
        }

        String upTime = null;

        // 0x8000 reaches here only from the username block with a non-null username. Otherwise
        // getUpTime is never called and upTime stays null unless the placeholder replaces it.
        if ((dirtyFlags & 0x8000L) != 0) {

            if (item != null) {
                // read item.upTime
                upTime = item.getUpTime();
            }
        }

        if ((dirtyFlags & 0x1031L) != 0) {
            // without a username the placeholder text replaces the update time
            if (usernameNull) {
                upTime = hintText.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        } else {
            // hintText is written under the same mask 0x1031, so this value is never shown.
            upTime = null;
        }

        if ((dirtyFlags & 0x1041L) != 0) {
            // A zero stateText is not a usable resource id, so countText is cleared through
            // setText(null) instead of setText(int), which would look the id up.
            if (stateText != 0) {
                this.countText.setText(stateText);
            } else {
                this.countText.setText(null);
            }
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            com.sellarel.subscribe.holder.TagItemViewHolder.setTagBackground(this.countText, stateIcon);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            // The value is a color, not a resource id. A null item passes 0, which is transparent.
            this.countText.setTextColor(stateColor);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dotImage, dotDrawable);
            this.dotImage.setVisibility(dotVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            this.timeLayout.setVisibility(timeLayoutVisibility);
            this.titleText.setVisibility(titleVisibility);
            // The type name text and both visibility calls share mask 0x1401, so they always
            // change in the same pass.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, typeName);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            // Runs when bit 0x800 (property id 51), a new item or a full rebind is set. The image
            // value is null when there is no item.
            com.sellarel.subscribe.holder.ImageViewHolder.loadImageWithGlide(this.statusIcon, image);
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            // titleText's text follows contentHtml under 0x1201, while its visibility follows
            // typeName under 0x1401, so each can change without the other.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, contentHtml);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, createTime);
        }
        if ((dirtyFlags & 0x1011L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, username);
        }
        if ((dirtyFlags & 0x1031L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hintText, upTime);
        }
        if ((dirtyFlags & 0x1005L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, date);
        }
    }

    public static MessageListItemTimeLimitConsultBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's tag, reporting the tag it found, before
        // the constructor casts anything.
        if (!"layout/message_list_item_time_limit_consult_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemTimeLimitConsultBinding(bindingComponent, view);
    }

}
