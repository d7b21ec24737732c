/*
 * Binds one Message2 item to the views of a visit message row and keeps those views in step with
 * the item's observable properties. The constructor maps the inflated layout into a 16-slot array
 * and schedules a full first bind. setItem and the property callbacks only set bits in mDirtyFlags
 * and request a rebind. executeBindings later snapshots and clears those bits under the object
 * lock, calls only the item getters whose bits are set, and writes only the affected views. Bit
 * 0x1 (item replaced) and bit 0x1000 (full rebind) are part of each view mask, so either one
 * refreshes the whole row.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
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
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.holder.ImageViewHolder;
import com.sellarel.subscribe.holder.TagItemViewHolder;

public class MessageListItemVisitBinding extends ViewDataBinding {
    /**
     * The layout has no included sub-layouts, so mapBindings receives null for includes.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps view ids to array slots 11 to 15 for views that carry no binding expression;
     * mapBindings finds these by id instead of by binding tag, so the slot numbers here must match
     * the casts in the constructor.
     */
    private static final SparseIntArray viewsWithIds;

    /**
     * The bound item. It may be null, which leaves the getter results at their null or zero
     * defaults in executeBindings.
     */
    private Message2 mItem;

    /**
     * One bit per reason to rebind: 0x1 for the item reference, 0x2 to 0x800 for single item
     * properties and 0x1000 for a full rebind. It starts as -1 (all bits set) until invalidateAll
     * in the constructor overwrites it, and every access is under synchronized(this) so that
     * writers and executeBindings see one consistent value.
     */
    private long mDirtyFlags = -1L;
    public final FrameLayout container;
    public final ImageView avatar;
    public final TextView count;
    public final LinearLayout content;
    public final RelativeLayout reply;

    /**
     * Private views that are bound by expressions but have no id; only executeBindings touches
     * them.
     */
    private final FrameLayout mboundView0;
    private final ImageView mboundView1;
    private final LinearLayout mboundView11;
    private final ImageView mboundView12;
    public final TextView title;
    public final TextView subtitle;
    public final TextView name;

    public final TextView status;

    public final TextView actionText;

    public final TextView time;

    public final View divider;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.container, 11);
        viewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        viewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        viewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        viewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    public MessageListItemVisitBinding(DataBindingComponent bindingComponent, View root) {
        // The last argument is the number of observed objects, here just the item under local
        // field id 0.
        super(bindingComponent, root, 1);
        // Walks the view tree once: slots 0 to 10 are filled from the layout's binding tags and
        // slots 11 to 15 from viewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, includes, viewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.avatar = (ImageView) bindings[12];
        this.count = (TextView) bindings[6];
        // Clears the binding tag that mapBindings matched on, which leaves the view's tag free for
        // other uses.
        this.count.setTag(null);
        this.content = (LinearLayout) bindings[14];
        this.reply = (RelativeLayout) bindings[13];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (LinearLayout) bindings[8];
        this.mboundView11.setTag(null);
        this.mboundView12 = (ImageView) bindings[9];
        this.mboundView12.setTag(null);
        this.title = (TextView) bindings[7];
        this.title.setTag(null);
        this.subtitle = (TextView) bindings[3];
        this.subtitle.setTag(null);
        this.name = (TextView) bindings[10];
        this.name.setTag(null);
        this.status = (TextView) bindings[5];
        this.status.setTag(null);
        this.actionText = (TextView) bindings[4];
        this.actionText.setTag(null);
        this.time = (TextView) bindings[2];
        this.time.setTag(null);
        this.divider = (View) bindings[15];
        // Stores this binding on the root view so it can later be retrieved from that view.
        setRootTag(root);
        // Schedules the first bind; without this call the row would stay blank until an item is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x1000 on its own is enough because it is part of each
            // view mask in executeBindings.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true from the first change until executeBindings zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    public void setItem(Message2 Item) {
        // Moves the property observer from the previous item to this one, or drops it when Item is
        // null, so later changes on this item reach onFieldChange with local id 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is in each view mask, so setting a new item refreshes the whole row.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding that its item property changed, using the generated
        // property id.
        notifyPropertyChanged(59);
        // Only schedules executeBindings; the views are not updated inside this call.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registration, made in setItem; any other id is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeItem((Message2) object, fieldId);
        }
        return false;
    }

    // each observed property of the item marks its own dirty bit
    private boolean onChangeItem(Message2 Item, int fieldId) {
        // Maps the item's generated property id to its dirty bit. Returning true makes the base
        // class request a rebind; an unknown id returns false and changes nothing. Id 0 is a
        // whole-object change and sets 0x1, which refreshes everything. Example: property 92 sets
        // 0x4, which only the view mask 0x1005 contains, so only the time view is set again.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            case 21:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            case 24:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            case 51:
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            case 69:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            case 82:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            case 83:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            case 84:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            case 89:
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            case 92:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            case 95:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            case 97:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes the snapshot and clears the flags in one locked step. A change that arrives
            // while the views are being written then sets fresh bits and schedules another pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when the item is null or a getter is skipped: null text and zero
        // ids and colors.
        java.lang.String itemTitle = null;
        java.lang.String itemSubTitle = null;
        boolean itemUsernameNull = false;
        java.lang.String itemTypeName = null;
        int itemStateIcon = 0;
        int itemStateColor = 0;
        Drawable readDotDrawable = null;
        java.lang.String itemUsername = null;
        java.lang.String itemIconUrl = null;
        Message2 Item = mItem;
        Spanned itemContentHtml = null;
        int readDotVisibility = 0;
        int titleVisibility = 0;
        int itemStateText = 0;
        int mboundView11Visibility = 0;

        // 0x1fff covers every bit from 0x1 through 0x1000; if none of them is set, no item getter
        // is called at all.
        if ((dirtyFlags & 0x1fffL) != 0) {
            // 0x1401 means the item (0x1), property 89 (0x400) or a full rebind (0x1000).
            if ((dirtyFlags & 0x1401L) != 0) {
                if (Item != null) {
                    itemTitle = Item.getTitle();
                }
                boolean itemTitleEmpty = TextUtils.isEmpty(itemTitle);
                // The bits from 0x2000 upward record which branch was taken. They are set only on
                // the local copy, never in mDirtyFlags.
                if ((dirtyFlags & 0x1401L) != 0) {
                    if (itemTitleEmpty) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                    }
                }

                // A null or empty title hides mboundView11 and shows the title view; a non-empty
                // title does the opposite. Example: a title of "" gives mboundView11 GONE and
                // title VISIBLE.
                mboundView11Visibility = itemTitleEmpty ? View.GONE : View.VISIBLE;
                titleVisibility = itemTitleEmpty ? View.VISIBLE : View.GONE;
            }
            // The head title feeds the subtitle view; 0x8 comes from property 24.
            if ((dirtyFlags & 0x1009L) != 0 && Item != null) {
                itemSubTitle = Item.getHeadTitle();
            }
            // A null item leaves itemIsRead false, so it is treated as unread: it gets the red dot
            // drawable and a visible marker.
            if ((dirtyFlags & 0x1003L) != 0) {
                boolean itemIsRead = false;
                if (Item != null) {
                    itemIsRead = Item.isRead();
                }
                if ((dirtyFlags & 0x1003L) != 0) {
                    if (itemIsRead) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                    }
                }

                // The drawable is resolved through mboundView1's context on each pass that hits
                // this mask.
                if (itemIsRead) {
                    readDotDrawable = getDrawableFromResource(this.mboundView1, com.sellarel.subscribe.R.drawable.translucent);
                } else {
                    readDotDrawable = getDrawableFromResource(this.mboundView1, com.sellarel.subscribe.R.drawable.red_dot);
                }
                readDotVisibility = itemIsRead ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1005L) != 0 && Item != null) {
                itemTypeName = Item.getTypeName();
            }
            // Property 82 (0x80) drives the state icon, and property 84 (0x100) drives the state
            // color below.
            if ((dirtyFlags & 0x1081L) != 0 && Item != null) {
                itemStateIcon = Item.getStateIcon();
            }
            if ((dirtyFlags & 0x1101L) != 0 && Item != null) {
                itemStateColor = Item.getStateColor();
            }
            // The username is read both for the status view and for the action text; its null
            // check selects the action text below.
            if ((dirtyFlags & 0x1031L) != 0) {
                if (Item != null) {
                    itemUsername = Item.getUsername();
                }
                // Only null counts as missing. An empty username still leads to the up time being
                // shown.
                itemUsernameNull = itemUsername == null;
                if ((dirtyFlags & 0x1031L) != 0) {
                    if (itemUsernameNull) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1801L) != 0 && Item != null) {
                itemIconUrl = Item.getImage();
            }
            if ((dirtyFlags & 0x1201L) != 0 && Item != null) {
                itemContentHtml = Item.getContentHtml();
            }
            if ((dirtyFlags & 0x1041L) != 0 && Item != null) {
                itemStateText = Item.getStateText();
            }
        }
        java.lang.String itemUpTime = null;
        if ((dirtyFlags & 0x8000L) != 0 && Item != null) {
            itemUpTime = Item.getUpTime();
        }
        // without a username the action text shows the todo label instead of the time
        java.lang.String actionTextValue = null;
        if ((dirtyFlags & 0x1031L) != 0) {
            actionTextValue = itemUpTime;
            if (itemUsernameNull) {
                actionTextValue = this.actionText.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        }

        if ((dirtyFlags & 0x1041L) != 0) {
            // The state text is a string resource id, and 0 means none. In that case the text is
            // cleared, because setText(int) would try to resolve 0 as a resource.
            if (itemStateText != 0) {
                this.count.setText(itemStateText);
            } else {
                this.count.setText(null);
            }
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            // The count view gets its text, background and color under three separate masks, so
            // each of them can change on its own.
            TagItemViewHolder.setTagBackground(this.count, itemStateIcon);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            this.count.setTextColor(itemStateColor);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            // mboundView1 is the read marker; its drawable and its visibility change together
            // under mask 0x1003.
            ImageViewBindingAdapter.setImageDrawable(this.mboundView1, readDotDrawable);
            this.mboundView1.setVisibility(readDotVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            this.mboundView11.setVisibility(mboundView11Visibility);
            this.title.setVisibility(titleVisibility);
            // View names do not match the data: name shows the item title, the title view shows
            // the content HTML and the time view shows the type name.
            TextViewBindingAdapter.setText(this.name, itemTitle);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            // Reloads the image only when the item, property 51 (0x800) or a full rebind is dirty.
            // A null item passes a null URL.
            ImageViewHolder.loadImageWithGlide(this.mboundView12, itemIconUrl);
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            TextViewBindingAdapter.setText(this.title, itemContentHtml);
        }
        if ((dirtyFlags & 0x1009L) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, itemSubTitle);
        }
        // Mask 0x1011 leaves out 0x20, so property 95 sets the action text again but not the
        // status view.
        if ((dirtyFlags & 0x1011L) != 0) {
            TextViewBindingAdapter.setText(this.status, itemUsername);
        }
        if ((dirtyFlags & 0x1031L) != 0) {
            TextViewBindingAdapter.setText(this.actionText, actionTextValue);
        }
        if ((dirtyFlags & 0x1005L) != 0) {
            TextViewBindingAdapter.setText(this.time, itemTypeName);
        }
    }

    public static MessageListItemVisitBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's binding tag. Any other tag, or no tag at all, throws a
        // RuntimeException.
        if ("layout/message_list_item_visit_0".equals(view.getTag())) {
            return new MessageListItemVisitBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
