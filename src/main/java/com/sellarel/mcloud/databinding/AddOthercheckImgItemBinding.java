/*
 * Wraps an inflated list-item layout whose root is a LinearLayout holding one image, and gives
 * callers typed access to that ImageView. The static bind checks the root's layout tag and then
 * builds the binding. The constructor maps the views into slots, clears the root tag, attaches
 * itself to the root and marks itself dirty. No variables are bound, so executeBindings only
 * clears the dirty flag and onFieldChange never reports a change.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sellarel.mcloud.R;

public class AddOthercheckImgItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final ImageView image;
	private final LinearLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		// The view with id iv_img goes to slot 1 of the bindings array and the root takes slot 0,
		// which is why the constructor asks mapBindings for two slots.
		viewIdMap.put(R.id.iv_img, 1);
	}

	public AddOthercheckImgItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 2,
				includes, viewIdMap);
		this.image = (ImageView) bindings[1];
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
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

	public static AddOthercheckImgItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_add_othercheck_img_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new AddOthercheckImgItemBinding(bindingComponent, view);
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = this.dirtyFlags;
			// The flags are reset under the lock, so a concurrent invalidateAll is either seen here
			// or sets the flag again afterwards.
			this.dirtyFlags = 0;
		}
	}

}
