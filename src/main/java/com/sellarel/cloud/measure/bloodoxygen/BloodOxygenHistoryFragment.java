/*
 * Lists stored blood-oxygen records page by page through the shared paging base class. Rows come
 * from BloodOxygenAdapter, and the data source is the current account's oxygen measure module. A
 * matching property-change event shows or hides the empty view.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenAdapter;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.beans.PropertyChangeEvent;

/**
 * 【血氧历史列表】
 * 
 * @see {@link BloodOxygenAdapter},{@link PagingListFragment}
 */
public class BloodOxygenHistoryFragment extends PagingListFragment<BloodOxygen, DataItem, BloodOxygenCache> {

	public BloodOxygenHistoryFragment() {
		layoutResId = R.layout.fragment_main;
		moduleName = BloodOxygenModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodOxygen, DataItem, BloodOxygenCache> createAdapter() {
		return new BloodOxygenAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// The base class handles the event first. Only this property name toggles emptyView, and
		// its new value must be a non-null Boolean for the unboxing cast.
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_oxy")) {// 刷新数据显示区域
			if ((Boolean) event.getNewValue()) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected MeasureModule<?> createModule() {
		// Looks the module up by the inherited account and the OXY device type, not by moduleName.
		return ModuleManager.getInstance().getModule(account, MeasureDevice2.OXY);
	}
}
