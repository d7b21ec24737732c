/*
 * Exposes the single content TextView of a table cell laid out in a RelativeLayout. After bind
 * checks the tag, the constructor maps the root to slot 0 and tv_text to slot 1. It then clears
 * the root's tag, registers the binding on the root and flags it dirty. Nothing else is bound, so
 * later calls only move the dirty flag between 0x1 and zero.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ItemChecklistTableItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView contentText;
	private final RelativeLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_text, 1);
	}

	public ItemChecklistTableItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Two slots are enough: the root plus the one mapped id.
		final Object[] bindings = mapBindings(bindingComponent, root, 2,
				includes, viewIdMap);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.contentText = (TextView) bindings[1];
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// This is true right after construction, because invalidateAll left the flag at 0x1.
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

	public static ItemChecklistTableItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_item_checklist_table_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ItemChecklistTableItemBinding(bindingComponent, view);
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Reading and clearing happen together under the lock, so a invalidateAll from another
			// thread is never lost between the two steps.
			dirtyFlags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
	}

}
