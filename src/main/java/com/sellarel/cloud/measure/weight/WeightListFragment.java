/*
 * Shows the current account's weight records as a paging list, filled through WeightAdapter from
 * the weight module that createModule returns. The constructor sets the layout and module name
 * that the base class reads. A property event shows or hides the empty view.
 */
package com.sellarel.cloud.measure.weight;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.weight.adapter.WeightAdapter;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.beans.PropertyChangeEvent;

public class WeightListFragment extends
		PagingListFragment<WeightEntity, DataItem, WeightCache> {

	public WeightListFragment() {
		layoutResId = R.layout.fragment_main;
		this.moduleName = WeightModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<WeightEntity, DataItem, WeightCache> createAdapter() {
		return new WeightAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The base class handles the event first; this override only adds the empty-view toggle.
		super.propertyChange(evt);
		if (evt.getPropertyName().equals(
				"property_refresh_home_history_empty_view_weight")) {
			// The new value must be a non-null Boolean, or unboxing throws; true shows emptyView
			// and false removes it from layout.
			boolean isEmpty = (Boolean) evt.getNewValue();
			if (isEmpty) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		// account is inherited from the base class; the module is looked up for it and the weight
		// device.
		return ModuleManager.getInstance().getModule(account,
				MeasureDevice2.WEIGHT);
	}

}
