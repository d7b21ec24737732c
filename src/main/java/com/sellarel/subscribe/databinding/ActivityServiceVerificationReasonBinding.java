/*
 * Holds the views of the verification reason screen: a cleanable edit text and an included toolbar
 * layout with its own binding. No variable is bound here, so each pass only runs the toolbar
 * binding. Invalidation and the pending check both cover the toolbar too.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import com.sellarel.subscribe.R;

public class ActivityServiceVerificationReasonBinding extends
		android.databinding.ViewDataBinding {

	private static final IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	static {
		// Three slots: root 0, the included toolbar 1 and the edit text 2, the only one found by
		// id.
		sIncludes = new IncludedLayouts(3);
		sIncludes.setIncludes(0, new String[] { "service_tool_bar_img" },
				new int[] { 1 }, new int[] { R.layout.service_tool_bar_img });
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.cet_verification_reason, 2);
	}

	// views
	public final com.sellarel.widget.CleanableEditText cetVerificationReason;
	private final android.widget.LinearLayout rootLayout;
	public final ServiceToolBarImgBinding includedToolbar;

	public ActivityServiceVerificationReasonBinding(DataBindingComponent bindingComponent,
			View root) {
		super(bindingComponent, root, 1);
		final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes,
				sViewsWithIds);
		this.cetVerificationReason = (com.sellarel.widget.CleanableEditText) bindings[2];
		this.rootLayout = (android.widget.LinearLayout) bindings[0];
		this.rootLayout.setTag(null);
		this.includedToolbar = (ServiceToolBarImgBinding) bindings[1];
		// Makes the toolbar's rebinds run inside this binding's pass.
		setContainedBinding(this.includedToolbar);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 0x2L;
		}
		// The toolbar is invalidated too, so a full refresh reaches the included layout.
		includedToolbar.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		// Pending toolbar work also counts as a pending binding here.
		if (includedToolbar.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeToolbar((ServiceToolBarImgBinding) object, fieldId);
		}
		return false;
	}

	private boolean onChangeToolbar(ServiceToolBarImgBinding Toolbar,
			int fieldId) {
		switch (fieldId) {
		case 0: {
			synchronized (this) {
				mDirtyFlags |= 0x1L;
			}
			return true;
		}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		// Apart from clearing the flags, the toolbar binding's pass is the only work done.
		executeBindingsOn(includedToolbar);
	}

	// dirty flag
	private long mDirtyFlags = -1L;

	/**
	 * Throws a RuntimeException naming the tag when the root is not tagged as this layout.
	 */
	public static ActivityServiceVerificationReasonBinding bind(View view,
			DataBindingComponent bindingComponent) {
		// view tag
		final Object tag = view.getTag();
		if ("layout/activity_service_verification_reason_0".equals(tag)) {
			return new ActivityServiceVerificationReasonBinding(
					bindingComponent, view);
		}
		throw new RuntimeException("view tag isn't correct on view:" + tag);
	}

}
