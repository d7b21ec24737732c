/*
 * Holds typed references to the 34 views of the hemodialysis input form. These include date and
 * time labels, eight edit fields such as duration, systolic, diastolic and weight, their unit
 * labels, row containers, dividers and a commit label. The static id table gives mapBindings a
 * slot for each id, and the constructor casts each slot into its field. No variables or observed
 * fields exist, so the dirty flag only records whether a rebind is pending: invalidateAll sets it
 * and executeBindings clears it without touching any view. Callers get an instance through bind,
 * which checks the root tag first.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentHemodialysisInputBinding extends android.databinding.ViewDataBinding {

	/**
	 * Null because this layout includes no other layouts.
	 */
	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slot numbers run from 1 to 33 without gaps. Slot 0 belongs to the root, which gives the
		// 34 slots passed to mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.ll_content, 1);
		sViewsWithIds.put(R.id.ll_jump_btns, 2);
		sViewsWithIds.put(R.id.ll_recipe, 3);
		sViewsWithIds.put(R.id.ll_history, 4);
		sViewsWithIds.put(R.id.v_divider1, 5);
		sViewsWithIds.put(R.id.v_divider2, 6);
		sViewsWithIds.put(R.id.rl_input_label, 7);
		sViewsWithIds.put(R.id.v_divider3, 8);
		sViewsWithIds.put(R.id.tv_date, 9);
		sViewsWithIds.put(R.id.tv_time, 10);
		sViewsWithIds.put(R.id.rl_duration, 11);
		sViewsWithIds.put(R.id.et_duration, 12);
		sViewsWithIds.put(R.id.tv_duration_unit, 13);
		sViewsWithIds.put(R.id.rl_blood_pressure, 14);
		sViewsWithIds.put(R.id.et_systolic, 15);
		sViewsWithIds.put(R.id.tv_systolic_unit, 16);
		sViewsWithIds.put(R.id.et_diastolic, 17);
		sViewsWithIds.put(R.id.tv_et_diastolic_unit, 18);
		sViewsWithIds.put(R.id.rl_blood_flow_volume, 19);
		sViewsWithIds.put(R.id.et_blood_flow_volume, 20);
		sViewsWithIds.put(R.id.tv_blood_flow_volume_unit, 21);
		sViewsWithIds.put(R.id.rl_venous_pressure, 22);
		sViewsWithIds.put(R.id.et_venous_pressure, 23);
		sViewsWithIds.put(R.id.tv_venous_pressure_unit, 24);
		sViewsWithIds.put(R.id.rl_weight, 25);
		sViewsWithIds.put(R.id.et_weight, 26);
		sViewsWithIds.put(R.id.tv_weight, 27);
		sViewsWithIds.put(R.id.rl_dehydration, 28);
		sViewsWithIds.put(R.id.et_dehydration, 29);
		sViewsWithIds.put(R.id.tv_dehydration_unit, 30);
		sViewsWithIds.put(R.id.tv_remark, 31);
		sViewsWithIds.put(R.id.et_remark, 32);
		sViewsWithIds.put(R.id.tv_commit, 33);
	}

	/**
	 * -1 sets every bit, so hasPendingBindings is true from construction until the first
	 * executeBindings.
	 */
	private long mDirtyFlags = -1;

	public final EditText bloodFlowVolume;
	public final EditText dehydration;
	public final EditText diastolic;
	public final EditText duration;
	public final EditText remark;
	public final EditText systolic;
	public final EditText venousPressure;
	public final EditText weight;
	public final LinearLayout contentLayout;
	public final LinearLayout historyLayout;
	public final LinearLayout jumpButtonsLayout;
	public final LinearLayout recipeLayout;
	private final ScrollView rootScroll;
	public final RelativeLayout bloodFlowVolumeLayout;
	public final RelativeLayout bloodPressureLayout;
	public final RelativeLayout dehydrationLayout;
	public final RelativeLayout durationLayout;
	public final RelativeLayout inputLabelLayout;
	public final RelativeLayout venousPressureLayout;
	public final RelativeLayout weightLayout;
	public final TextView bloodFlowVolumeUnit;
	public final TextView commit;
	public final TextView date;
	public final TextView dehydrationUnit;
	public final TextView durationUnit;
	public final TextView diastolicUnit;
	public final TextView remarkLabel;
	public final TextView systolicUnit;
	public final TextView time;
	public final TextView venousPressureUnit;
	public final TextView weightLabel;
	public final View dividerOne;
	public final View dividerTwo;
	public final View dividerThree;

	public FragmentHemodialysisInputBinding(DataBindingComponent bindingComponent,
			View root) {
		// Zero observed local fields, which is why onFieldChange has no case to handle.
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes,
				sViewsWithIds);
		// Each index is the value paired with that view's id above. For example,
		// R.id.et_blood_flow_volume maps to 20, so bindings[20] becomes bloodFlowVolume. A cast
		// throws ClassCastException if the view type in the layout no longer matches.
		this.bloodFlowVolume = (EditText) bindings[20];
		this.dehydration = (EditText) bindings[29];
		this.diastolic = (EditText) bindings[17];
		this.duration = (EditText) bindings[12];
		this.remark = (EditText) bindings[32];
		this.systolic = (EditText) bindings[15];
		this.venousPressure = (EditText) bindings[23];
		this.weight = (EditText) bindings[26];
		this.contentLayout = (LinearLayout) bindings[1];
		this.historyLayout = (LinearLayout) bindings[4];
		this.jumpButtonsLayout = (LinearLayout) bindings[2];
		this.recipeLayout = (LinearLayout) bindings[3];
		// Slot 0 is always the root view passed in, here a ScrollView.
		this.rootScroll = (ScrollView) bindings[0];
		// Clears the layout tag the root carried for mapBindings and bind.
		this.rootScroll.setTag(null);
		this.bloodFlowVolumeLayout = (RelativeLayout) bindings[19];
		this.bloodPressureLayout = (RelativeLayout) bindings[14];
		this.dehydrationLayout = (RelativeLayout) bindings[28];
		this.durationLayout = (RelativeLayout) bindings[11];
		this.inputLabelLayout = (RelativeLayout) bindings[7];
		this.venousPressureLayout = (RelativeLayout) bindings[22];
		this.weightLayout = (RelativeLayout) bindings[25];
		this.bloodFlowVolumeUnit = (TextView) bindings[21];
		this.commit = (TextView) bindings[33];
		this.date = (TextView) bindings[9];
		this.dehydrationUnit = (TextView) bindings[30];
		this.durationUnit = (TextView) bindings[13];
		// Fields are not declared in slot order, so check the slot number rather than the position
		// when editing. Here diastolicUnit comes from slot 18, tv_et_diastolic_unit.
		this.diastolicUnit = (TextView) bindings[18];
		this.remarkLabel = (TextView) bindings[31];
		this.systolicUnit = (TextView) bindings[16];
		this.time = (TextView) bindings[10];
		this.venousPressureUnit = (TextView) bindings[24];
		// The weight unit id tv_weight lands in weightLabel, while the number itself is the
		// EditText from slot 26.
		this.weightLabel = (TextView) bindings[27];
		this.dividerOne = (View) bindings[5];
		this.dividerTwo = (View) bindings[6];
		this.dividerThree = (View) bindings[8];
		// Stores this binding on the root view so it can be looked up from that view later.
		setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0 is the only flag this binding uses. Any nonzero value means a rebind is
			// pending.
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
		// No observables are registered, so no field change can ever require a rebind.
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Reading and zeroing the flags under the lock keeps a concurrent invalidateAll from being
		// lost. No view depends on the snapshot, so nothing else happens here.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
	}

	public static FragmentHemodialysisInputBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_hemodialysis_input_0".equals(view.getTag())) {
			// Also thrown when the tag is null, because equals on the literal returns false.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentHemodialysisInputBinding(bindingComponent, view);
	}
}
