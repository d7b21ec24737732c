/*
 * Binds a LinearLayout-rooted food detail row with name, value and label TextViews. bind confirms
 * the tag and then calls the constructor, which fills four slots from the static map and assigns
 * the three TextViews. It also clears the root tag and sets the binding as the root's tag.
 * invalidateAll and executeBindings set and clear the shared dirtyFlags under the instance lock,
 * and the rebind is requested after the lock is released.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class FoodDetailItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView labelText;
	public final TextView nameText;
	private final LinearLayout rootLayout;
	public final TextView valueText;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_name, 1);
		viewIdMap.put(R.id.tv_value, 2);
		// tv_label gets slot 3 even though labelText is declared first, so the constructor's casts
		// must stay in step with this map.
		viewIdMap.put(R.id.tv_label, 3);
	}

	public FoodDetailItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.labelText = (TextView) bindings[3];
		this.nameText = (TextView) bindings[1];
		this.valueText = (TextView) bindings[2];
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

	public static FoodDetailItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_food_detail_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new FoodDetailItemBinding(bindingComponent, view);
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
