/*
 * Looks up a RecyclerView and an empty-state layout in a fragment layout by id and exposes them as
 * fields. There are no variables, so no value is ever bound. The constructor's invalidateAll()
 * sets bit 1, and the first executeBindings() pass only clears it.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.sellarel.subscribe.R;

public class FragmentServiceListBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	/**
	 * Maps each view id to its slot in the array that mapBindings() returns: the list goes to slot
	 * 1 and the empty layout to slot 2, while slot 0 is the root.
	 */
	private static final SparseIntArray sViewsWithIds;
	public final LinearLayout llEmpty;
	public final RecyclerView rvListService;
	private long mDirtyFlags;
	private final LinearLayout rootLayout;

	static
	{
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.rv_list_service, 1);
		sViewsWithIds.put(R.id.ll_empty, 2);
	}

	public FragmentServiceListBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 0);
		mDirtyFlags = -1L;
		// The count of 3 must stay one above the highest slot in sViewsWithIds.
		Object bindings[] = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		llEmpty = (LinearLayout) bindings[2];
		rootLayout = (LinearLayout) bindings[0];
		// Only the root's tag is cleared; the two views found by id keep theirs.
		rootLayout.setTag(null);
		rvListService = (RecyclerView) bindings[1];
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized(this)
		{
			mDirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
	{
		boolean pending;
		synchronized(this)
		{
			pending = mDirtyFlags != 0L;
		}
		return pending;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		// The super call passes 0 local fields and nothing is registered, so no change can arrive
		// here.
		return false;
	}

	@Override
	protected void executeBindings()
	{
		// No expression depends on the flags, so this pass only clears them and hasPendingBindings() returns false
		// afterwards.
		synchronized(this)
		{
			long dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
	}

	public static FragmentServiceListBinding bind(View view, DataBindingComponent bindingComponent)
	{
		// Throws unless the view carries this layout's tag; a view with no tag throws as well.
		if (!"layout/subscribe_fragment_main_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new FragmentServiceListBinding(bindingComponent, view);
	}
}
