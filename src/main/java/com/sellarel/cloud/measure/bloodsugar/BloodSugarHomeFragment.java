/*
 * Shows the blood sugar history on the home screen as a paged list, using PagingListFragment with
 * BloodSugarAdapter and the BS module of the fragment's account. It also handles a property event
 * that shows or hides the empty view.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarAdapter;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.beans.PropertyChangeEvent;

/**
 * 主界面信息列表
 */
public class BloodSugarHomeFragment extends PagingListFragment<BloodSugar, DataItem, BloodSugarCache> {

	public BloodSugarHomeFragment() {
		super();
		layoutResId = R.layout.fragment_main;
		this.moduleName = BloodSugarModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodSugar, DataItem, BloodSugarCache> createAdapter() {
		return new BloodSugarAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Any other property name is handled only by the parent class.
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_bs")) {
			// The new value is unboxed by the if below, so a null value would throw
			// NullPointerException.
			Boolean show = (Boolean) event.getNewValue();
			if (show) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		// Looks up the already registered module for this fragment's account and device BS rather
		// than creating one.
		MeasureModule<?> module = ModuleManager.getInstance().getModule(account, MeasureDevice2.BS);
		return module;
	}
}
