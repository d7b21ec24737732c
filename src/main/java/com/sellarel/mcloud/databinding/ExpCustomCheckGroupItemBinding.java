/*
 * Wraps the group header row of an expandable check list, exposing a label TextView, a date
 * TextView and a right ImageView under a RelativeLayout root. The static bind guards the tag. The
 * constructor resolves all three views in one mapBindings pass over a four-slot array and then
 * marks the binding dirty. Nothing is bound to data, so executeBindings only reads and clears the
 * dirty flag.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ExpCustomCheckGroupItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView dateText;
	public final TextView labelText;
	public final ImageView rightImage;
	private final RelativeLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_label, 1);
		viewIdMap.put(R.id.tv_date, 2);
		// Slot numbers come from this order: label 1, date 2, right image 3. The constructor casts
		// by these indices, not by declaration order.
		viewIdMap.put(R.id.iv_right, 3);
	}

	public ExpCustomCheckGroupItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		this.rightImage = (ImageView) bindings[3];
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.dateText = (TextView) bindings[2];
		this.labelText = (TextView) bindings[1];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			return dirtyFlags != 0;
		}
	}

	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 0x1;
		}
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	public static ExpCustomCheckGroupItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_exp_custom_check_group_0".equals(view.getTag())) {
			// A null tag also lands here, because equals on the literal returns false; the message
			// then prints "null".
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ExpCustomCheckGroupItemBinding(bindingComponent, view);
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}

	
}
