package com.sellarel.subscribe.databinding;

import android.databinding.d_2;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Binds a layout that has only its root and no variables, so b() merely clears the flags.
 */
public class ListItemFakeBinding extends android.databinding.o
{

	private static final b_2 sIncludes = null;
	private static final SparseIntArray sViewsWithIds = null;
	private long mDirtyFlags;
	private final LinearLayout rootLayout;

	public ListItemFakeBinding(d_2 bindingComponent, View root)
	{
		super(bindingComponent, root, 0);
		mDirtyFlags = -1L;
		// One slot, index 0, which holds the root.
		Object bindings[] = a(bindingComponent, root, 1, sIncludes, sViewsWithIds);
		rootLayout = (LinearLayout) bindings[0];
		rootLayout.setTag(null);
		a(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized(this)
		{
			mDirtyFlags = 1L;
		}
		e();
	}

	@Override
	public boolean c()
	{
		boolean pending;
		synchronized(this)
		{
			pending = mDirtyFlags != 0L;
		}
		return pending;
	}

	@Override
	protected boolean a(int localFieldId, Object object, int fieldId)
	{
		return false;
	}

	@Override
	protected void b()
	{
		synchronized(this)
		{
			long dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
	}

	public static ListItemFakeBinding bind(View view, d_2 bindingComponent)
	{
		// A null tag or another layout's tag throws.
		if (!"layout/subscribe_list_item_fake_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new ListItemFakeBinding(bindingComponent, view);
	}
}
