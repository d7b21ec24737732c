package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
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

public class MessageListItemMonthlyBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views fill slots 11 to 15, after the eleven tagged views in slots 0 to 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.container, 11);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_avatar, 12);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_reply, 13);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.ll_content, 14);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.v_mlia_divider, 15);
    }

    // views
    private final FrameLayout flRoot;
    private final ImageView ivIcon;
    private final ImageView ivRedDot;
    private final LinearLayout llTop;
    /**
     * flContainer, ivAvatar, llContent, llReply and vDivider come from id lookups and
     * executeBindings never writes them.
     */
    public final FrameLayout flContainer;
    public final ImageView ivAvatar;
    public final LinearLayout llContent;
    public final RelativeLayout llReply;
    public final TextView tvCount;
    public final TextView tvName;
    public final TextView tvStatus;
    public final TextView tvSubtitle;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final TextView tvTodo;
    public final View vDivider;
    // variables
    private com.sellarel.subscribe.model.Message2 mModel;
    // runtime
    private long mDirtyFlags = -1L;

    public MessageListItemMonthlyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);

        // 16 slots: 11 tagged views plus 5 views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.flContainer = (FrameLayout) bindings[11];
        this.ivAvatar = (ImageView) bindings[12];
        this.tvCount = (TextView) bindings[6];
        // Clearing each tag after mapping leaves it free for other use; id-only views keep theirs.
        this.tvCount.setTag(null);
        this.llContent = (LinearLayout) bindings[14];
        this.llReply = (RelativeLayout) bindings[13];
        this.flRoot = (FrameLayout) bindings[0];
        this.flRoot.setTag(null);
        this.ivRedDot = (ImageView) bindings[1];
        this.ivRedDot.setTag(null);
        this.llTop = (LinearLayout) bindings[8];
        this.llTop.setTag(null);
        this.ivIcon = (ImageView) bindings[9];
        this.ivIcon.setTag(null);
        this.tvSubtitle = (TextView) bindings[7];
        this.tvSubtitle.setTag(null);
        this.tvName = (TextView) bindings[3];
        this.tvName.setTag(null);
        this.tvTitle = (TextView) bindings[10];
        this.tvTitle.setTag(null);
        this.tvStatus = (TextView) bindings[4];
        this.tvStatus.setTag(null);
        this.tvTodo = (TextView) bindings[5];
        this.tvTodo.setTag(null);
        this.tvTime = (TextView) bindings[2];
        this.tvTime.setTag(null);
        this.vDivider = (View) bindings[15];
        setRootTag(root);
        // Schedules the first pass with only the full-invalidate bit set, replacing the -1 start
        // value.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1000 sits one above the twelve model and property bits 0x1 to 0x800, and every
            // view mask includes it, so it refreshes everything.
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setModel(com.sellarel.subscribe.model.Message2 Model) {
        // Registers a property listener on the new model under local field 0, so its notifications
        // reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 is in every mask, so replacing the model refreshes every view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed; other ids return false.
        switch (localFieldId) {
            case 0:
                return updateDirtyFlags((com.sellarel.subscribe.model.Message2) object, fieldId);
        }
        return false;
    }

    /**
     * Example: id 89 sets 0x400, which is in the title mask 0x1401, so a title change flips llTop
     * and tvSubtitle visibility and rewrites tvTitle; an unknown id returns false and nothing is
     * redrawn.
     */
    private boolean updateDirtyFlags(com.sellarel.subscribe.model.Message2 Model, int fieldId) {
        // field id 0 means every property of the model changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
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
            case 24: {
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
            case 95: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 83: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 82: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
            case 51: {
                synchronized (this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Done under the lock so changes made during the pass set fresh bits and trigger
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelTitle = null;
        java.lang.String modelCreateTime = null;
        boolean modelUsernameIsNull = false;
        java.lang.String modelTypeName = null;
        int modelStateIcon = 0;
        int modelStateColor = 0;
        Drawable modelIsReadDrawable = null;
        java.lang.String modelUsername = null;
        java.lang.String modelImage = null;
        com.sellarel.subscribe.model.Message2 model = mModel;
        Spanned modelContentHtml;
        int modelIsReadVisibility;
        int modelTitleEmptySubtitleVisibility;
        int modelStateText;
        int modelTitleEmptyTopVisibility;

        // 0x1fff covers all thirteen bits; with none set every value falls back to null, zero or
        // false.
        if ((dirtyFlags & 0x1fffL) != 0) {

            if ((dirtyFlags & 0x1401L) != 0) {
                // With a null model the title stays null, and TextUtils.isEmpty treats null the
                // same as an empty string.
                if (model != null) {
                    // read model.title
                    modelTitle = model.getTitle();
                }
                // read TextUtils.isEmpty(model.title)
                boolean modelTitleEmpty = TextUtils.isEmpty(modelTitle);
                if ((dirtyFlags & 0x1401L) != 0) {
                    if (modelTitleEmpty) {
                        dirtyFlags = 0x100000L | (dirtyFlags | 0x4000L);
                    } else {
                        dirtyFlags = 0x80000L | (dirtyFlags | 0x2000L);
                    }
                }

                // read TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE
                if (modelTitleEmpty) {
                    // Example: title "" or null gives llTop GONE and tvSubtitle VISIBLE; title "A"
                    // gives llTop VISIBLE and tvSubtitle GONE.
                    modelTitleEmptyTopVisibility = View.GONE;
                } else {
                    modelTitleEmptyTopVisibility = View.VISIBLE;
                }
                // read TextUtils.isEmpty(model.title) ? View.VISIBLE : View.GONE
                modelTitleEmptySubtitleVisibility = modelTitleEmpty ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never applied, since llTop, tvSubtitle visibility and tvTitle
                // are written only under the same 0x1401 mask.
                modelTitleEmptyTopVisibility = 0;
                modelTitle = null;
                modelTitleEmptySubtitleVisibility = 0;
            }

            if ((dirtyFlags & 0x1009L) != 0 && model != null) {
                // read model.createTime
                modelCreateTime = model.getCreateTime();
            }

            if ((dirtyFlags & 0x1003L) != 0) {
                boolean modelIsRead;
                // A null model counts as unread, so the red dot shows.
                if (model != null) {
                    // read model.isRead
                    modelIsRead = model.isRead();
                } else {
                    modelIsRead = false;
                }
                if ((dirtyFlags & 0x1003L) != 0) {
                    if (modelIsRead) {
                        dirtyFlags = dirtyFlags | 0x40000L | 0x400000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x200000L;
                    }
                }

                // read model.isRead() ? translucent : red_dot
                if (modelIsRead) {
                    modelIsReadDrawable = getDrawableFromResource(this.ivRedDot, com.sellarel.subscribe.R.drawable.translucent);
                } else {
                    modelIsReadDrawable = getDrawableFromResource(this.ivRedDot, com.sellarel.subscribe.R.drawable.red_dot);
                }
                // read model.isRead() ? View.GONE : View.VISIBLE
                modelIsReadVisibility = modelIsRead ? View.GONE : View.VISIBLE;
            } else {
                modelIsReadVisibility = 0;
            }

            if ((dirtyFlags & 0x1005L) != 0 && model != null) {
                // read model.typeName
                modelTypeName = model.getTypeName();
            }

            // stateIcon, stateColor and stateText stay 0 when the model is null or their mask is
            // clean.
            if ((dirtyFlags & 0x1081L) != 0 && model != null) {
                // read model.stateIcon
                modelStateIcon = model.getStateIcon();
            }

            if ((dirtyFlags & 0x1101L) != 0 && model != null) {
                // read model.stateColor
                modelStateColor = model.getStateColor();
            }

            if ((dirtyFlags & 0x1031L) != 0) {
                if (model != null) {
                    // read model.username
                    modelUsername = model.getUsername();
                }
                // read model.username == null
                modelUsernameIsNull = modelUsername == null;
                if ((dirtyFlags & 0x1031L) != 0) {
                    // 0x8000 (username present) is read after this block to decide whether upTime
                    // is fetched; 0x10000 marks the null case.
                    if (modelUsernameIsNull) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }

            if ((dirtyFlags & 0x1801L) != 0 && model != null) {
                // read model.image
                modelImage = model.getImage();
            }

            // read model.contentHtml
            modelContentHtml = (dirtyFlags & 0x1201L) != 0 && model != null ? model.getContentHtml() : null;

            // stateText is an int, left at 0 when the mask is clean or the model is null.
            if ((dirtyFlags & 0x1041L) != 0 && model != null) {
                // read model.stateText
                modelStateText = model.getStateText();
            } else {
                modelStateText = 0;
            }
        } else {
            modelTitle = null;
            modelTitleEmptySubtitleVisibility = 0;
            modelStateText = 0;
            modelIsReadVisibility = 0;
            modelContentHtml = null;
            modelStateColor = 0;
            modelStateIcon = 0;
            modelTypeName = null;
            modelUsernameIsNull = false;
            modelCreateTime = null;
            modelTitleEmptyTopVisibility = 0;
            modelImage = null;
            modelUsername = null;
            modelIsReadDrawable = null;
        }

        // the todo label shows the up time when a username is set, otherwise the todo string
        java.lang.String modelTodoText = (dirtyFlags & 0x8000L) != 0 && model != null ? model.getUpTime() : null;
        // 0x8000 can be set only in this same pass when 0x1031 was dirty and username was
        // non-null, so upTime is read only in that case.
        if ((dirtyFlags & 0x1031L) != 0) {
            if (modelUsernameIsNull) {
                // Looked up through tvTodo's resources, replacing the null left by the skipped
                // upTime read.
                modelTodoText = this.tvTodo.getResources().getString(com.sellarel.subscribe.R.string.todo);
            }
        } else {
            // With 0x1031 clean, tvTodo is not written either, so this null never reaches the
            // view.
            modelTodoText = null;
        }
        // batch finished

        if ((dirtyFlags & 0x1041L) != 0) {
            // A non-zero stateText goes to setText(int), which treats it as a string resource id;
            // zero clears the text instead.
            if (modelStateText != 0) {
                this.tvCount.setText(modelStateText);
            } else {
                this.tvCount.setText(null);
            }
        }
        if ((dirtyFlags & 0x1081L) != 0) {
            // tvCount takes text, badge background and colour from three separate masks, so a
            // change to one state property rewrites only that part.
            com.sellarel.subscribe.holder.TagItemViewHolder.setTagBackground(this.tvCount, modelStateIcon);
        }
        if ((dirtyFlags & 0x1101L) != 0) {
            this.tvCount.setTextColor(modelStateColor);
        }
        if ((dirtyFlags & 0x1003L) != 0) {
            // Background and visibility come from one isRead read, so they always agree.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.ivRedDot, modelIsReadDrawable);
            this.ivRedDot.setVisibility(modelIsReadVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            // llTop and tvSubtitle always get opposite visibilities from the same emptiness test.
            this.llTop.setVisibility(modelTitleEmptyTopVisibility);
            this.tvSubtitle.setVisibility(modelTitleEmptySubtitleVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, modelTitle);
        }
        if ((dirtyFlags & 0x1801L) != 0) {
            // modelImage may be null here when the model is null.
            com.sellarel.subscribe.holder.BannerViewHolder.loadImage2(this.ivIcon, modelImage);
        }
        if ((dirtyFlags & 0x1201L) != 0) {
            // tvSubtitle holds contentHtml; its visibility is set by the title block above.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, modelContentHtml);
        }
        // createTime goes to tvName, username to tvStatus, and typeName to tvTime.
        if ((dirtyFlags & 0x1009L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelCreateTime);
        }
        // tvStatus uses 0x1011 without bit 0x20, so an id-95 change skips it but still rewrites
        // tvTodo below.
        if ((dirtyFlags & 0x1011L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, modelUsername);
        }
        if ((dirtyFlags & 0x1031L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTodo, modelTodoText);
        }
        if ((dirtyFlags & 0x1005L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, modelTypeName);
        }
    }

    public static MessageListItemMonthlyBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this exact layout tag, including an untagged one, fails at once with a
        // RuntimeException.
        if (!"layout/message_list_item_monthly_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemMonthlyBinding(bindingComponent, view);
    }

}
