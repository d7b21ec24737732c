/*
 * Shows blood-oxygen records from a BloodOxygenCache in a paging list. A null item maps to view
 * type 0, for which this class inflates nothing. A real record maps to type 1 and gets a record
 * row with a holder kept in its tag. Each time the observed cache changes, the adapter logs the
 * cache contents in debug builds and publishes whether the cache is empty through PropertyCenter.
 * It then passes the update on to the superclass.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygen.viewholder.BloodOxygenItemHolder;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import java.util.Observable;

public class BloodOxygenAdapter extends
		PagingListCacheAdapter<BloodOxygen, DataItem, BloodOxygenCache> {

	public BloodOxygenAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewType(BloodOxygen item) {
		// Type 0 (a null item) falls through the switch in createView, so only type 1 produces an
		// inflated view.
		return null == item ? 0 : 1;
	}

	@Override
	public View createView(int type, int position) {
		View view = null;
		switch (type) {

		case 1:
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_record, null);
			// The holder travels in the view tag, so later binding can reach it when the row is
			// reused.
			view.setTag(new BloodOxygenItemHolder(view, context));
			break;

		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Two types are added to the superclass count, one for each value getViewType can return
		// (0 and 1).
		return super.getViewTypeCount() + 2;
	}

	@Override
	public void update(Observable observable, Object data) {
		// In debug builds, the log lists the cache size followed by each record id from a
		// snapshot.
		if (AppConfig.DEBUG) {
			StringBuilder builder = new StringBuilder();
			if (cache != null) {
				builder.append("总大小：" + cache.size() + ">>>");
				for (BloodOxygen ooo : cache.snapshot()) {
					builder.append(ooo.getId());
					builder.append(",");
				}
			}
			Logger.log(getClass().getSimpleName(), "内存分析：检测中变量：（update）"
					+ builder.toString());
		}
		// This is true when there is no cache or the cache is empty; for example, a size of 0
		// gives true.
		boolean bool = cache == null || cache.size() <= 0 ? true : false;

		// The empty flag is published before the superclass processes the update.
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_home_history_empty_view_oxy",
				null, bool);
		super.update(observable, data);
	}
}
