/*
 * Wraps a layout whose only bound view is its LinearLayout root, with no variables and no views
 * looked up by id. The constructor clears the root's tag, stores the binding on the root and calls
 * invalidateAll(). Bit 1, set by invalidateAll(), is the only flag that is ever set.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds a layout that has only its root and no variables, so executeBindings() merely clears the flags.
 */
public class ListItemFakeBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	private long mDirtyFlags;
	private final LinearLayout rootLayout;

	public ListItemFakeBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 0);
		// The -1 is replaced by 1 in invalidateAll() before the constructor returns.
		mDirtyFlags = -1L;
		// One slot, the root at index 0.
		Object bindings[] = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
		rootLayout = (LinearLayout) bindings[0];
		rootLayout.setTag(null);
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
		// The super call passes 0 local fields, so no observable can report here and the result is
		// always false.
		return false;
	}

	@Override
	protected void executeBindings()
	{
		synchronized(this)
		{
			long dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
	}

	public static ListItemFakeBinding bind(View view, DataBindingComponent bindingComponent)
	{
		// Any other tag, or no tag, throws a RuntimeException that names the tag found.
		if (!"layout/subscribe_list_item_fake_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new ListItemFakeBinding(bindingComponent, view);
	}
}
