/*
 * Binds an item layout with a RelativeLayout root and exposes a date TextView, a label TextView
 * and a right-hand ImageView as public final fields. The views are looked up once in the
 * constructor, from the id map into a four-slot array, so later reads of the fields need no
 * lookup. invalidateAll records changes in dirtyFlags and executeBindings consumes them, with no
 * expressions to apply.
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

public class CheckCustomItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView dateText;
	public final TextView labelText;
	public final ImageView rightImage;
	private final RelativeLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_date, 1);
		viewIdMap.put(R.id.tv_item_label, 2);
		viewIdMap.put(R.id.img_right, 3);
	}

	public CheckCustomItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Four slots: 0 for the root, and 1 to 3 for tv_date, tv_item_label and img_right, in the
		// order of the static map.
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		this.rightImage = (ImageView) bindings[3];
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.dateText = (TextView) bindings[1];
		this.labelText = (TextView) bindings[2];
		setRootTag(root);
		// Sets dirtyFlags to 0x1 and schedules a rebind, so a fresh binding reports pending work
		// until its first executeBindings.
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

	public static CheckCustomItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_check_custom_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new CheckCustomItemBinding(bindingComponent, view);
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
