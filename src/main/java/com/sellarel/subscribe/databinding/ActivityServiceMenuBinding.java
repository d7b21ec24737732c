/*
 * Binds the title of a SubscribeService to tvTitle in the service menu layout and exposes the
 * action bar views and the fragment container found in that layout. setTeam and the model's
 * property notifications set bits in mDirtyFlags. executeBindings takes and clears those bits
 * under lock and rewrites the title whenever any of the three bits is set.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.mcloud.R;
import com.sellarel.subscribe.model.SubscribeService;

public class ActivityServiceMenuBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts. Slots 2–6 come from the id table below, while slot 0 (root) and slot 1
     * (tvTitle) are found by their layout tags.
     */
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // R here is com.sellarel.mcloud.R, so these ids come from that package, except the one
        // qualified with com.sellarel.subscribe.R.
        sViewsWithIds.put(R.id.actionbar_left, 2);
        sViewsWithIds.put(R.id.actionbar_right, 3);
        sViewsWithIds.put(com.sellarel.subscribe.R.id.actionbar_right_img, 4);
        sViewsWithIds.put(R.id.actionbar_right_txt, 5);
        sViewsWithIds.put(R.id.fragment, 6);
    }

    // views
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView tvTitle;
    // variables
    private SubscribeService mTeam;
    public final android.widget.ImageView ivActionbarLeft;
    public final android.widget.LinearLayout llActionbarRight;
    public final android.widget.ImageView ivActionbarRightImg;
    public final android.widget.TextView tvActionbarRightTxt;
    public final android.widget.FrameLayout fragment;

    public ActivityServiceMenuBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // There are seven slots, 0 to 6; each cast must match the widget at that slot or it throws
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.ivActionbarLeft = (android.widget.ImageView) bindings[2];
        this.llActionbarRight = (android.widget.LinearLayout) bindings[3];
        this.ivActionbarRightImg = (android.widget.ImageView) bindings[4];
        this.tvActionbarRightTxt = (android.widget.TextView) bindings[5];
        this.fragment = (android.widget.FrameLayout) bindings[6];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTitle = (android.widget.TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 lies inside the 0x7 mask, so the next pass rewrites the title.
            mDirtyFlags = 0x4L;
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
     * Registers the team as observed local field 0, marks bit 0x1 and announces property 56 to
     * this binding's listeners. A null team is allowed and leaves the title text null.
     */
    public void setTeam(SubscribeService Team) {
        updateRegistration(0, Team);
        this.mTeam = Team;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeTeam((SubscribeService) object, fieldId);
        }
        return false;
    }

    /**
     * Id 0 sets 0x1 and id 89 sets 0x2; any other id returns false and schedules nothing. Both
     * bits, like 0x4 from invalidateAll, fall inside 0x7.
     */
    private boolean onChangeTeam(SubscribeService Team, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case 89: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change made while the title is
        // being written triggers another pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String teamTitleString = null;
        com.sellarel.subscribe.model.SubscribeService Team = mTeam;

        if ((0x7L & dirtyFlags) != 0) {


            if (((dirtyFlags & 0x7L) != 0)) {

                if (Team != null) {
                    // read Team.title
                    teamTitleString = Team.getTitle();
                }
            }
        }
        if ((0x7L & dirtyFlags) != 0) {

            TextViewBindingAdapter.setText(this.tvTitle, teamTitleString);
        }
    }

    // dirty flag
    private long mDirtyFlags = -1L;


    /**
     * Rejects any root whose tag is not this layout's name, including a null tag, with a
     * RuntimeException quoting the tag.
     */
    public static ActivityServiceMenuBinding bind(View view, DataBindingComponent bindingComponent) {
        // view tag
        final Object tag = view.getTag();
        if ("layout/activity_service_menu_0".equals(tag)) {
            return new ActivityServiceMenuBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + tag);
    }

}
