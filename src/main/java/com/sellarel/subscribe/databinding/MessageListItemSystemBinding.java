/*
 * Binds a Message2 model onto a system-message list item: a title block with icon, description
 * text, a state badge in tvCount, and text views for up time, username and type name.
 * onFieldChange maps model property ids to bits 0x2 to 0x200, setModel sets 0x1 and invalidateAll
 * sets 0x400. executeBindings takes and clears the bits, rereads only getters whose mask is dirty,
 * and writes only the matching views. An empty title hides llTop and shows tvDesc instead. bind
 * checks the root tag before building the binding.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.CardView;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.subscribe.R;

public class MessageListItemSystemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Id-only views fill slots 10 to 14, after the ten tagged views in slots 0 to 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_time, 10);
        sViewsWithIds.put(com.sellarel.mcloud.R.id.container, 11);
        sViewsWithIds.put(R.id.ll_reply, 12);
        sViewsWithIds.put(R.id.ll_content, 13);
        sViewsWithIds.put(R.id.v_mlia_divider, 14);
    }

    // views
    private final LinearLayout llTop;
    private final RelativeLayout rlRoot;
    private final ImageView ivIcon;
    private final TextView tvName;
    /**
     * cvContainer, cvTime, llContent, llReply and vDivider come from id lookups and
     * executeBindings never writes them.
     */
    public final CardView cvContainer;
    public final CardView cvTime;
    public final LinearLayout llContent;
    public final RelativeLayout llReply;
    public final TextView tvCount;
    public final TextView tvDesc;
    public final TextView tvStatus;
    public final TextView tvSubtitle;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final View vDivider;
    // variables
    private com.sellarel.subscribe.model.Message2 mModel;
    // runtime
    private long mDirtyFlags = -1L;

    public MessageListItemSystemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);

        // 15 slots: ten tagged views plus five found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.cvContainer = (CardView) bindings[11];
        this.tvCount = (TextView) bindings[5];
        this.tvCount.setTag(null);
        this.llContent = (LinearLayout) bindings[13];
        this.llReply = (RelativeLayout) bindings[12];
        this.rlRoot = (RelativeLayout) bindings[0];
        this.rlRoot.setTag(null);
        this.tvName = (TextView) bindings[1];
        this.tvName.setTag(null);
        this.llTop = (LinearLayout) bindings[7];
        this.llTop.setTag(null);
        this.ivIcon = (ImageView) bindings[8];
        this.ivIcon.setTag(null);
        this.tvDesc = (TextView) bindings[6];
        this.tvDesc.setTag(null);
        this.tvStatus = (TextView) bindings[9];
        this.tvStatus.setTag(null);
        this.tvSubtitle = (TextView) bindings[4];
        this.tvSubtitle.setTag(null);
        this.cvTime = (CardView) bindings[10];
        this.tvTitle = (TextView) bindings[3];
        this.tvTitle.setTag(null);
        // tvTime is the tagged view in slot 2; the view carrying the tv_time id is cvTime in slot
        // 10.
        this.tvTime = (TextView) bindings[2];
        this.tvTime.setTag(null);
        this.vDivider = (View) bindings[14];
        setRootTag(root);
        // Replaces the -1 start value with only the full-invalidate bit and schedules the first
        // pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x400 is the full-invalidate bit, one above the ten model and property bits, and
            // every view mask includes it.
            mDirtyFlags = 0x400L;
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
        // Registers a property listener on the new model under local field 0 so its change
        // notifications reach onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 is in every mask, so a new model refreshes every view.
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
     * Example: id 95 sets 0x2, part of mask 0x403, so an upTime change rewrites both tvName and
     * tvTitle; an unknown id returns false and nothing is redrawn.
     */
    private boolean updateDirtyFlags(com.sellarel.subscribe.model.Message2 Model, int fieldId) {
        // field id 0 means every property of the model changed
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Bits and their masks: 0x2 upTime (0x403), 0x4 typeName (0x405), 0x8 username (0x409),
        // 0x10 stateText (0x411), 0x20 stateColor (0x421), 0x40 stateIcon (0x441), 0x80
        // contentHtml (0x481), 0x100 title (0x501), 0x200 image (0x601).
        switch (fieldId) {
            case 95: {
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
            case 97: {
                synchronized (this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case 83: {
                synchronized (this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
            case 84: {
                synchronized (this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
            case 82: {
                synchronized (this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
            case 21: {
                synchronized (this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
            case 51: {
                synchronized (this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taken and reset under the lock so changes during the pass set fresh bits and cause
        // another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelUpTime = null;
        java.lang.String modelTitle = null;
        java.lang.String modelTypeName = null;
        int modelStateIcon = 0;
        int modelStateColor = 0;
        java.lang.String modelUsername = null;
        java.lang.String modelImage = null;
        com.sellarel.subscribe.model.Message2 model = mModel;
        Spanned modelNote;
        int modelStateText;
        int modelTitleEmptyTvDescVisibility;
        int modelTitleEmptyLlTopVisibility;

        // 0x7ff covers all eleven bits; with none set every value falls back to null or zero.
        if ((dirtyFlags & 0x7ffL) != 0) {

            if ((dirtyFlags & 0x403L) != 0 && model != null) {
                // read model.upTime
                modelUpTime = model.getUpTime();
            } else {
                modelUpTime = null;
            }

            if ((dirtyFlags & 0x501L) != 0) {
                // A null model leaves the title null, which TextUtils.isEmpty counts as empty.
                if (model != null) {
                    // read model.title
                    modelTitle = model.getTitle();
                }
                // read TextUtils.isEmpty(model.title)
                boolean modelTitleEmpty = TextUtils.isEmpty(modelTitle);
                if ((dirtyFlags & 0x501L) != 0) {
                    if (modelTitleEmpty) {
                        dirtyFlags = 0x4000L | (0x1000L | dirtyFlags);
                    } else {
                        dirtyFlags = 0x2000L | (0x800L | dirtyFlags);
                    }
                }

                // read TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE
                if (modelTitleEmpty) {
                    // Example: title "" or null gives llTop GONE and tvDesc VISIBLE; title "A"
                    // gives llTop VISIBLE and tvDesc GONE.
                    modelTitleEmptyLlTopVisibility = View.GONE;
                } else {
                    modelTitleEmptyLlTopVisibility = View.VISIBLE;
                }
                // read TextUtils.isEmpty(model.title) ? View.VISIBLE : View.GONE
                modelTitleEmptyTvDescVisibility = modelTitleEmpty ? View.VISIBLE : View.GONE;
            } else {
                // Never applied, because the title views are written only under the same 0x501
                // mask.
                modelTitleEmptyLlTopVisibility = 0;
                modelTitle = null;
                modelTitleEmptyTvDescVisibility = 0;
            }

            if ((dirtyFlags & 0x405L) != 0 && model != null) {
                // read model.typeName
                modelTypeName = model.getTypeName();
            }

            // stateIcon and stateColor stay 0 when the model is null or the mask is clean.
            if ((dirtyFlags & 0x441L) != 0 && model != null) {
                // read model.stateIcon
                modelStateIcon = model.getStateIcon();
            }

            if ((dirtyFlags & 0x421L) != 0 && model != null) {
                // read model.stateColor
                modelStateColor = model.getStateColor();
            }

            if ((dirtyFlags & 0x409L) != 0 && model != null) {
                // read model.username
                modelUsername = model.getUsername();
            }

            if ((dirtyFlags & 0x601L) != 0 && model != null) {
                // read model.image
                modelImage = model.getImage();
            }

            // read model.contentHtml
            modelNote = (dirtyFlags & 0x481L) != 0 && model != null ? model.getContentHtml() : null;

            // stateText is an int, left at 0 when the mask is clean or the model is null.
            if ((dirtyFlags & 0x411L) != 0 && model != null) {
                // read model.stateText
                modelStateText = model.getStateText();
            } else {
                modelStateText = 0;
            }
        } else {
            modelImage = null;
            modelStateColor = 0;
            modelTypeName = null;
            modelTitle = null;
            modelStateText = 0;
            modelTitleEmptyTvDescVisibility = 0;
            modelNote = null;
            modelUsername = null;
            modelStateIcon = 0;
            modelTitleEmptyLlTopVisibility = 0;
        }
        // batch finished

        if ((dirtyFlags & 0x411L) != 0) {
            // A non-zero stateText goes to setText(int) as a string resource id; zero clears the
            // text instead.
            if (modelStateText != 0) {
                this.tvCount.setText(modelStateText);
            } else {
                this.tvCount.setText(null);
            }
        }
        if ((dirtyFlags & 0x421L) != 0) {
            this.tvCount.setTextColor(modelStateColor);
        }
        // Text, colour and badge background of tvCount each have their own mask, so one state
        // change rewrites only its part.
        if ((dirtyFlags & 0x441L) != 0) {
            com.sellarel.subscribe.holder.TagItemViewHolder.setTagBackground(this.tvCount, modelStateIcon);
        }
        // Both tvName and tvTitle show the same upTime value.
        if ((dirtyFlags & 0x403L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, modelUpTime);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, modelUpTime);
        }
        // The title text goes to tvStatus, while llTop and tvDesc get opposite visibilities from
        // the same emptiness test.
        if ((dirtyFlags & 0x501L) != 0) {
            this.llTop.setVisibility(modelTitleEmptyLlTopVisibility);
            this.tvDesc.setVisibility(modelTitleEmptyTvDescVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, modelTitle);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            // modelImage may be null here when the model is null.
            com.sellarel.subscribe.holder.BannerViewHolder.loadImage2(this.ivIcon, modelImage);
        }
        if ((dirtyFlags & 0x481L) != 0) {
            // tvDesc holds contentHtml and is visible only when the title is empty.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelNote);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // username goes to tvSubtitle and typeName to tvTime.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubtitle, modelUsername);
        }
        if ((dirtyFlags & 0x405L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, modelTypeName);
        }
    }

    public static MessageListItemSystemBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view without this exact layout tag, including an untagged one, fails at once with a
        // RuntimeException.
        if (!"layout/message_list_item_system_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MessageListItemSystemBinding(bindingComponent, view);
    }

}
