/*
 * Wraps the child row of an expandable check list: a RelativeLayout root with a date TextView and
 * a right ImageView. bind checks the tag before constructing. The constructor maps three slots,
 * stores the two views and the root, clears the root tag, attaches itself with setRootTag and
 * requests a rebind. hasPendingBindings and executeBindings read and reset the same dirtyFlags
 * under the instance lock.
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

public class ExpCustomCheckChildItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView dateText;
	public final ImageView rightImage;
	private final RelativeLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_date, 1);
		// iv_right takes slot 2 and tv_date takes slot 1, so mapBindings is asked for three slots
		// in total.
		viewIdMap.put(R.id.iv_right, 2);
	}

	public ExpCustomCheckChildItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3,
				includes, viewIdMap);
		this.rightImage = (ImageView) bindings[2];
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.dateText = (TextView) bindings[1];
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
		// The superclass was given zero observed fields, so there is no field change to react to
		// here.
		return false;
	}

	public static ExpCustomCheckChildItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_exp_custom_check_child_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ExpCustomCheckChildItemBinding(bindingComponent, view);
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
