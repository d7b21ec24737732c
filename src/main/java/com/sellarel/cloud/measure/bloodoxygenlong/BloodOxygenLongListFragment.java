/*
 * Paged home list of long-term blood oxygen records. The constructor sets the layout and module
 * name, and createAdapter and createModule supply the PagingListFragment base with its adapter and
 * the account's OXYL module.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.PagingListFragment;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongAdapter;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.beans.PropertyChangeEvent;

public class BloodOxygenLongListFragment extends PagingListFragment<BloodOxygenLong, DataItem, BloodOxygenLongCache>
{

	public BloodOxygenLongListFragment()
	{
		super();
		layoutResId = R.layout.fragment_main;
		moduleName = BloodOxygenLongModule.class.getCanonicalName();
	}

	@Override
	protected PagingListCacheAdapter<BloodOxygenLong, DataItem, BloodOxygenLongCache> createAdapter()
	{
		return new BloodOxygenLongAdapter(getActivity());
	}

	@Override
	protected MeasureModule<?> createModule()
	{
		return ModuleManager.getInstance().getModule(account, MeasureDevice2.OXYL);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		super.propertyChange(event);
		// super.propertyChange handles every event first. For this event the new value is unboxed
		// as a boolean: true shows the empty view and false hides it.
		if (event.getPropertyName().equals("property_refresh_home_history_empty_view_oxyl"))
		{
			if ((boolean) event.getNewValue())
			{
				emptyView.setVisibility(View.VISIBLE);
			} else
			{
				emptyView.setVisibility(View.GONE);
			}
		}
	}

}
