/*
 * Binds a LinearLayout-rooted table item holding a time TextView and a ScrollToRecycerView list,
 * created either through the constructor or through bind after its tag check. The constructor
 * fills a three-slot array and reads the two views from it. It then clears the root tag and stores
 * the binding on the root before flagging itself dirty. The dirty state lives in one long guarded
 * by the instance lock.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.recyclerview.ScrollToRecycerView;

public class ChecklistTableItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final ScrollToRecycerView recyclerView;
	private final LinearLayout rootLayout;
	private long dirtyFlags = -1;
	public final TextView timeText;

	static {
		viewIdMap.put(R.id.tv_time, 1);
		// The list view goes to slot 2 and the time text to slot 1; with the root in slot 0, that
		// gives the three slots requested from mapBindings.
		viewIdMap.put(R.id.rv_list, 2);
	}

	public ChecklistTableItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 3,
				includes, viewIdMap);
		this.rootLayout = (LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.recyclerView = (ScrollToRecycerView) bindings[2];
		this.timeText = (TextView) bindings[1];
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

	public static ChecklistTableItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_checklist_table_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new ChecklistTableItemBinding(bindingComponent, view);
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
