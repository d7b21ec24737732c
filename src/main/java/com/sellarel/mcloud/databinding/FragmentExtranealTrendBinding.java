/*
 * Binds the views of the extraneal trend fragment layout to typed fields and hands rebind work on
 * to one included date-pick binding. The static tables tell mapBindings which array slot each view
 * fills: slot 0 is the root, slot 1 the included layout, and slots 2 to 12 views found by id. The
 * constructor casts each slot into a field, registers the child binding, then calls invalidateAll
 * to schedule executeBindings. executeBindings clears the dirty bits under the lock and lets the
 * child run its own pending bindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FragmentExtranealTrendBinding extends android.databinding.ViewDataBinding {

	private static final IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	/**
	 * Starts with every bit set, so hasPendingBindings reports true before the first
	 * invalidateAll. Bit 0 marks a date-pick change and bit 1 a full invalidation.
	 */
	private long mDirtyFlags = -1;
	public final LinearLayout dataDetails;
	public final LinearLayout chartLayout;
	private final LinearLayout rootLayout;
	public final TextView measureTime;
	public final DatePickNoOneItemBinding datePickBinding;
	public final TextView pdTotalUnit;
	public final TextView pdUnit;
	public final TextView totalOut;
	public final TextView ufv;
	public final TextView up;
	public final TextView upUnit;
	public final TextView weight;
	public final TextView weightUnit;

	static {
		// Thirteen slots, the same count passed to mapBindings. Only slot 0 holds an include,
		// which places item_date_pick_no_one in slot 1.
		sIncludes = new IncludedLayouts(13);
		sIncludes.setIncludes(0, new String[] { "item_date_pick_no_one" },
				new int[] { 1 }, new int[] { R.layout.item_date_pick_no_one });
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.data_details, 2);
		sViewsWithIds.put(R.id.measure_time, 3);
		sViewsWithIds.put(R.id.tv_weight, 4);
		sViewsWithIds.put(R.id.tv_weight_unit, 5);
		sViewsWithIds.put(R.id.tv_up, 6);
		sViewsWithIds.put(R.id.tv_up_unit, 7);
		sViewsWithIds.put(R.id.tv_ufv, 8);
		sViewsWithIds.put(R.id.tv_pd_unit, 9);
		sViewsWithIds.put(R.id.tv_total_out, 10);
		sViewsWithIds.put(R.id.tv_pd_total_unit, 11);
		sViewsWithIds.put(R.id.ll_chart, 12);
	}

	public FragmentExtranealTrendBinding(DataBindingComponent bindingComponent,
			View root) {
		// The last argument reserves one observed local field, and onFieldChange routes that field
		// as id 0 to the date-pick handler.
		super(bindingComponent, root, 1);
		final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes,
				sViewsWithIds);
		this.dataDetails = (LinearLayout) bindings[2];
		this.chartLayout = (LinearLayout) bindings[12];
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the layout tag string on the root view after mapBindings has read it.
		this.rootLayout.setTag(null);
		this.measureTime = (TextView) bindings[3];
		this.datePickBinding = (DatePickNoOneItemBinding) bindings[1];
		setContainedBinding(this.datePickBinding);
		this.pdTotalUnit = (TextView) bindings[11];
		this.pdUnit = (TextView) bindings[9];
		this.totalOut = (TextView) bindings[10];
		this.ufv = (TextView) bindings[8];
		this.up = (TextView) bindings[6];
		this.upUnit = (TextView) bindings[7];
		this.weight = (TextView) bindings[4];
		this.weightUnit = (TextView) bindings[5];
		setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Assigns rather than ORs, so a pending bit 0 is replaced by the full-invalidation
			// bit. The child is invalidated too, so the included views are refreshed as well.
			this.mDirtyFlags = 2;
		}
		this.datePickBinding.invalidateAll();
		this.requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		// Also true when only the child has work, for example when these flags are 0 but the date
		// pick is still dirty.
		if (this.datePickBinding.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeDatePickBinding(
					(DatePickNoOneItemBinding) object, fieldId);
		}
		return false;
	}

	private boolean onChangeDatePickBinding(
			DatePickNoOneItemBinding ViewModel, int fieldId) {
		switch (fieldId) {
		case 0: {
			synchronized (this) {
				// A true return tells the base class that a rebind is needed. Any other field id
				// returns false and leaves the flags unchanged.
				this.mDirtyFlags |= 1;
			}
			return true;
		}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		// Reading and zeroing the flags under the lock means a change that arrives while binding
		// runs sets a fresh bit and is not lost.
		synchronized (this) {
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}

		executeBindingsOn(this.datePickBinding);
	}

	public static FragmentExtranealTrendBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_extraneal_trend_0".equals(view.getTag())) {
			// Also thrown for a view with no tag, because equals on the literal returns false for
			// null.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentExtranealTrendBinding(
				bindingComponent, view);
	}

}
