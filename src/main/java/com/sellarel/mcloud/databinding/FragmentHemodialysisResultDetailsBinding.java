/*
 * Holds typed references to the 24 views of the hemodialysis result details screen. These are row
 * containers for time, duration, blood pressure, blood flow volume, venous pressure, weight and
 * dehydration, plus the value and unit text views in each row and a remark pair. Each id in the
 * static table maps to a slot, and the constructor casts the slots into fields. The binding has no
 * variables, so the single dirty flag only tracks whether a rebind is pending. invalidateAll sets
 * that flag and executeBindings clears it. bind rejects a view whose tag does not match the
 * layout.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentHemodialysisResultDetailsBinding extends
		android.databinding.ViewDataBinding {

	/**
	 * Null because the layout includes no other layouts.
	 */
	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slots 1 to 23 are assigned without gaps, and slot 0 is the root ScrollView, which gives
		// the 24 slots passed to mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.rl_time, 1);
		sViewsWithIds.put(R.id.tv_time, 2);
		// The plain id textView3 is slot 3 and ends up in sectionLabel.
		sViewsWithIds.put(R.id.textView3, 3);
		sViewsWithIds.put(R.id.rl_duration, 4);
		sViewsWithIds.put(R.id.tv_duration, 5);
		sViewsWithIds.put(R.id.tv_duration_unit, 6);
		sViewsWithIds.put(R.id.rl_blood_pressure, 7);
		sViewsWithIds.put(R.id.tv_blood_pressure, 8);
		sViewsWithIds.put(R.id.tv_blood_pressure_unit, 9);
		sViewsWithIds.put(R.id.rl_blood_flow_volume, 10);
		sViewsWithIds.put(R.id.tv_blood_flow_volume, 11);
		sViewsWithIds.put(R.id.tv_blood_flow_volume_unit, 12);
		sViewsWithIds.put(R.id.rl_venous_pressure, 13);
		sViewsWithIds.put(R.id.tv_venous_pressure, 14);
		sViewsWithIds.put(R.id.tv_venous_pressure_unit, 15);
		sViewsWithIds.put(R.id.rl_weight, 16);
		sViewsWithIds.put(R.id.tv_weight, 17);
		sViewsWithIds.put(R.id.tv_weight_unit, 18);
		sViewsWithIds.put(R.id.rl_dehydration, 19);
		sViewsWithIds.put(R.id.tv_dehydration, 20);
		sViewsWithIds.put(R.id.tv_dehydration_unit, 21);
		// tv_remark, slot 22, becomes remark, and tv_remark_content, slot 23, becomes
		// remarkContent.
		sViewsWithIds.put(R.id.tv_remark, 22);
		sViewsWithIds.put(R.id.tv_remark_content, 23);
	}

	/**
	 * -1 sets every bit, so hasPendingBindings is true until the first executeBindings.
	 */
	private long mDirtyFlags = -1;

	private final ScrollView rootScroll;
	public final RelativeLayout bloodFlowVolumeLayout;
	public final RelativeLayout bloodPressureLayout;
	public final RelativeLayout dehydrationLayout;
	public final RelativeLayout durationLayout;
	public final RelativeLayout timeLayout;
	public final RelativeLayout venousPressureLayout;
	public final RelativeLayout weightLayout;
	public final TextView sectionLabel;
	public final TextView bloodFlowVolume;
	public final TextView bloodFlowVolumeUnit;
	public final TextView bloodPressure;
	public final TextView bloodPressureUnit;
	public final TextView dehydration;
	public final TextView dehydrationUnit;
	public final TextView duration;
	public final TextView durationUnit;
	public final TextView remark;
	public final TextView remarkContent;
	public final TextView time;
	public final TextView venousPressure;
	public final TextView venousPressureUnit;
	public final TextView weight;
	public final TextView weightUnit;

	public FragmentHemodialysisResultDetailsBinding(
			DataBindingComponent bindingComponent, View root) {
		// No observed local fields are reserved, so onFieldChange always returns false.
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 24, sIncludes,
				sViewsWithIds);
		// Slot 0 is always the root view passed in.
		this.rootScroll = (ScrollView) bindings[0];
		// Clears the layout tag the root carried for mapBindings and bind.
		this.rootScroll.setTag(null);
		// Indexes follow the table above, not field order. For example, R.id.rl_blood_flow_volume
		// maps to 10, so bindings[10] becomes bloodFlowVolumeLayout. A changed view type in the
		// layout would make the cast throw.
		this.bloodFlowVolumeLayout = (RelativeLayout) bindings[10];
		this.bloodPressureLayout = (RelativeLayout) bindings[7];
		this.dehydrationLayout = (RelativeLayout) bindings[19];
		this.durationLayout = (RelativeLayout) bindings[4];
		this.timeLayout = (RelativeLayout) bindings[1];
		this.venousPressureLayout = (RelativeLayout) bindings[13];
		this.weightLayout = (RelativeLayout) bindings[16];
		this.sectionLabel = (TextView) bindings[3];
		this.bloodFlowVolume = (TextView) bindings[11];
		this.bloodFlowVolumeUnit = (TextView) bindings[12];
		this.bloodPressure = (TextView) bindings[8];
		this.bloodPressureUnit = (TextView) bindings[9];
		this.dehydration = (TextView) bindings[20];
		this.dehydrationUnit = (TextView) bindings[21];
		this.duration = (TextView) bindings[5];
		this.durationUnit = (TextView) bindings[6];
		this.remark = (TextView) bindings[22];
		this.remarkContent = (TextView) bindings[23];
		// time takes slot 2 from tv_time, while its row container timeLayout is slot 1.
		this.time = (TextView) bindings[2];
		this.venousPressure = (TextView) bindings[14];
		this.venousPressureUnit = (TextView) bindings[15];
		this.weight = (TextView) bindings[17];
		this.weightUnit = (TextView) bindings[18];
		// Stores this binding on the root view so it can be found from that view later.
		setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Bit 0 is the only flag used, and any nonzero value means a rebind is pending.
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
		// Nothing is observed, so no field change ever needs a rebind.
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
	
	public static FragmentHemodialysisResultDetailsBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_hemodialysis_result_details_0".equals(view.getTag())) {
			// A view with a null tag also fails, because equals on the literal returns false.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentHemodialysisResultDetailsBinding(bindingComponent, view);
	}
}
