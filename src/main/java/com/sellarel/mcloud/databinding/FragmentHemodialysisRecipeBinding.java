/*
 * Holds typed references to the 40 views of the hemodialysis recipe form. The form has a normal
 * group and an hdf group, each with frequency, time and model rows. It also has weight,
 * anti-freezing and vascular rows, a remark field, a commit label and the hdfCheckBox. The static
 * id table assigns every view a slot. The constructor has mapBindings fill a 40-element array and
 * casts each element into its field. The binding has no variables or observed fields. Its single
 * dirty bit is set by invalidateAll and cleared by executeBindings, and no view is written during
 * binding. bind checks the root tag before building an instance.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentHemodialysisRecipeBinding extends android.databinding.ViewDataBinding {

	/**
	 * Null because the layout includes no other layouts.
	 */
	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slots 1 to 39 are assigned without gaps, and slot 0 is the root, which accounts for the
		// 40 passed to mapBindings. Adding a view id here means raising that count and reading the
		// new slot in the constructor.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ll_content, 1);
		sViewsWithIds.put(R.id.rl_history, 2);
		sViewsWithIds.put(R.id.rl_frequency_normal, 3);
		// The plain ids textView and textView2 end up in frequencyLabel and timeLabel.
		sViewsWithIds.put(R.id.textView, 4);
		sViewsWithIds.put(R.id.tv_frequency_normal, 5);
		sViewsWithIds.put(R.id.rl_time_normal, 6);
		sViewsWithIds.put(R.id.textView2, 7);
		sViewsWithIds.put(R.id.tv_time_normal_unit, 8);
		sViewsWithIds.put(R.id.et_time_normal, 9);
		sViewsWithIds.put(R.id.rl_model_normal, 10);
		sViewsWithIds.put(R.id.tv_model_normal, 11);
		sViewsWithIds.put(R.id.rl_weight_normal, 12);
		sViewsWithIds.put(R.id.et_weight_normal, 13);
		sViewsWithIds.put(R.id.tv_time_weight_normal_unit, 14);
		sViewsWithIds.put(R.id.rl_anti_freezing_type, 15);
		sViewsWithIds.put(R.id.tv_anti_freezing_type, 16);
		sViewsWithIds.put(R.id.rl_anti_freezing_name, 17);
		sViewsWithIds.put(R.id.tv_anti_freezing_name, 18);
		sViewsWithIds.put(R.id.rl_anti_freezing_value, 19);
		sViewsWithIds.put(R.id.et_anti_freezing_value, 20);
		sViewsWithIds.put(R.id.tv_anti_freezing_value_unit, 21);
		sViewsWithIds.put(R.id.rl_vascular_location, 22);
		sViewsWithIds.put(R.id.tv_vascular_location, 23);
		sViewsWithIds.put(R.id.rl_vascular_type, 24);
		sViewsWithIds.put(R.id.tv_vascular_type, 25);
		sViewsWithIds.put(R.id.rl_vascular_blood, 26);
		sViewsWithIds.put(R.id.et_vascular_blood, 27);
		sViewsWithIds.put(R.id.tv_vascular_blood_unit, 28);
		sViewsWithIds.put(R.id.cb_hdf, 29);
		sViewsWithIds.put(R.id.rl_frequency_hdf, 30);
		sViewsWithIds.put(R.id.tv_frequency_hdf, 31);
		sViewsWithIds.put(R.id.rl_time_hdf, 32);
		sViewsWithIds.put(R.id.et_time_hdf, 33);
		sViewsWithIds.put(R.id.tv_time_hdf_unit, 34);
		sViewsWithIds.put(R.id.rl_model_hdf, 35);
		sViewsWithIds.put(R.id.tv_model_hdf, 36);
		sViewsWithIds.put(R.id.tv_remark, 37);
		sViewsWithIds.put(R.id.et_remark, 38);
		sViewsWithIds.put(R.id.tv_commit, 39);
	}

	/**
	 * Every bit set means hasPendingBindings is true from construction until the first
	 * executeBindings.
	 */
	private long mDirtyFlags = -1;

	public final CheckBox hdfCheckBox;
	public final EditText antiFreezingValue;
	public final EditText remark;
	public final EditText hdfTime;
	public final EditText normalTime;
	public final EditText vascularBlood;
	public final EditText normalWeight;
	public final LinearLayout contentLayout;
	private final ScrollView rootScroll;
	public final RelativeLayout antiFreezingNameLayout;
	public final RelativeLayout antiFreezingTypeLayout;
	public final RelativeLayout antiFreezingValueLayout;
	public final RelativeLayout hdfFrequencyLayout;
	public final RelativeLayout normalFrequencyLayout;
	public final RelativeLayout historyLayout;
	public final RelativeLayout hdfModelLayout;
	public final RelativeLayout normalModelLayout;
	public final RelativeLayout hdfTimeLayout;
	public final RelativeLayout normalTimeLayout;
	public final RelativeLayout vascularBloodLayout;
	public final RelativeLayout vascularLocationLayout;
	public final RelativeLayout vascularTypeLayout;
	public final RelativeLayout normalWeightLayout;
	public final TextView frequencyLabel;
	public final TextView timeLabel;
	public final TextView antiFreezingName;
	public final TextView antiFreezingType;
	public final TextView antiFreezingValueUnit;
	public final TextView commit;
	public final TextView hdfFrequency;
	public final TextView normalFrequency;
	public final TextView hdfModel;
	public final TextView normalModel;
	public final TextView remarkLabel;
	public final TextView hdfTimeUnit;
	public final TextView normalTimeUnit;
	public final TextView normalWeightUnit;
	public final TextView vascularBloodUnit;
	public final TextView vascularLocation;
	public final TextView vascularType;

	public FragmentHemodialysisRecipeBinding(DataBindingComponent bindingComponent,
			View root) {
		// No observed local fields are reserved, so onFieldChange always returns false.
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 40, sIncludes,
				sViewsWithIds);
		// Slot 29 comes from R.id.cb_hdf. Fields and slots are in different orders, so match each
		// field by the number paired with its id above, not by its place in the list.
		this.hdfCheckBox = (CheckBox) bindings[29];
		this.antiFreezingValue = (EditText) bindings[20];
		this.remark = (EditText) bindings[38];
		this.hdfTime = (EditText) bindings[33];
		// R.id.et_time_normal is paired with 9, so normalTime reads bindings[9]. Its unit label
		// tv_time_normal_unit is slot 8 and is read further down.
		this.normalTime = (EditText) bindings[9];
		this.vascularBlood = (EditText) bindings[27];
		this.normalWeight = (EditText) bindings[13];
		this.contentLayout = (LinearLayout) bindings[1];
		// Slot 0 is the root view given to the constructor, here a ScrollView.
		this.rootScroll = (ScrollView) bindings[0];
		// Clears the layout tag the root carried for mapBindings and bind.
		this.rootScroll.setTag(null);
		this.antiFreezingNameLayout = (RelativeLayout) bindings[17];
		this.antiFreezingTypeLayout = (RelativeLayout) bindings[15];
		this.antiFreezingValueLayout = (RelativeLayout) bindings[19];
		this.hdfFrequencyLayout = (RelativeLayout) bindings[30];
		this.normalFrequencyLayout = (RelativeLayout) bindings[3];
		this.historyLayout = (RelativeLayout) bindings[2];
		this.hdfModelLayout = (RelativeLayout) bindings[35];
		this.normalModelLayout = (RelativeLayout) bindings[10];
		this.hdfTimeLayout = (RelativeLayout) bindings[32];
		this.normalTimeLayout = (RelativeLayout) bindings[6];
		this.vascularBloodLayout = (RelativeLayout) bindings[26];
		this.vascularLocationLayout = (RelativeLayout) bindings[22];
		this.vascularTypeLayout = (RelativeLayout) bindings[24];
		// normalWeightLayout is slot 12, and its unit comes from tv_time_weight_normal_unit in
		// slot 14.
		this.normalWeightLayout = (RelativeLayout) bindings[12];
		this.frequencyLabel = (TextView) bindings[4];
		this.timeLabel = (TextView) bindings[7];
		this.antiFreezingName = (TextView) bindings[18];
		this.antiFreezingType = (TextView) bindings[16];
		this.antiFreezingValueUnit = (TextView) bindings[21];
		this.commit = (TextView) bindings[39];
		this.hdfFrequency = (TextView) bindings[31];
		this.normalFrequency = (TextView) bindings[5];
		this.hdfModel = (TextView) bindings[36];
		this.normalModel = (TextView) bindings[11];
		this.remarkLabel = (TextView) bindings[37];
		this.hdfTimeUnit = (TextView) bindings[34];
		this.normalTimeUnit = (TextView) bindings[8];
		this.normalWeightUnit = (TextView) bindings[14];
		this.vascularBloodUnit = (TextView) bindings[28];
		this.vascularLocation = (TextView) bindings[23];
		this.vascularType = (TextView) bindings[25];
		// Stores this binding on the root view so it can be found from that view later.
		setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// A single bit, value 1, is the only flag this binding uses.
			this.mDirtyFlags = 1;
		}
		this.requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		// Nothing is observed, so no change can need a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Reading and zeroing the flags under the lock keeps a concurrent invalidateAll from being
		// lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
	}

	public static FragmentHemodialysisRecipeBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_hemodialysis_recipe_0".equals(view.getTag())) {
			// A view with a null tag also fails, because equals on the literal returns false for
			// null.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentHemodialysisRecipeBinding(bindingComponent, view);
	}
}
