/*
 * Exposes the views of a search screen layout as public fields: a toolbar and its controls, a
 * search box, a banner, department and result lists, and labels. All of them are found by view id.
 * No variables are declared, so executeBindings() never writes to a view. The flags are set only
 * by invalidateAll() and are cleared by the first pass.
 */
package com.sellarel.subscribe.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.sellarel.subscribe.R;
import com.sellarel.widget.CleanableEditText;

public class SearchFragmentBinding extends android.databinding.ViewDataBinding
{

	private static final IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;
	public final ImageView actionbarLeft;
	public final CleanableEditText cetSfsSearch;
	public final Toolbar cloudToolbar;
	public final RecyclerView rvDepartment;
	public final TextView tvGuide;
	public final View guideDivider;
	public final LinearLayout llSfsDepartmentsSelector;
	public final LinearLayout llSfsResult;
	public final RecyclerView rvListService;
	public final RecyclerView rvSfsDepartments;
	public final TextView tvSearchResultLabel;
	public final ConvenientBanner bannerServiceIntroduce;
	public final TextView toolbarSearch;
	public final TextView tvToolbarTitle;
	public final TextView txFindDoctor;
	private long mDirtyFlags;
	private final LinearLayout rootLayout;

	static
	{
		// Some ids come from com.sellarel.mcloud.R and the rest from this module's R. Each value is
		// the slot the view lands in.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.cloud_toolbar, 1);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.actionbar_left, 2);
		sViewsWithIds.put(R.id.toolbar_title, 3);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.toolbar_search, 4);
		sViewsWithIds.put(R.id.guide, 5);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.service_introduce, 6);
		sViewsWithIds.put(R.id.department, 7);
		sViewsWithIds.put(R.id.cet_sfs_search, 8);
		sViewsWithIds.put(R.id.search_result_label, 9);
		sViewsWithIds.put(R.id.guide_devider, 10);
		sViewsWithIds.put(R.id.ll_sfs_result, 11);
		sViewsWithIds.put(R.id.rv_list_service, 12);
		sViewsWithIds.put(com.sellarel.mcloud.R.id.tx_find_doctor, 13);
		sViewsWithIds.put(R.id.ll_sfs_departments_selector, 14);
		sViewsWithIds.put(R.id.rv_sfs_departments, 15);
	}

	public SearchFragmentBinding(DataBindingComponent bindingComponent, View root)
	{
		super(bindingComponent, root, 0);
		mDirtyFlags = -1L;
		// Sixteen slots: slot 0 is the root and slots 1 to 15 come from sViewsWithIds, so the
		// count must stay one above the highest slot number there.
		Object bindings[] = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
		// Each cast must match the view type at that slot in the layout; a mismatch throws
		// ClassCastException when the binding is built.
		actionbarLeft = (ImageView) bindings[2];
		cetSfsSearch = (CleanableEditText) bindings[8];
		cloudToolbar = (Toolbar) bindings[1];
		rvDepartment = (RecyclerView) bindings[7];
		tvGuide = (TextView) bindings[5];
		guideDivider = (View) bindings[10];
		llSfsDepartmentsSelector = (LinearLayout) bindings[14];
		llSfsResult = (LinearLayout) bindings[11];
		rootLayout = (LinearLayout) bindings[0];
		// Only the root's tag is cleared; the fifteen views found by id keep theirs.
		rootLayout.setTag(null);
		rvListService = (RecyclerView) bindings[12];
		rvSfsDepartments = (RecyclerView) bindings[15];
		tvSearchResultLabel = (TextView) bindings[9];
		bannerServiceIntroduce = (ConvenientBanner) bindings[6];
		toolbarSearch = (TextView) bindings[4];
		tvToolbarTitle = (TextView) bindings[3];
		txFindDoctor = (TextView) bindings[13];
		setRootTag(root);
		invalidateAll();
	}

	public void invalidateAll()
	{
		synchronized(this)
		{
			// Bit 1 is the only flag this binding uses.
			mDirtyFlags = 1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings()
	{
		boolean pending;
		synchronized(this)
		{
			pending = mDirtyFlags != 0L;
		}
		return pending;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId)
	{
		// No local fields were passed to super, so no observed field exists to report a change.
		return false;
	}

	@Override
	protected void executeBindings()
	{
		synchronized(this)
		{
			long dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0L;
		}
	}

	public static SearchFragmentBinding bind(View view, DataBindingComponent bindingComponent)
	{
		// Any other tag, including none, throws a RuntimeException that names the tag found.
		if (!"layout/subscribe_fragment_search_0".equals(view.getTag()))
			throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
		else
			return new SearchFragmentBinding(bindingComponent, view);
	}
}
