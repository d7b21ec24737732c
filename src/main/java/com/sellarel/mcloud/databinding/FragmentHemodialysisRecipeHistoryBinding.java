/*
 * Exposes the two content views of the recipe history screen: a RecyclerView list and an
 * empty-hint layout, both found by id. The root RelativeLayout sits in slot 0 of a three-slot
 * array. The binding has no data, so invalidateAll and executeBindings only set and clear a
 * pending flag.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sellarel.mcloud.R;

public class FragmentHemodialysisRecipeHistoryBinding extends
		android.databinding.ViewDataBinding {

	/**
	 * Null because there are no included layouts.
	 */
	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slots 1 and 2 are assigned here, and slot 0 is the root, which gives the three slots
		// mapped below.
		sViewsWithIds.put(R.id.rc_history, 1);
		sViewsWithIds.put(R.id.ll_empty_hint, 2);
	}

	private long mDirtyFlags = -1;

	public final LinearLayout emptyHintLayout;
	private final RelativeLayout rootLayout;
	public final RecyclerView historyList;

	public FragmentHemodialysisRecipeHistoryBinding(
			DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes,
				sViewsWithIds);
		this.emptyHintLayout = (LinearLayout) bindings[2];
		this.rootLayout = (RelativeLayout) bindings[0];
		// Clears the layout tag the root carried for mapBindings and bind.
		this.rootLayout.setTag(null);
		this.historyList = (RecyclerView) bindings[1];
		setRootTag(root);
		// Marks the binding dirty and schedules the first rebind.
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
	
	public static FragmentHemodialysisRecipeHistoryBinding bind(
			View view, DataBindingComponent bindingComponent) {
		// view tag isn't correct
		if (!"layout/fragment_hemodialysis_recipe_history_0".equals(view.getTag())) {
			// A view with a null tag also fails, because equals on the literal returns false.
			throw new RuntimeException(
					"view tag isn't correct on view:" + view.getTag());
		}
		return new FragmentHemodialysisRecipeHistoryBinding(bindingComponent, view);
	}
}
