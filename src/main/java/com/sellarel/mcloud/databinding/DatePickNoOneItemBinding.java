/*
 * Binds a day-range picker whose root is the RadioGroup itself, exposing it together with three
 * RadioButtons for seven, fourteen and thirty days. The constructor reads the group from slot 0
 * and the buttons from slots 1 to 3, in the order of the static map. It then clears the group's
 * layout tag and registers the binding. No variables are bound, so after construction the dirty
 * flag is the only state that changes.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sellarel.mcloud.R;

public class DatePickNoOneItemBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;
	private static final SparseIntArray viewIdMap = new SparseIntArray();
	public final RadioButton fourteenDayButton;
	public final RadioGroup dayGroup;
	public final RadioButton sevenDayButton;
	public final RadioButton thirtyDayButton;
	private long dirtyFlags = -1;

	static {
		viewIdMap.put(R.id.rb_day_seven, 1);
		viewIdMap.put(R.id.rb_day_forteen, 2);
		// This order sets the slots: the seven-day button in 1, the fourteen-day button in 2 and
		// the thirty-day button in 3, matching the casts in the constructor.
		viewIdMap.put(R.id.rb_day_thrity, 3);
	}

	public DatePickNoOneItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		final Object[] bindings = mapBindings(bindingComponent, root, 4,
				includes, viewIdMap);
		this.fourteenDayButton = (RadioButton) bindings[2];
		this.sevenDayButton = (RadioButton) bindings[1];
		this.thirtyDayButton = (RadioButton) bindings[3];
		this.dayGroup = (RadioGroup) bindings[0];
		// Here the root view is the RadioGroup, so the group is the view whose tag is cleared.
		this.dayGroup.setTag(null);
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

	public static DatePickNoOneItemBinding bind(View view,
			DataBindingComponent bindingComponent) {
		if (!"layout/item_date_pick_no_one_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new DatePickNoOneItemBinding(bindingComponent, view);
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
