/*
 * Shows the stored fetal-heart records as a paged list. The constructor picks the layout and
 * module name, createModule fetches the FH module for the current account, and createAdapter
 * supplies the adapter that draws the rows. propertyChange also lets a named event show or hide
 * the empty view.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.fetalheart.adapter.FetalHeartAdapter;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.beans.PropertyChangeEvent;

/**
 * 胎心的历史记录
 */

public class FetalHeartHistoryPage extends
		PagingListFragment<FetalHeart, DataItem, FetalHeartCache> {

	/**
	 * Both fields are inherited from PagingListFragment and are set here, before any lifecycle
	 * callback runs.
	 */
	public FetalHeartHistoryPage() {
		this.layoutResId = R.layout.fragment_main;
		moduleName = FetalHeartModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<FetalHeart, DataItem, FetalHeartCache> createAdapter() {
		// A new adapter is built for the current activity each time the base class asks for one.
		return new FetalHeartAdapter(getActivity());
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The base class handles the event first; this override only adds the empty-view case.
		super.propertyChange(event);
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_fh")) {
			// The new value must be a non-null Boolean for this event, because unboxing a null
			// here throws.
			boolean showEmptyView = (Boolean) event.getNewValue();
			if (showEmptyView) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected MeasureModule<?> createModule() {
		// Looks up the module by the inherited account and the FH device type, so each account
		// gets its own module instance from ModuleManager.
		return ModuleManager.getInstance().getModule(account,
				MeasureDevice2.FH);
	}
}
