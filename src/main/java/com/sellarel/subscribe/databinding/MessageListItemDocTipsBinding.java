/*
 * Fills a message list row inflated from message_list_item_doc_tips from one observable message
 * item, keeping the views in step as the item changes. The work is split across a few methods:
 * setItem swaps the observed item and marks bit 0x1, updateDirtyFlag turns each reported property
 * id into one bit, and executeBindings applies the collected bits. All of them share mDirtyFlags
 * and guard it with the instance lock. Each view is rewritten when its own bit, 0x1 or the 0x1000
 * set by invalidateAll is present.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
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

public class MessageListItemDocTipsBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slots 11 to 15 to the five views found by id rather than by binding tag, so
     * mapBindings places them where the constructor reads them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final FrameLayout container;

    /**
     * container, avatar, contentLayout, replyLayout and divider are handed to callers as they are;
     * no binding step touches them.
     */
    public final ImageView avatar;

    public final TextView badge;

    public final LinearLayout contentLayout;

    public final RelativeLayout replyLayout;

    private final FrameLayout dotContainer;

    private final ImageView dot;

    private final LinearLayout tipLayout;

    private final ImageView statusIcon;

    public final TextView contentView;

    public final TextView nameView;

    public final TextView replyView;

    public final TextView subtitleView;

    public final TextView statusText;

    public final TextView timeView;

    public final View divider;

    /**
     * Observed item shared by setItem and executeBindings. When it is null, all getter reads are
     * skipped, which clears the texts and leaves the badge color at 0.
     */
    private Message2 mItem;

    /**
     * Starts with every bit set; invalidateAll in the constructor replaces it with 0x1000 before the
     * first bind.
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    public MessageListItemDocTipsBinding(DataBindingComponent bindingComponent, View view) {
        // Declares one observed local field, slot 0, which holds the item.
        super(bindingComponent, view, 1);
        // Builds a 16-slot array: 0 to 10 for views tagged in the layout, 11 to 15 from
        // sViewsWithIds. A layout with different view types at these slots would fail in the casts
        // below.
        final Object[] bindings = mapBindings(bindingComponent, view, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[11];
        this.avatar = (ImageView) bindings[12];
        this.badge = (TextView) bindings[6];
        // The tag served only to locate this view during mapBindings, so it is reset, as for each
        // bound view that follows.
        this.badge.setTag(null);
        this.contentLayout = (LinearLayout) bindings[14];
        this.replyLayout = (RelativeLayout) bindings[13];
        this.dotContainer = (FrameLayout) bindings[0];
        this.dotContainer.setTag(null);
        this.dot = (ImageView) bindings[1];
        this.dot.setTag(null);
        this.tipLayout = (LinearLayout) bindings[8];
        this.tipLayout.setTag(null);
        this.statusIcon = (ImageView) bindings[9];
        this.statusIcon.setTag(null);
        this.contentView = (TextView) bindings[7];
        this.contentView.setTag(null);
        this.nameView = (TextView) bindings[3];
        this.nameView.setTag(null);
        this.replyView = (TextView) bindings[10];
        this.replyView.setTag(null);
        this.subtitleView = (TextView) bindings[5];
        this.subtitleView.setTag(null);
        this.statusText = (TextView) bindings[4];
        this.statusText.setTag(null);
        this.timeView = (TextView) bindings[2];
        this.timeView.setTag(null);
        this.divider = (View) bindings[15];
        setRootTag(view);
        // Without this call the row would stay empty until an item is set; with it, the first bind
        // writes every view once.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment drops pending bits, but 0x1000 is in every mask in executeBindings(), so a full rewrite
            // still follows.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any recorded change has not yet been applied by executeBindings().
            return mDirtyFlags != 0;
        }
    }

    public void setItem(Message2 Item) {
        // Replaces the listener registration, so only the current item can report property changes
        // to this row.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x1 is in every mask in executeBindings(), so a new item, or null, rewrites all item-driven
            // views.
            mDirtyFlags |= 0x1L;
        }
        // Raises property id 59 on this binding for its own observers; the view refresh comes from
        // bit 0x1 and requestRebind.
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Every change on the observed item is routed here with the id of the property
                // that changed.
                return updateDirtyFlag((Message2) obj, fieldId);
            default:
                return false;
        }
    }

    // Maps a changed property id of the item to its dirty bit
    private boolean updateDirtyFlag(Message2 Item, int fieldId) {
        boolean result = true;
        // Here property id 82 sets 0x80, which feeds the badge background, and 84 sets 0x100,
        // which feeds the badge text color. For example, a change to 82 re-reads getStateIcon and
        // calls setTagBackground, and leaves the text color alone.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                break;
            case 21:
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                break;
            case 24:
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                break;
            case 51:
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                break;
            case 69:
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                break;
            case 82:
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                break;
            case 83:
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                break;
            case 84:
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                break;
            case 89:
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                break;
            case 92:
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                break;
            case 95:
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                break;
            case 97:
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                break;
            default:
                // Returning false signals that no tracked value changed, so this id causes no
                // rebind of the row.
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing in one locked step keeps changes made during the bind; they land in
        // mDirtyFlags and are applied on the next pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        String replyText = null;
        String name = null;
        boolean subtitleMissing = false;
        String time = null;
        int badgeBackground = 0;
        int badgeTextColor = 0;
        Drawable dotDrawable = null;
        String subtitle = null;
        String replyAvatar = null;
        Message2 item = mItem;
        Spanned content = null;
        int dotVisibility = 0;
        int contentVisibility = 0;
        int badgeTextRes = 0;
        int tipLayoutVisibility = 0;
        // Skips all getter reads when no tracked bit is set; every view mask below lies within
        // 0x1fff, so nothing is written either.
        if ((dirtyFlags & 0x1fffL) != 0L) {
            if ((dirtyFlags & 0x1401L) != 0L) {
                if (item != null) {
                    replyText = item.getTitle();
                }
                // Empty or null title: tipLayout GONE, contentView VISIBLE. Any other title, e.g.
                // "Re", shows tipLayout with the title in replyView and hides contentView.
                boolean replyEmpty = TextUtils.isEmpty(replyText);
                if ((dirtyFlags & 0x1401L) != 0L) {
                    if (replyEmpty) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                    }
                }
                tipLayoutVisibility = replyEmpty ? View.GONE : View.VISIBLE;
                contentVisibility = replyEmpty ? View.VISIBLE : View.GONE;
            }
            if ((dirtyFlags & 0x1009L) != 0L && item != null) {
                name = item.getHeadTitle();
            }
            if ((dirtyFlags & 0x1003L) != 0L) {
                boolean itemReadFlag = false;
                if (item != null) {
                    itemReadFlag = item.isRead();
                }
                if ((dirtyFlags & 0x1003L) != 0L) {
                    if (itemReadFlag) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x400000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x200000L;
                    }
                }
                // A read item gets the translucent drawable and a hidden dot; an unread or null
                // item gets red_dot, shown.
                dotDrawable = itemReadFlag ? getDrawableFromResource(dot, com.sellarel.subscribe.R.drawable.translucent) : getDrawableFromResource(dot, com.sellarel.subscribe.R.drawable.red_dot);
                dotVisibility = itemReadFlag ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x1005L) != 0L && item != null) {
                time = item.getTypeName();
            }
            if ((dirtyFlags & 0x1081L) != 0L && item != null) {
                badgeBackground = item.getStateIcon();
            }
            if ((dirtyFlags & 0x1101L) != 0L && item != null) {
                badgeTextColor = item.getStateColor();
            }
            if ((dirtyFlags & 0x1031L) != 0L) {
                if (item != null) {
                    subtitle = item.getUsername();
                }
                subtitleMissing = subtitle == null;
                if ((dirtyFlags & 0x1031L) != 0L) {
                    if (subtitleMissing) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x1801L) != 0L && item != null) {
                replyAvatar = item.getImage();
            }
            if ((dirtyFlags & 0x1201L) != 0L && item != null) {
                content = item.getContentHtml();
            }
            if ((dirtyFlags & 0x1041L) != 0L && item != null) {
                badgeTextRes = item.getStateText();
            }
        }
        String status = (dirtyFlags & 0x8000L) != 0L && item != null ? item.getUpTime() : null;
        if ((dirtyFlags & 0x1031L) != 0L) {
            if (subtitleMissing) {
                status = this.statusText.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        } else {
            status = null;
        }
        if ((dirtyFlags & 0x1041L) != 0L) {
            // A state text id of 0, also the value left by a null item, clears the badge text,
            // since 0 names no resource.
            if (badgeTextRes != 0) {
                this.badge.setText(badgeTextRes);
            } else {
                this.badge.setText(null);
            }
        }
        if ((dirtyFlags & 0x1081L) != 0L) {
            // Driven by bit 0x80 from property id 82. A null item leaves 0, which is passed
            // unchanged to TagItemViewHolder.setTagBackground.
            TagItemViewHolder.setTagBackground(this.badge, badgeBackground);
        }
        if ((dirtyFlags & 0x1101L) != 0L) {
            // Driven by bit 0x100 from property id 84. A null item leaves 0, which as an ARGB
            // color is fully transparent.
            this.badge.setTextColor(badgeTextColor);
        }
        if ((dirtyFlags & 0x1003L) != 0L) {
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.dot, dotDrawable);
            this.dot.setVisibility(dotVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0L) {
            // One emptiness test drives both visibilities, so one of these two views is always
            // visible and the other GONE.
            this.tipLayout.setVisibility(tipLayoutVisibility);
            this.contentView.setVisibility(contentVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.replyView, replyText);
        }
        if ((dirtyFlags & 0x1801L) != 0L) {
            // Reloads on item replacement, invalidateAll or bit 0x800 from property id 51; a null
            // item passes a null image.
            ImageViewHolder.loadImageWithGlide(this.statusIcon, replyAvatar);
        }
        if ((dirtyFlags & 0x1201L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, content);
        }
        if ((dirtyFlags & 0x1009L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, name);
        }
        if ((dirtyFlags & 0x1011L) != 0L) {
            // Bit 0x20 (property 95) is absent from this mask, so that change refreshes statusText
            // but leaves subtitleView as it was.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, subtitle);
        }
        if ((dirtyFlags & 0x1031L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, status);
        }
        if ((dirtyFlags & 0x1005L) != 0L) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, time);
        }
    }

    public static MessageListItemDocTipsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any root whose tag is not this layout's marker string is refused with a RuntimeException
        // naming the tag it found.
        if (!"layout/message_list_item_doc_tips_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemDocTipsBinding(bindingComponent, view);
    }

}
