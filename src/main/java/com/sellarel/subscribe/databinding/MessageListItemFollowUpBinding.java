/*
 * Keeps one follow-up list row in step with a Message2 item. setItem() and the item's property
 * callbacks only set bits in mDirtyFlags under the object lock and request a rebind.
 * executeBindings() later reads the item and writes only the views whose masks are dirty.
 * onChangeItemField() turns each property id into one bit, and the setters test masks built from
 * that bit, the item bit 0x1 and the refresh bit 0x2000. Besides the bindings shared with the
 * face-service row, this row colors titleView from subType. The root view must carry this layout's
 * tag, which bind() checks.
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
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.holder.TagItemViewHolder;
import com.sellarel.subscribe.model.Message2;

/**
 * Bit 0x2000 means refresh everything and 0x1 means the item was replaced, so every group mask
 * includes both; bits 0x2 to 0x1000 each stand for one property. Example: the image mask 0x3001 is
 * 0x2000 | 0x1000 (field 51) | 0x1.
 */
public class MessageListItemFollowUpBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that are only looked up, never bound, to fixed slots in the array that
     * mapBindings() fills.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Views 11 to 15 are only looked up by id and are never written in executeBindings(). Views 0 to 10
        // carry bindings, which gives the 16 slots requested below.
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    public final FrameLayout container;
    public final ImageView avatar;
    public final TextView count;
    public final LinearLayout content;
    public final RelativeLayout reply;
    private final FrameLayout root;
    private final ImageView statusDot;
    private final LinearLayout titleLayout;
    private final ImageView icon;
    public final TextView titleView;
    public final TextView nameView;
    public final TextView tagView;
    public final TextView statusView;
    public final TextView todoView;
    public final TextView dateView;
    public final View divider;
    /**
     * Current row model, read in executeBindings() through a local copy; while it is null every
     * bound value stays at its default.
     */
    private Message2 item;
    /**
     * Guarded by this. Bits 0x1 to 0x2000 come from setItem(), onChangeItemField() and
     * invalidateAll(); higher bits exist only in the local copy inside executeBindings().
     */
    private long mDirtyFlags;

    public MessageListItemFollowUpBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observed object slots; the item alone uses slot 0, as in setItem()
        // and onFieldChange().
        super(bindingComponent, root, 1);
        // All bits are set so the binding counts as pending from the start; invalidateAll() below
        // narrows this to the refresh bit.
        this.mDirtyFlags = -1;
        // Fills a 16-slot array by slot number: bound views at 0 to 10, id-only views at the slots
        // from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.avatar = (ImageView) bindings[12];
        this.count = (TextView) bindings[6];
        // Clears the tag that mapBindings() used to find this bound view; each bound view below
        // gets the same treatment.
        this.count.setTag(null);
        this.content = (LinearLayout) bindings[14];
        this.reply = (RelativeLayout) bindings[13];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.statusDot = (ImageView) bindings[1];
        this.statusDot.setTag(null);
        this.titleLayout = (LinearLayout) bindings[8];
        this.titleLayout.setTag(null);
        this.icon = (ImageView) bindings[9];
        this.icon.setTag(null);
        this.titleView = (TextView) bindings[7];
        this.titleView.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.tagView = (TextView) bindings[10];
        this.tagView.setTag(null);
        this.statusView = (TextView) bindings[5];
        this.statusView.setTag(null);
        this.todoView = (TextView) bindings[4];
        this.todoView.setTag(null);
        this.dateView = (TextView) bindings[2];
        this.dateView.setTag(null);
        this.divider = (View) bindings[15];
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Runs last, once every view field is assigned, because it schedules the first full pass
        // over those views.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 8192 is 0x2000, the refresh-all bit every mask in executeBindings() tests. It replaces pending
            // field bits because it already covers them.
            this.mDirtyFlags = 8192;
        }
        // Only schedules; the views change when executeBindings() runs.
        requestRebind();
    }

    // Reports whether any binding is still dirty.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public void setItem(Message2 item) {
        // Moves observation from the old item to the new one in slot 0, so later property changes
        // reach onFieldChange() with localFieldId 0.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            // Bit 0x1 is in every group mask, so a new item refreshes every bound view, including
            // the titleView color.
            this.mDirtyFlags |= 1;
        }
        // Announces property id 59 on this binding itself, separately from the item's own change
        // callbacks.
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    // Called when an observed field changes.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot; other ids return false, so no rebind follows.
        switch (localFieldId) {
            case 0:
                return onChangeItemField((Message2) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a changed Message2 property id into its dirty bit and returns true so a rebind
     * follows; an unknown id returns false and leaves the flags alone.
     */
    private boolean onChangeItemField(Message2 ItemField, int fieldId) {
        switch (fieldId) {
            // Id 0 is the all-properties id, so it sets the item bit that every mask shares.
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            case 21:
                synchronized (this) {
                    this.mDirtyFlags |= 0x200;
                }
                return true;
            case 24:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            // Here 51 maps to 0x1000, not 0x800, because 86 takes a bit of its own; only the image
            // mask 0x3001 tests it.
            case 51:
                synchronized (this) {
                    this.mDirtyFlags |= 0x1000;
                }
                return true;
            case 69:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            case 82:
                synchronized (this) {
                    this.mDirtyFlags |= 0x80;
                }
                return true;
            case 83:
                synchronized (this) {
                    this.mDirtyFlags |= 0x40;
                }
                return true;
            case 84:
                synchronized (this) {
                    this.mDirtyFlags |= 0x100;
                }
                return true;
            // 0x400 is the subType bit, tested only by mask 0x2401, so a subType change recolors
            // titleView and leaves everything else alone.
            case 86:
                synchronized (this) {
                    this.mDirtyFlags |= 0x400;
                }
                return true;
            case 89:
                synchronized (this) {
                    this.mDirtyFlags |= 0x800;
                }
                return true;
            case 92:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            case 95:
                synchronized (this) {
                    this.mDirtyFlags |= 0x20;
                }
                return true;
            case 97:
                synchronized (this) {
                    this.mDirtyFlags |= 0x10;
                }
                return true;
        }
        return false;
    }

    // Applies the dirty bindings to the views.
    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Each default stands in when its group isn't dirty or the item is null; a value reaches a
        // view only when that view's mask is set.
        String itemUpTime = null;
        boolean itemIsRead = false;
        Drawable statusDotDrawable = null;
        int statusDotVisibility = 0;
        int titleLayoutVisibility = 0;
        int titleViewVisibility = 0;
        String itemTypeName = null;
        int itemStateIcon = 0;
        int itemStateColor = 0;
        boolean itemSubTypeIsFour = false;
        String itemImage = null;
        int titleViewTextColor = 0;
        String itemTitle = null;
        String itemCreateTime = null;
        String itemUsername = null;
        boolean itemTitleIsEmpty = false;
        boolean itemUsernameIsNull = false;
        int itemStateText1 = 0;
        Spanned itemContentHtml1 = null;
        // The local copy makes the whole pass read one item, even if setItem() replaces the field
        // meanwhile.
        Message2 item = this.item;

        // 0x3fff covers the thirteen field bits plus the refresh bit; with none of them set, no
        // property is read.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Example: the title "Hi" gives titleLayout VISIBLE and titleView GONE; a null or
            // empty title, including the null from a missing item, gives the reverse.
            if ((dirtyFlags & 0x2801L) != 0) {
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
                // read TextUtils.isEmpty(item.title)
                itemTitleIsEmpty = TextUtils.isEmpty(itemTitle);
                if ((dirtyFlags & 0x2801L) != 0) {
                    if (itemTitleIsEmpty) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                    }
                }
                // read itemTitleIsEmpty ? View.GONE : View.VISIBLE
                titleLayoutVisibility = itemTitleIsEmpty ? View.GONE : View.VISIBLE;
                // read itemTitleIsEmpty ? View.VISIBLE : View.GONE
                titleViewVisibility = itemTitleIsEmpty ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x2009L) != 0) {

                if (item != null) {
                    // read item.createTime
                    itemCreateTime = item.getCreateTime();
                }
            }
            // Read rows get the translucent drawable and are hidden. Unread rows get red_dot and
            // stay visible, and so does a null item, because isRead then stays false.
            if ((dirtyFlags & 0x2003L) != 0) {

                if (item != null) {
                    // read item.isRead
                    itemIsRead = item.isRead();
                }
                if ((dirtyFlags & 0x2003L) != 0) {
                    if (itemIsRead) {
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x2000000L;
                    } else {
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x1000000L;
                    }
                }
                // read itemIsRead ? @drawable/translucent : @drawable/red_dot
                statusDotDrawable = itemIsRead ? getDrawableFromResource(this.statusDot, com.sellarel.subscribe.R.drawable.translucent) : getDrawableFromResource(this.statusDot, com.sellarel.subscribe.R.drawable.red_dot);
                // read itemIsRead ? View.GONE : View.VISIBLE
                statusDotVisibility = itemIsRead ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x2005L) != 0) {

                if (item != null) {
                    // read item.typeName
                    itemTypeName = item.getTypeName();
                }
            }
            if ((dirtyFlags & 0x2081L) != 0) {

                if (item != null) {
                    // read item.stateIcon
                    itemStateIcon = item.getStateIcon();
                }
            }
            if ((dirtyFlags & 0x2101L) != 0) {

                if (item != null) {
                    // read item.stateColor
                    itemStateColor = item.getStateColor();
                }
            }
            if ((dirtyFlags & 0x2031L) != 0) {

                if (item != null) {
                    // read item.username
                    itemUsername = item.getUsername();
                }
                // read item.username == null
                itemUsernameIsNull = (itemUsername) == (null);
                if ((dirtyFlags & 0x2031L) != 0) {
                    if (itemUsernameIsNull) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        // 0x40000 on the local copy records a non-null username, and the later
                        // block tests it to decide whether upTime is read.
                        dirtyFlags |= 0x40000L;
                    }
                }
            }
            if ((dirtyFlags & 0x3001L) != 0) {

                if (item != null) {
                    // read item.image
                    itemImage = item.getImage();
                }
            }
            // A null item passes null, which safeUnbox turns into 0, just like a null subType.
            // Example: subType 4 gives color_fe3824, while 3, null or a missing item gives black.
            if ((dirtyFlags & 0x2401L) != 0) {

                // read item.subType == 4
                itemSubTypeIsFour = android.databinding.DynamicUtil.safeUnbox(item != null ? item.getSubType() : null) == 4;
                if ((dirtyFlags & 0x2401L) != 0) {
                    if (itemSubTypeIsFour) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                // read item.subType == 4 ? @color/color_fe3824 : @android:color/black
                titleViewTextColor = itemSubTypeIsFour ? getColorFromResource(this.titleView, com.sellarel.subscribe.R.color.color_fe3824) : getColorFromResource(this.titleView, android.R.color.black);
            }
            if ((dirtyFlags & 0x2201L) != 0) {

                if (item != null) {
                    // read item.contentHtml
                    itemContentHtml1 = item.getContentHtml();
                }
            }
            if ((dirtyFlags & 0x2041L) != 0) {

                if (item != null) {
                    // read item.stateText
                    itemStateText1 = item.getStateText();
                }
            }
        }
        // Reached only when 0x40000 was set above, so upTime is never read for a null username.
        if ((dirtyFlags & 0x40000L) != 0) {

            if (item != null) {
                // read item.upTime
                itemUpTime = item.getUpTime();
            }
        }
        if ((dirtyFlags & 0x2031L) != 0) {
            // read item.username == null ? @string/todo : item.upTime
            if (itemUsernameIsNull) {
                itemUpTime = this.todoView.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        } else {
            itemUpTime = null;
        }
        // stateText is a string resource id. Zero means none and clears the text, because
        // setText(int) needs an existing resource.
        if ((dirtyFlags & 0x2041L) != 0) {
            if (itemStateText1 != 0) {
                this.count.setText(itemStateText1);
            } else {
                this.count.setText(null);
            }
        }
        // count is written by three groups, text (0x40), background (0x80) and color (0x100), so
        // one property change rewrites only its own aspect.
        if ((dirtyFlags & 0x2081L) != 0) {
            TagItemViewHolder.setTagBackground(this.count, itemStateIcon);
        }
        if ((dirtyFlags & 0x2101L) != 0) {
            this.count.setTextColor(itemStateColor);
        }
        // The dot's background and visibility share mask 0x2003 and always change together.
        if ((dirtyFlags & 0x2003L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.statusDot, statusDotDrawable);
            this.statusDot.setVisibility(statusDotVisibility);
        }
        if ((dirtyFlags & 0x2801L) != 0) {
            this.titleLayout.setVisibility(titleLayoutVisibility);
            this.titleView.setVisibility(titleViewVisibility);
            // tagView, not titleView, shows the title; titleView gets contentHtml further down.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tagView, itemTitle);
        }
        // Receives a null image when the item is null.
        if ((dirtyFlags & 0x3001L) != 0) {
            ImageViewHolder.loadImageWithGlide(this.icon, itemImage);
        }
        if ((dirtyFlags & 0x2201L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemContentHtml1);
        }
        // titleView takes its text from 0x2201 and its color from 0x2401, so a subType change
        // recolors the view without resetting its text.
        if ((dirtyFlags & 0x2401L) != 0) {
            this.titleView.setTextColor(titleViewTextColor);
        }
        // nameView shows createTime and dateView shows typeName; go by these setters, not by the
        // field names.
        if ((dirtyFlags & 0x2009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, itemCreateTime);
        }
        // statusView shows username, and its mask leaves out 0x20 because upTime doesn't affect
        // it.
        if ((dirtyFlags & 0x2011L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, itemUsername);
        }
        if ((dirtyFlags & 0x2031L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.todoView, itemUpTime);
        }
        if ((dirtyFlags & 0x2005L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.dateView, itemTypeName);
        }
    }

    /**
     * Checks the root tag before any mapping, so a view from another layout fails here with a
     * RuntimeException instead of a cast error inside the constructor.
     */
    public static MessageListItemFollowUpBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/message_list_item_follow_up_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemFollowUpBinding(bindingComponent, view);
    }
}
