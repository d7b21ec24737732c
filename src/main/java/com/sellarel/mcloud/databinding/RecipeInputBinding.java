/*
 * Binds a recipe input form inside a ScrollView root, exposing banner, gender, height, weight and
 * labour rows, two AutoEditText inputs and a commit TextView. bind checks the fragment layout tag.
 * The constructor then resolves all eleven mapped views in one pass over a twelve-slot array,
 * clears the root tag and registers itself. The form has no bound expressions, so onFieldChange
 * reports nothing and executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.sellarel.mcloud.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.widget.AutoEditText;

public class RecipeInputBinding extends ViewDataBinding {

	private static final ViewDataBinding.IncludedLayouts includes = null;

	private static final SparseIntArray viewIdMap = new SparseIntArray();

	public final RelativeLayout bannerLayout;

	public final TextView bannerText;

	public final TextView commitText;

	public final LinearLayout genderLayout;

	public final TextView genderText;
	public final AutoEditText heightInput;
	public final LinearLayout heightLayout;
	private final ScrollView rootScroll;
	public final TextView laborText;

	public final LinearLayout laborLayout;

	/**
	 * -1 sets every bit, so hasPendingBindings reports true even before the constructor's
	 * invalidateAll runs.
	 */
	private long dirtyFlags = -1;

	public final AutoEditText weightInput;

	public final LinearLayout weightLayout;

	static {
		// Each entry fixes a slot index. Rows and their contents alternate: the row layouts take
		// the odd slots 1, 3, 5, 7 and 9, the texts and inputs take the even slots 2, 4, 6, 8 and
		// 10, and tv_commit takes 11.
		viewIdMap.put(R.id.rl_banner, 1);
		viewIdMap.put(R.id.tv_banner_text, 2);
		viewIdMap.put(R.id.relay_gender, 3);
		viewIdMap.put(R.id.tv_personal_gender, 4);
		viewIdMap.put(R.id.relay_height, 5);
		viewIdMap.put(R.id.tv_personal_tall, 6);
		viewIdMap.put(R.id.relay_weight, 7);
		viewIdMap.put(R.id.tv_personal_weight, 8);
		viewIdMap.put(R.id.relay_labor, 9);
		viewIdMap.put(R.id.tv_personal_labor, 10);
		viewIdMap.put(R.id.tv_commit, 11);
	}

	public RecipeInputBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 0);
		// Twelve slots: index 0 for the ScrollView root plus indices 1 to 11 from the static map.
		final Object[] bindings = mapBindings(bindingComponent, root, 12,
				includes, viewIdMap);
		this.rootScroll = (ScrollView) bindings[0];
		this.rootScroll.setTag(null);
		this.genderLayout = (LinearLayout) bindings[3];
		this.heightLayout = (LinearLayout) bindings[5];
		this.laborLayout = (LinearLayout) bindings[9];
		this.weightLayout = (LinearLayout) bindings[7];
		this.bannerLayout = (RelativeLayout) bindings[1];
		this.bannerText = (TextView) bindings[2];
		this.commitText = (TextView) bindings[11];
		this.genderText = (TextView) bindings[4];
		this.laborText = (TextView) bindings[10];
		// tv_personal_tall and tv_personal_weight are cast to AutoEditText, so those ids must name
		// AutoEditText views in the layout.
		this.heightInput = (AutoEditText) bindings[6];
		this.weightInput = (AutoEditText) bindings[8];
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

	public static RecipeInputBinding bind(View view, DataBindingComponent bindingComponent) {
		if (!"layout/fragment_recipe_input_0".equals(view.getTag())) {
			throw new RuntimeException("view tag isn't correct on view:"
					+ view.getTag());
		}
		return new RecipeInputBinding(bindingComponent, view);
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
