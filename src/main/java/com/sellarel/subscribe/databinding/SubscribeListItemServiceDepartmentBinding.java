/*
 * Binds a SubscribeService model to one list row: an avatar image, an arrow, an info row and four
 * text views. setModel registers the model for change callbacks and marks it dirty. Each model
 * property change arrives through onFieldChange and sets one dirty bit. executeBindings then takes
 * the bits under a lock and recomputes and writes only the views whose inputs changed. Bit 0x1
 * marks a replaced model, bits 0x2 to 0x10 track one property each, and 0x20 is a full invalidate.
 * The two layouts found by id are only exposed as fields.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.model.SubscribeService;

public class SubscribeListItemServiceDepartmentBinding extends android.databinding.ViewDataBinding {
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These two layouts take slots 8 and 9, while slots 0 to 7 are found by tag.
        sViewsWithIds.put(R.id.rl_slisd_icon_layout, 8);
        sViewsWithIds.put(R.id.rl_avatar_1, 9);
    }

    public final ImageView mAvatar;
    public final RelativeLayout mAvatarLayout;
    public final TextView mSummaryText;
    public final TextView mTitleText;
    public final TextView mSubtitleText;
    private final RelativeLayout mContainer;
    private SubscribeService mModel;
    private final ImageView mArrow;
    private final LinearLayout mInfoLayout;
    private final TextView mNameText;
    public final RelativeLayout mIconLayout;
    /**
     * Starts with every bit set, but the constructor's invalidateAll call replaces this with 0x20.
     */
    private long mDirtyFlags = -1;

    public SubscribeListItemServiceDepartmentBinding(DataBindingComponent bindingComponent, View view) {
        // One observed local field: the model, at slot 0.
        super(bindingComponent, view, 1);
        final Object[] bindings = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
        this.mAvatar = (ImageView) bindings[1];
        this.mAvatar.setTag(null);
        this.mContainer = (RelativeLayout) bindings[0];
        this.mContainer.setTag(null);
        this.mArrow = (ImageView) bindings[2];
        this.mArrow.setTag(null);
        this.mInfoLayout = (LinearLayout) bindings[6];
        this.mInfoLayout.setTag(null);
        this.mNameText = (TextView) bindings[7];
        this.mNameText.setTag(null);
        this.mAvatarLayout = (RelativeLayout) bindings[9];
        // The layouts found by id keep their tags; only the views found by tag are cleared.
        this.mIconLayout = (RelativeLayout) bindings[8];
        this.mSummaryText = (TextView) bindings[5];
        this.mSummaryText.setTag(null);
        this.mTitleText = (TextView) bindings[4];
        this.mTitleText.setTag(null);
        this.mSubtitleText = (TextView) bindings[3];
        this.mSubtitleText.setTag(null);
        setRootTag(view);
        // The first pass runs before any model is set, so the texts are null and the arrow is
        // INVISIBLE until setModel is called.
        invalidateAll();
    }

    public static SubscribeListItemServiceDepartmentBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/subscribe_list_item_service_department_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubscribeListItemServiceDepartmentBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
                // 0x20 is part of every mask in executeBindings, so the next pass recomputes every
                // view.
                mDirtyFlags = 0x20l;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void setModel(SubscribeService model) {
        // Registers the new model under local field 0 so that its property changes reach
        // onFieldChange.
        updateRegistration(0, model);
        mModel = model;
        synchronized (this) {
            mDirtyFlags |= 0x1l;
        }
        // Announces property id 76 to this binding's own observers, then schedules the rebind.
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((SubscribeService) object, fieldId);
        }
        return false;
    }

    // fieldId values are the generated property ids of the model
    private boolean onChangeModel(SubscribeService model, int fieldId) {
        // Each recognized id sets one bit and returns true; unknown ids return false. For example,
        // id 48 sets 0x8, which only the 0x29 mask contains, so the next pass rewrites only
        // mTitleText with the hospital.
        switch (fieldId) {
            case 54: {
                synchronized (this) {
                    mDirtyFlags |= 0x2l;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x4l;
                }
                return true;
            }
            case 48: {
                synchronized (this) {
                    mDirtyFlags |= 0x8l;
                }
                return true;
            }
            case 28: {
                synchronized (this) {
                    mDirtyFlags |= 0x10l;
                }
                return true;
            }
            // Id 0 marks the whole model dirty, as setModel does.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1l;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing the flags under the lock lets a change made during this pass
            // set fresh bits for the next pass.
            mDirtyFlags = 0;
        }

        java.lang.String modelHospital = null;
        java.lang.String modelTitle = null;
        int modelIntroductionVisibility = 0;
        java.lang.String modelIntroduction = null;
        java.lang.String modelAvatar = null;
        java.lang.String modelDepartment = null;
        boolean modelIsDigest = false;
        com.sellarel.subscribe.model.SubscribeService model = mModel;
        boolean modelIntroductionEmpty = false;
        int modelIsDigestVisibility = 0;

        // 0x3f covers all six bits. Each inner mask combines 0x20, 0x1 and at most one property
        // bit.
        if ((dirtyFlags & 0x3fl) != 0) {


                // 0x29 = 0x20 | 0x8 | 0x1, covering the hospital (property id 48).
                if ((dirtyFlags & 0x29l) != 0) {

                        if (model != null) {
                            modelHospital = model.getHospital();
                        }


                }
                // 0x25 adds bit 0x4 (property id 89), covering the title.
                if ((dirtyFlags & 0x25l) != 0) {

                        if (model != null) {
                            modelTitle = model.getTitle();
                        }


                }
                // 0x21 has no property bit. The introduction and avatar are re-read only when the
                // model is replaced or everything is invalidated.
                if ((dirtyFlags & 0x21l) != 0) {

                        if (model != null) {
                            modelIntroduction = model.getIntroduction();
                            modelAvatar = model.getAvatar();
                        }

                        // The info row's visibility follows StringUtils.isEmpty on the
                        // introduction, and the same text is written to mNameText inside that row.
                        modelIntroductionEmpty = StringUtils.isEmpty(modelIntroduction);
                    if((dirtyFlags & 0x21l) != 0) {
                        if(modelIntroductionEmpty) {
                                dirtyFlags |= 0x200l;
                        }
                        else {
                                dirtyFlags |= 0x100l;
                        }
                    }


                        // hide the info row when there is no introduction
                        modelIntroductionVisibility = modelIntroductionEmpty ? View.GONE : View.VISIBLE;


                }
                // 0x23 adds bit 0x2 (property id 54), covering the digest flag.
                if ((dirtyFlags & 0x23l) != 0) {

                        if (model != null) {
                            modelIsDigest = model.isDigest();
                        }
                    if((dirtyFlags & 0x23l) != 0) {
                        if(modelIsDigest) {
                                dirtyFlags |= 0x80l;
                        }
                        else {
                                dirtyFlags |= 0x40l;
                        }
                    }


                        // INVISIBLE rather than GONE keeps the arrow's space in the row.
                        modelIsDigestVisibility = modelIsDigest ? View.VISIBLE : View.INVISIBLE;


                }
                // 0x31 adds bit 0x10 (property id 28), covering the department.
                if ((dirtyFlags & 0x31l) != 0) {


                        if (model != null) {
                            modelDepartment = model.getDepartment();
                        }


                }
        }
        if ((dirtyFlags & 0x21l) != 0) {

            // The avatar string goes to BindingViewHolder.loadImage. It is null when the model is
            // null.
            com.sellarel.subscribe.holder.BindingViewHolder.loadImage(this.mAvatar, modelAvatar);
            this.mInfoLayout.setVisibility(modelIntroductionVisibility);
            TextViewBindingAdapter.setText(this.mNameText, modelIntroduction);
        }
        if ((dirtyFlags & 0x23l) != 0) {

            this.mArrow.setVisibility(modelIsDigestVisibility);
        }
        if ((dirtyFlags & 0x31l) != 0) {

            // mSummaryText shows the department, mTitleText the hospital and mSubtitleText the
            // title. Each is written only when its own mask matches.
            TextViewBindingAdapter.setText(this.mSummaryText, modelDepartment);
        }
        if ((dirtyFlags & 0x29l) != 0) {

            TextViewBindingAdapter.setText(this.mTitleText, modelHospital);
        }
        if ((dirtyFlags & 0x25l) != 0) {

            TextViewBindingAdapter.setText(this.mSubtitleText, modelTitle);
        }
    }
}
