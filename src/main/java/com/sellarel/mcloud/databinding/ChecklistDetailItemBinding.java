/*
 * Exposes the name, value and unit TextViews of a checklist detail row whose root is a
 * RelativeLayout. bind checks the layout tag, and the constructor pulls the views out of a
 * four-slot array built from the static id map. After that the binding keeps only a dirty bitmask.
 * The superclass is told there are zero observed fields, so onFieldChange always answers false,
 * and after construction only invalidateAll sets the flag again.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ChecklistDetailItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView nameText;
	private final RelativeLayout rootLayout;
	public final TextView unitText;
	public final TextView valueText;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_name, 1);
		viewIdMap.put(R.id.tv_value, 2);
		viewIdMap.put(R.id.tv_unit, 3);
	}

	public ChecklistDetailItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.nameText = (TextView) bindings[1];
		// Slot indices follow the static map, not field order: tv_value is slot 2 and tv_unit is
		// slot 3, so unitText reads slot 3.
		this.unitText = (TextView) bindings[3];
		this.valueText = (TextView) bindings[2];
		setRootTag(root);
		invalidateAll();
	}

	/**
	 * Stays true until executeBindings clears the flags, and becomes true again after
	 * invalidateAll.
	 */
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
		// Returning false tells the superclass that no observed field change needs a rebind.
		return false;
	}

	public static ChecklistDetailItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_checklist_detail_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ChecklistDetailItemBinding(bindingComponent, view);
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
