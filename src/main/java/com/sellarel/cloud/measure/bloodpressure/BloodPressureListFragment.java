/*
 * Lists blood-pressure records page by page on top of PagingListFragment. The constructor sets the
 * layout and module name, and createAdapter and createModule supply the BP adapter and the BP
 * module for the current account. propertyChange additionally lets one named event show or hide
 * the empty view.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressureAdapter;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import java.beans.PropertyChangeEvent;

public class BloodPressureListFragment extends PagingListFragment<BloodPressure, DataItem, BloodPressureCache> {

	public BloodPressureListFragment() {
		Logger.e(getClass().getSimpleName(), "-->construct");
		layoutResId = R.layout.fragment_main;
		// The module name is the canonical class name of BloodPressureModule and is stored in a
		// field of the base class.
		moduleName = BloodPressureModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodPressure, DataItem, BloodPressureCache> createAdapter() {
		return new BloodPressureAdapter(getActivity());
	}

	@Override
	protected MeasureModule<?> createModule() {
		// The module is looked up for the inherited account together with the BP device type, so
		// the records follow the signed-in account.
		return ModuleManager.getInstance().getModule(account, MeasureDevice2.BP);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles every event first; this override only adds the empty-view toggle
		// for one property name.
		super.propertyChange(event);
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_bp")) {
			// The new value must be a non-null Boolean, because unboxing null in the if below
			// throws NullPointerException. true shows the empty view and false hides it.
			final Boolean newValue = (Boolean) event.getNewValue();
			if (newValue) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}
}
