/*
 * Binds one Message2 model onto a list-item view tree: a red dot for unread state, a button image
 * for closed state, and four text views for type name, time, username and HTML content. setModel
 * or a property change on the model sets bits in mDirtyFlags and requests a rebind.
 * executeBindings later takes and clears those bits, calls only the getters whose mask is dirty,
 * and writes only the matching views. Bit 0x1 (model replaced) and bit 0x80 (full invalidate) are
 * in every mask, so either one refreshes every view. The static bind factory checks the root
 * view's tag before building the binding.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class MessageListItemFoodBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag; they take slots 7 to 9 of the bindings array,
     * after the seven tagged views in slots 0 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 7);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 8);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 9);
    }

    // views
    private final FrameLayout flRoot;
    private final ImageView ivButton;
    private final ImageView ivRedDot;
    /**
     * flContainer, ivAvatar and llReply come from id lookups and executeBindings never writes
     * them; the public text views are both exposed and rewritten on each pass.
     */
    public final FrameLayout flContainer;
    public final ImageView ivAvatar;
    public final RelativeLayout llReply;
    public final TextView tvContent;
    public final TextView tvName;
    public final TextView tvStatus;
    public final TextView tvTime;
    // variables
    private com.sellarel.subscribe.model.Message2 mModel;
    // runtime
    private long mDirtyFlags = -1L;

    public MessageListItemFoodBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the count of observable local fields, matching the single model slot 0 that
        // setModel registers.
        super(bindingComponent, root, 1);

        // mapBindings walks the tree under root and fills a 10-slot array: each tagged view lands
        // at the index in its tag, and each id-only view lands at the index from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.flContainer = (FrameLayout) bindings[7];
        this.ivAvatar = (ImageView) bindings[8];
        this.llReply = (RelativeLayout) bindings[9];
        this.flRoot = (FrameLayout) bindings[0];
        // Clearing the binding tag after mapping leaves each view's tag free; setRootTag then ties
        // this binding to the root view.
        this.flRoot.setTag(null);
        this.ivButton = (ImageView) bindings[5];
        this.ivButton.setTag(null);
        this.ivRedDot = (ImageView) bindings[1];
        this.ivRedDot.setTag(null);
        this.tvContent = (TextView) bindings[6];
        this.tvContent.setTag(null);
        this.tvName = (TextView) bindings[2];
        this.tvName.setTag(null);
        this.tvStatus = (TextView) bindings[4];
        this.tvStatus.setTag(null);
        this.tvTime = (TextView) bindings[3];
        this.tvTime.setTag(null);
        setRootTag(root);
        // Replaces the -1 start value with just the full-invalidate bit and schedules the first
        // pass, so no view is written until executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x80 is the bit kept for full invalidation; each view mask in executeBindings
            // includes it.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or setModel until the next executeBindings clears the field.
            return mDirtyFlags != 0;
        }
    }

    public void setModel(com.sellarel.subscribe.model.Message2 Model) {
        // Registers a property listener on the new model under local field id 0, so later change
        // notifications reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 means the model was replaced and is in every mask, so all six views refresh
            // on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model registered in setModel, is observed; any other id is
        // ignored.
        switch (localFieldId) {
            case 0:
                return updateDirtyFlags((com.sellarel.subscribe.model.Message2) object, fieldId);
        }
        return false;
    }

    /**
     * Turns a changed model property id into one dirty bit and returns true so the base class
     * schedules a rebind; an unknown id returns false and nothing is redrawn. Example: id 69 sets
     * 0x2, and 0x2 is part of mask 0x83, which rereads isRead and updates the red dot.
     */
    private boolean updateDirtyFlags(com.sellarel.subscribe.model.Message2 Model, int fieldId) {
        // field id 0 means every property of the model changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Each bit set below is used by exactly one mask in executeBindings: 0x4 by 0x85
        // (typeName), 0x8 by 0x89 (upTime), 0x10 by 0x91 (username), 0x20 by 0xa1 (isClosed), 0x40
        // by 0xc1 (contentHtml).
        switch (fieldId) {
            case 69: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 92: {
                synchronized (this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case 95: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 97: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 16: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and resetting happen under the lock, so a change arriving while views are
        // written sets fresh bits and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTypeName = null;
        java.lang.String modelUsername = null;
        com.sellarel.subscribe.model.Message2 model = mModel;
        int modelIsReadVisibility = 0;
        Spanned modelContentHtml;
        Drawable modelIsReadDrawable;
        java.lang.String modelUpTime;
        Drawable modelIsClosedDrawable;

        // 0xff covers bits 0x1 through 0x80; with none set, every value stays null and no view is
        // written below.
        if ((dirtyFlags & 0xffL) != 0) {

            // Each mask is 0x80 | 0x1 | the property's own bit, e.g. 0x89 fires on full
            // invalidate, model replaced, or bit 0x8.
            if ((dirtyFlags & 0x89L) != 0 && model != null) {
                // read model.upTime
                modelUpTime = model.getUpTime();
            } else {
                modelUpTime = null;
            }

            if ((dirtyFlags & 0x83L) != 0) {
                boolean modelIsRead;
                // A null model counts as unread, so the dot shows red_dot and stays visible.
                if (model != null) {
                    // read model.isRead
                    modelIsRead = model.isRead();
                } else {
                    modelIsRead = false;
                }
                if ((dirtyFlags & 0x83L) != 0) {
                    if (modelIsRead) {
                        dirtyFlags = dirtyFlags | 0x200L | 0x2000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x100L | 0x1000L;
                    }
                }

                // read model.isRead() ? translucent : red_dot
                if (modelIsRead) {
                    // Example: a read message gives the translucent background and GONE; an unread
                    // one gives red_dot and VISIBLE.
                    modelIsReadDrawable = getDrawableFromResource(this.ivRedDot, com.sellarel.subscribe.R.drawable.translucent);
                } else {
                    modelIsReadDrawable = getDrawableFromResource(this.ivRedDot, com.sellarel.subscribe.R.drawable.red_dot);
                }
                // read model.isRead() ? View.GONE : View.VISIBLE
                modelIsReadVisibility = modelIsRead ? View.GONE : View.VISIBLE;
            } else {
                // These defaults are never applied, because the red dot is written only under the
                // same 0x83 mask.
                modelIsReadDrawable = null;
                modelIsReadVisibility = 0;
            }

            // With a null model or a clean mask, modelTypeName keeps its null start value.
            if ((dirtyFlags & 0x85L) != 0 && model != null) {
                // read model.typeName
                modelTypeName = model.getTypeName();
            }

            if ((dirtyFlags & 0xa1L) != 0) {
                boolean modelIsClosed;
                // A null model counts as not closed, so the button shows message_btn_doing.
                if (model != null) {
                    // read model.isClosed
                    modelIsClosed = model.isClosed();
                } else {
                    modelIsClosed = false;
                }
                if ((dirtyFlags & 0xa1L) != 0) {
                    if (modelIsClosed) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }

                // read model.isClosed() ? message_btn_done : message_btn_doing
                if (modelIsClosed) {
                    modelIsClosedDrawable = getDrawableFromResource(this.ivButton, com.sellarel.subscribe.R.drawable.message_btn_done);
                } else {
                    modelIsClosedDrawable = getDrawableFromResource(this.ivButton, com.sellarel.subscribe.R.drawable.message_btn_doing);
                }
            } else {
                modelIsClosedDrawable = null;
            }

            if ((dirtyFlags & 0x91L) != 0 && model != null) {
                // read model.username
                modelUsername = model.getUsername();
            }

            if ((dirtyFlags & 0xc1L) != 0 && model != null) {
                // read model.contentHtml
                modelContentHtml = model.getContentHtml();
            } else {
                modelContentHtml = null;
            }
        } else {
            modelContentHtml = null;
            modelUsername = null;
            modelIsReadDrawable = null;
            modelIsClosedDrawable = null;
            modelUpTime = null;
            modelTypeName = null;
        }
        // batch finished

        if ((dirtyFlags & 0x83L) != 0) {
            // Background and visibility come from one isRead read, so the dot's drawable and
            // visibility always agree.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.ivRedDot, modelIsReadDrawable);
            this.ivRedDot.setVisibility(modelIsReadVisibility);
        }
        // Each view is written only under the mask that computed its value; a clean mask leaves
        // that view's current content as it was.
        if ((dirtyFlags & 0xa1L) != 0) {
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivButton, modelIsClosedDrawable);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, modelContentHtml);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, modelUsername);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, modelUpTime);
        }
        // typeName goes to tvName while username goes to tvStatus and upTime to tvTime.
        if ((dirtyFlags & 0x85L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelTypeName);
        }
    }

    public static MessageListItemFoodBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout tag; any other view, including one with no tag, fails at
        // once with a RuntimeException.
        if (!"layout/message_list_item_food_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemFoodBinding(bindingComponent, view);
    }

}
