/*
 * Exposes the two content views of the hemodialysis table screen: a CallbackScrollView and a
 * PullToRefreshRecyclerView, each found by id. The root LinearLayout fills slot 0 of a three-slot
 * array. The binding has no data, so its dirty flag is only set by invalidateAll and cleared by
 * executeBindings.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.cloud.measure.extraneal.widget.CallbackScrollView;
import com.sellarel.mcloud.R;
import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;

public class FragmentHemodialysisTableBinding extends
		android.databinding.ViewDataBinding {

	/**
	 * Null because the layout includes no other layouts.
	 */
	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Slots 1 and 2 are assigned here, and slot 0 is the root, which gives the three slots
		// passed to mapBindings.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.csv_horizontal_scroll, 1);
		sViewsWithIds.put(R.id.prrv_list, 2);
	}

	/**
	 * -1 sets every bit, so hasPendingBindings is true until the first executeBindings.
	 */
	private long mDirtyFlags = -1;

	public final CallbackScrollView horizontalScroll;
	private final LinearLayout rootLayout;
	public final PullToRefreshRecyclerView list;

	public FragmentHemodialysisTableBinding(
			DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes,
				sViewsWithIds);
		this.horizontalScroll = (CallbackScrollView) bindings[1];
		this.rootLayout = (LinearLayout) bindings[0];
		// Clears the layout tag the root carried for mapBindings and bind.
		this.rootLayout.setTag(null);
		this.list = (PullToRefreshRecyclerView) bindings[2];
		setRootTag(root);
		this.invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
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
	
	public static FragmentHemodialysisTableBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_hemodialysis_table_0".equals(view.getTag())) {
			// A view with a null tag also fails, because equals on the literal returns false for
			// null.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentHemodialysisTableBinding(bindingComponent, view);
	}
}
