/*
 * Gives typed access to the TextView with id iv_add inside a LinearLayout-rooted item layout. bind
 * checks the root tag before the constructor maps the two slots, clears that tag and registers the
 * binding on the root. hasPendingBindings, invalidateAll and executeBindings share one dirtyFlags
 * field under the instance lock.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class AddOthercheckItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView addText;
	private final LinearLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		// The constructor casts slot 1 to TextView, so the layout view with id iv_add must be a
		// TextView or a ClassCastException follows.
		viewIdMap.put(R.id.iv_add, 1);
	}

	public AddOthercheckItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 2,
				includes, viewIdMap);
		this.addText = (TextView) bindings[1];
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

	public static AddOthercheckItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		// A null or different tag throws here. This includes a root that has already been bound
		// once, because the constructor sets that root's tag to null.
		if (!"layout/item_add_othercheck_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new AddOthercheckItemBinding(bindingComponent, view);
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
