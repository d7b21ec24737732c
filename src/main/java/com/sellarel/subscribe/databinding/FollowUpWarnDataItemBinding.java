/*
 * Binds a warning list item to one observable Message2 and decides whether the whole item is
 * shown. setWarnData() registers the message under local field 0, stores it, sets a dirty bit and
 * requests a rebind. Later property changes on the message come back through onFieldChange() and
 * set further bits. executeBindings() takes and clears the flags under the lock. It then shows the
 * root only when the message type is 17 and the sub type is 4, and hides it with GONE in every
 * other case, including no message. The child views are public for the caller to fill in.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import com.sellarel.subscribe.model.Message2;

public class FollowUpWarnDataItemBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 7 index the mapped array, and slot 0 is the root whose visibility this
        // binding controls.
        sViewsWithIds.put(com.sellarel.subscribe.R.id.rl_follow_up_warn_info, 1);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_follow_up_warn, 2);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.view_divider_1, 3);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.rl_follow_up_warn_questionnaire, 4);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.iv_arrow_1, 5);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_warn_detail, 6);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.tv_questionnaire_origin, 7);
    }
    public final android.widget.ImageView arrowImage;
    private final android.widget.RelativeLayout rootLayout;
    /**
     * The visibility rule below acts on the root, so these child layouts are shown or hidden only
     * together with it.
     */
    public final android.widget.RelativeLayout warnInfoLayout;
    public final android.widget.RelativeLayout warnQuestionnaireLayout;
    public final android.widget.TextView warnText;
    /**
     * May be null; executeBindings() then reads the message type as 0 and hides the root.
     */
    private Message2 mWarnData;
    public final android.widget.TextView questionnaireOriginText;
    public final android.widget.TextView warnDetailText;

    /**
     * Bits 0x1 to 0x8 record changes and all fall inside the 0xf mask checked in executeBindings(); bits from
     * 0x10 up are only ever set on the local copy inside executeBindings().
     */
    private long mDirtyFlags = -1L;
    /**
     * This is a plain View, so any widget type fits the view_divider_1 slot.
     */
    public final android.view.View dividerView;


    public FollowUpWarnDataItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable local field, which is id 0 as used by updateRegistration
        // and onFieldChange.
        super(bindingComponent, root, 1);
        // 8 slots: the root plus the 7 id'd views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.arrowImage = (android.widget.ImageView) bindings[5];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, so a second bind() on this view throws. The visibility set
        // later is applied to this same root.
        this.rootLayout.setTag(null);
        this.warnInfoLayout = (android.widget.RelativeLayout) bindings[1];
        this.warnQuestionnaireLayout = (android.widget.RelativeLayout) bindings[4];
        this.warnText = (android.widget.TextView) bindings[2];
        this.questionnaireOriginText = (android.widget.TextView) bindings[7];
        this.warnDetailText = (android.widget.TextView) bindings[6];
        this.dividerView = (android.view.View) bindings[3];
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x8 is none of the three data bits, but it is inside the 0xf mask, so the next
            // executeBindings() still recomputes visibility.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    // true while any dirty flag is set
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
     * Passing null is allowed: the next executeBindings() reads the message type as 0 and hides
     * the root.
     */
    public void setWarnData(Message2 WarnData) {
        // The object is handed to updateRegistration before the field is assigned and the flag raised.
        updateRegistration(0, WarnData);
        this.mWarnData = WarnData;
        synchronized(this) {
            // Bit 0x1 lies inside the 0xf mask, so the next executeBindings() recomputes
            // visibility.
            mDirtyFlags |= 0x1L;
        }
        // This reports the change to this binding's own property callbacks under id 61 before the
        // rebind is requested.
        notifyPropertyChanged(61);
        super.requestRebind();
    }

    // local field 0 is the warn data
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. Any other id returns false, and nothing is marked dirty.
        switch (localFieldId) {
        case 0 :
            return updateWarnDataFlags((Message2) object, fieldId);
        }
        return false;
    }
    /**
     * Maps the message's change ids to dirty bits: id 0 sets 0x1, id 63 sets 0x2 and id 86 sets
     * 0x4. All three fall in the 0xf mask, so each one triggers a visibility recompute. Any other
     * id returns false and leaves the flags alone.
     */
    private boolean updateWarnDataFlags(Message2 WarnData, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 63: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case 86: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    // the root is visible only for message type 17 with sub type 4
    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under one lock, so a change that arrives while the
        // method runs sets a fresh bit and is handled on the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean warnDataComingSoon = false;
        int warnDataMsgType = 0;
        boolean warnDataMsgTypeComingSoon = false;
        Integer warnDataSubType = null;
        Integer warnDataSubTypeJavaLangObjectNull = null;
        boolean warnDataSubTypeComingSoon = false;
        int warnDataComingSoonViewVISIBLEViewGONE = 0;
        Message2 warnData = mWarnData;


        // A pass with none of the low four bits set skips every step below and leaves the root's
        // visibility as it was.
        if ((dirtyFlags & 0xfL) != 0) {



                    // read warnData.msgType
                    warnDataMsgType = (warnData != null) ? warnData.getMsgType() : 0;
                if((dirtyFlags & 0xfL) != 0) {
                    // Bit 0x80 is set only on the local copy and only when the type is 17. The sub
                    // type is therefore read only for type-17 messages.
                    if(warnDataMsgType==17) {
                        // read warnData.msgType == 17
                            warnDataMsgTypeComingSoon = true;
                        if((dirtyFlags & 0xfL) != 0) {
                            if(warnDataMsgTypeComingSoon) {
                                    dirtyFlags |= 0x80L;
                            }
                            else {
                                    dirtyFlags |= 0x40L;
                            }
                        }
                    }
                    else {
                        // read warnData.msgType == 17
                            warnDataMsgTypeComingSoon = false;
                    }
                }
            }

        // Example: a message of type 5 never sets 0x80, so its sub type stays unread and the
        // result is false.
        if ((dirtyFlags & 0x80L) != 0) {

                    // read warnData.subType
                    warnDataSubType = (warnData != null) ? warnData.getSubType() : null;
                    warnDataSubTypeJavaLangObjectNull = warnDataSubType;
                    // read the unboxed warnData.subType == 4
                    warnDataSubTypeComingSoon = android.databinding.DynamicUtil.safeUnbox(warnDataSubTypeJavaLangObjectNull) == 4;
        }

        if ((dirtyFlags & 0xfL) != 0) {



                // read warnData.msgType == 17 ? warnData.subType == 4 : false
                warnDataComingSoon = warnDataMsgTypeComingSoon ? warnDataSubTypeComingSoon : false;
            if((dirtyFlags & 0xfL) != 0) {
                if(warnDataComingSoon) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read warnData.msgType == 17 ? warnData.subType == 4 : false ? View.VISIBLE : View.GONE
                warnDataComingSoonViewVISIBLEViewGONE = warnDataComingSoon ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // GONE takes the root out of layout entirely, so a hidden item uses no space in its
            // list.
            this.rootLayout.setVisibility(warnDataComingSoonViewVISIBLEViewGONE);
        }
    }

    public static FollowUpWarnDataItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view from another layout, or one with no tag, throws before any mapping or
        // registration happens.
        if (!"layout/follow_up_warn_data_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FollowUpWarnDataItemBinding(bindingComponent, view);
    }
}
