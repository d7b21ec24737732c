/*
 * Shows the paged history of ear-temperature records: it gives the shared paging base this
 * device's adapter, layout and module, and toggles the empty view when a refresh property event
 * arrives.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperatureAdapter;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.beans.PropertyChangeEvent;

/**
 * 耳温数据页面
 */

public class EarTemperatureHistoryFragment extends
		PagingListFragment<EarTemperature, DataItem, EarTemperatureCache> {

	public EarTemperatureHistoryFragment() {
		layoutResId = R.layout.fragment_main;
		// The base class uses this canonical name of EarTemperatureModule as the module name.
		moduleName = EarTemperatureModule.class.getCanonicalName();

	}

	@Override
	protected PagingListCacheAdapter<EarTemperature, DataItem, EarTemperatureCache> createAdapter() {
		return new EarTemperatureAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		// Every event first goes to the base handler, and only this property name toggles the
		// empty view.
		if (event
				.getPropertyName()
				.equals("property_refresh_home_history_empty_view_et")) {
			// Precondition: the new value must be a non-null Boolean, since it is cast and
			// unboxed; true shows the empty view.
			if ((Boolean) event.getNewValue()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		// The module is fetched per account and device type instead of being built here.
		return ModuleManager.getInstance().getModule(account,
				MeasureDevice2.ET);

	}

}
