/*
 * Holds a single content TextView from a RelativeLayout-rooted label cell. bind rejects any view
 * whose tag is not this layout's tag. The constructor then maps the root and tv_text into two
 * slots and marks the binding dirty. executeBindings later just resets that mark, since the layout
 * has no bound expressions.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;

public class ChecklistTableLabelItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final TextView contentText;
	private final RelativeLayout rootLayout;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.tv_text, 1);
	}

	public ChecklistTableLabelItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 2,
				includes, viewIdMap);
		this.rootLayout = (RelativeLayout) bindings[0];
		// Because the layout tag is cleared after mapping, a later bind on this same root fails
		// the tag check and throws.
		this.rootLayout.setTag(null);
		this.contentText = (TextView) bindings[1];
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
		// The rebind is scheduled outside the synchronized block, so the lock is held only while
		// the flag is written.
		requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	public static ChecklistTableLabelItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_checklist_table_label_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ChecklistTableLabelItemBinding(bindingComponent, view);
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
