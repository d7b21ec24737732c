/*
 * Holds typed references to the views of the hemodialysis recipe history detail layout, so callers
 * use fields instead of looking views up by id. The static block maps each layout id to a slot in
 * a 41-entry array. The constructor has mapBindings fill that array in one pass over the view
 * tree, then casts each slot into a field. The included toolbar sits in slot 1 as its own binding,
 * and invalidating, checking for pending work and rebinding all pass through to it. Nothing else
 * is bound, so a rebind only clears the flags and runs the toolbar's bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class HemodialysisRecipeHistoryDetailBinding extends ViewDataBinding  {
	/**
	 * 41 is the same count passed to mapBindings in the constructor: one slot for the root, one
	 * for the include and 39 for the ids mapped below, at slots 2 through 40.
	 */
	private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(41);
    /**
     * Maps each view id to the array slot the constructor later reads it from, so an id and its
     * field must use the same number; for example R.id.cb_hdf is put at 30, and cbHdf is read from
     * bindings[30].
     */
    private static final SparseIntArray VIEW_IDS;
    static {
        // Registers one include on the root (index 0): the toolbar layout, whose binding object is
        // placed in slot 1 rather than its individual views.
        INCLUDES.setIncludes(0, new String[] {"tool_bar_right_img_txt"}, new int[] {1}, new int[] {R.layout.tool_bar_right_img_txt});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.ll_content, 2);
        VIEW_IDS.put(R.id.rl_history, 3);
        VIEW_IDS.put(R.id.rl_frequency_normal, 4);
        VIEW_IDS.put(R.id.textView, 5);
        VIEW_IDS.put(R.id.tv_frequency_normal, 6);
        VIEW_IDS.put(R.id.rl_time_normal, 7);
        VIEW_IDS.put(R.id.textView2, 8);
        VIEW_IDS.put(R.id.tv_time_normal_unit, 9);
        VIEW_IDS.put(R.id.tv_time_normal, 10);
        VIEW_IDS.put(R.id.rl_model_normal, 11);
        VIEW_IDS.put(R.id.tv_model_normal, 12);
        VIEW_IDS.put(R.id.rl_weight_normal, 13);
        VIEW_IDS.put(R.id.tv_weight_normal, 14);
        VIEW_IDS.put(R.id.tv_time_weight_normal_unit, 15);
        VIEW_IDS.put(R.id.rl_anti_freezing_type, 16);
        VIEW_IDS.put(R.id.tv_anti_freezing_type, 17);
        VIEW_IDS.put(R.id.rl_anti_freezing_name, 18);
        VIEW_IDS.put(R.id.tv_anti_freezing_name, 19);
        VIEW_IDS.put(R.id.rl_anti_freezing_value, 20);
        VIEW_IDS.put(R.id.tv_anti_freezing_value, 21);
        VIEW_IDS.put(R.id.tv_anti_freezing_value_unit, 22);
        VIEW_IDS.put(R.id.rl_vascular_location, 23);
        VIEW_IDS.put(R.id.tv_vascular_location, 24);
        VIEW_IDS.put(R.id.rl_vascular_type, 25);
        VIEW_IDS.put(R.id.tv_vascular_type, 26);
        VIEW_IDS.put(R.id.rl_vascular_blood, 27);
        VIEW_IDS.put(R.id.et_vascular_blood, 28);
        VIEW_IDS.put(R.id.tv_vascular_blood_unit, 29);
        VIEW_IDS.put(R.id.cb_hdf, 30);
        VIEW_IDS.put(R.id.rl_frequency_hdf, 31);
        VIEW_IDS.put(R.id.tv_frequency_hdf, 32);
        VIEW_IDS.put(R.id.rl_time_hdf, 33);
        VIEW_IDS.put(R.id.et_time_hdf, 34);
        VIEW_IDS.put(R.id.tv_time_hdf_unit, 35);
        VIEW_IDS.put(R.id.rl_model_hdf, 36);
        VIEW_IDS.put(R.id.tv_model_hdf, 37);
        VIEW_IDS.put(R.id.tv_remark, 38);
        VIEW_IDS.put(R.id.et_remark, 39);
        VIEW_IDS.put(R.id.tv_commit, 40);
    }

    /**
     * Bit mask of pending rebinds; starting at -1 (every bit set) means a new instance already
     * counts as pending before the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1;
    public final CheckBox cbHdf;
    public final TextView etRemark;
    public final TextView etTimeHdf;
    public final TextView etVascularBlood;
    public final LinearLayout llContent;
    public final RelativeLayout rlAntiFreezingName;
    public final RelativeLayout rlAntiFreezingType;
    public final RelativeLayout rlAntiFreezingValue;
    public final RelativeLayout rlFrequencyHdf;
    public final RelativeLayout rlFrequencyNormal;
    public final RelativeLayout rlHistory;
    public final RelativeLayout rlModelHdf;
    public final RelativeLayout rlModelNormal;
    public final RelativeLayout rlTimeHdf;
    public final RelativeLayout rlTimeNormal;
    public final RelativeLayout rlVascularBlood;
    public final RelativeLayout rlVascularLocation;
    public final RelativeLayout rlVascularType;
    public final RelativeLayout rlWeightNormal;
    public final TextView tvTextView;
    public final TextView tvTextView2;
    public final TextView tvAntiFreezingName;
    public final TextView tvAntiFreezingType;
    public final TextView tvAntiFreezingValue;
    public final TextView tvAntiFreezingValueUnit;
    public final TextView tvCommit;
    public final TextView tvFrequencyHdf;
    public final TextView tvFrequencyNormal;
    public final TextView tvModelHdf;
    public final TextView tvModelNormal;
    public final TextView tvRemark;
    public final TextView tvTimeHdfUnit;
    public final TextView tvTimeNormal;
    public final TextView tvTimeNormalUnit;
    public final TextView tvTimeWeightNormalUnit;
    public final TextView tvVascularBloodUnit;
    public final TextView tvVascularLocation;
    public final TextView tvVascularType;
    public final TextView tvWeightNormal;
    private final LinearLayout rootLayout;
    /**
     * Child binding for the included toolbar; invalidateAll, hasPendingBindings and
     * executeBindings each forward to it.
     */
    private final ToolBarRightImgTxtBinding includedToolBar;

    public HemodialysisRecipeHistoryDetailBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 means no observable local fields are registered, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0);
        // Returns the 41 entries indexed by the slots from INCLUDES and VIEW_IDS; each cast below
        // depends on the view at that id having the declared type, or a ClassCastException is
        // thrown.
        final Object[] bindings = mapBindings(bindingComponent, root, 41, INCLUDES, VIEW_IDS);
        this.cbHdf = (CheckBox) bindings[30];
        this.etRemark = (TextView) bindings[39];
        this.etTimeHdf = (TextView) bindings[34];
        this.etVascularBlood = (TextView) bindings[28];
        this.llContent = (LinearLayout) bindings[2];
        this.includedToolBar = (ToolBarRightImgTxtBinding) bindings[1];
        this.setContainedBinding(this.includedToolBar);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout tag that bind matched on the root; setRootTag below then attaches this
        // binding to the root view.
        this.rootLayout.setTag(null);
        this.rlAntiFreezingName = (RelativeLayout) bindings[18];
        this.rlAntiFreezingType = (RelativeLayout) bindings[16];
        this.rlAntiFreezingValue = (RelativeLayout) bindings[20];
        this.rlFrequencyHdf = (RelativeLayout) bindings[31];
        this.rlFrequencyNormal = (RelativeLayout) bindings[4];
        this.rlHistory = (RelativeLayout) bindings[3];
        this.rlModelHdf = (RelativeLayout) bindings[36];
        this.rlModelNormal = (RelativeLayout) bindings[11];
        this.rlTimeHdf = (RelativeLayout) bindings[33];
        this.rlTimeNormal = (RelativeLayout) bindings[7];
        this.rlVascularBlood = (RelativeLayout) bindings[27];
        this.rlVascularLocation = (RelativeLayout) bindings[23];
        this.rlVascularType = (RelativeLayout) bindings[25];
        this.rlWeightNormal = (RelativeLayout) bindings[13];
        this.tvTextView = (TextView) bindings[5];
        this.tvTextView2 = (TextView) bindings[8];
        this.tvAntiFreezingName = (TextView) bindings[19];
        this.tvAntiFreezingType = (TextView) bindings[17];
        this.tvAntiFreezingValue = (TextView) bindings[21];
        this.tvAntiFreezingValueUnit = (TextView) bindings[22];
        this.tvCommit = (TextView) bindings[40];
        this.tvFrequencyHdf = (TextView) bindings[32];
        this.tvFrequencyNormal = (TextView) bindings[6];
        this.tvModelHdf = (TextView) bindings[37];
        this.tvModelNormal = (TextView) bindings[12];
        this.tvRemark = (TextView) bindings[38];
        this.tvTimeHdfUnit = (TextView) bindings[35];
        this.tvTimeNormal = (TextView) bindings[10];
        this.tvTimeNormalUnit = (TextView) bindings[9];
        this.tvTimeWeightNormalUnit = (TextView) bindings[15];
        this.tvVascularBloodUnit = (TextView) bindings[29];
        this.tvVascularLocation = (TextView) bindings[24];
        this.tvVascularType = (TextView) bindings[26];
        this.tvWeightNormal = (TextView) bindings[14];
        setRootTag(root);
        this.invalidateAll();
    }

    /**
     * Assigns bit 0 (value 1) rather than OR-ing, so any earlier bits are replaced; the toolbar is
     * invalidated as well so both rebind on the next pass.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        this.includedToolBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings use to write
        // it; pending work in the toolbar counts as pending here even when this binding's own
        // flags are zero.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.includedToolBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change ever marks this binding dirty.
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags together under the lock, so an invalidateAll that races with
        // this rebind sets fresh bits for the next pass rather than being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Running the toolbar's bindings is the only work a rebind does here.
        this.executeBindingsOn(this.includedToolBar);
    }
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/
    public static HemodialysisRecipeHistoryDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry exactly this layout's tag; a view from another layout, or one with a
        // null tag, fails the equals check, and the exception message includes the tag found.
        if (!"layout/activity_hemodialysis_recipe_history_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new HemodialysisRecipeHistoryDetailBinding(bindingComponent, view);
    }
}
