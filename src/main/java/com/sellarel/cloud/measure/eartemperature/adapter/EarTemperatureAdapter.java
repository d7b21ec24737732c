/*
 * Feeds paged ear temperature records from an EarTemperatureCache into list rows. Null entries map
 * to view type 0 and get no view from createView. Real records get an inflated record layout, with
 * an EarTemperatureRecordHolder stored as the view tag. Each time the observed cache changes, the
 * base refresh runs first and then a property change reports whether the cache is now empty.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.cloud.measure.eartemperature.holder.EarTemperatureRecordHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import java.util.Observable;

public class EarTemperatureAdapter extends
		PagingListCacheAdapter<EarTemperature, DataItem, EarTemperatureCache> {

	public EarTemperatureAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int type, int position) {
		View view = null;
		switch (type) {
		// 1: record item, 0: empty
		case 1:
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_record_temperature, null);

			EarTemperatureRecordHolder item2 = new EarTemperatureRecordHolder(
					view, context);
			view.setTag(item2);
			break;

		case 0:
			break;

		}
		return view;
	}

	@Override
	public int getViewType(EarTemperature data) {
		return null == data ? 0 : 1;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// A missing cache counts as empty, the same as a cache holding zero records.
		boolean isEmpty = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_home_history_empty_view_et",
				null, isEmpty);
	}

}
