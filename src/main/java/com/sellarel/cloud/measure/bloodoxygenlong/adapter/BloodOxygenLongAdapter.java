/*
 * Drives the list of long-term blood oxygen records and tells other screens whether that list is
 * empty. A record gets view type 1 and a summary row, and a null entry gets type 0. Each cache
 * update is logged in debug builds, then an empty-state flag is published, and then the base
 * adapter handles the update.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.holder.BloodOxygenLongSummaryViewHolder;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.util.Observable;

public class BloodOxygenLongAdapter extends PagingListCacheAdapter<BloodOxygenLong, DataItem, BloodOxygenLongCache> {

	public BloodOxygenLongAdapter(Context context) {
		super(context);
	}

	@Override
	public int getViewType(BloodOxygenLong item) {

		// A null entry maps to type 0 and any real record maps to type 1, which is the type
		// createView inflates.
		int type = 0;
		if (item == null) {
			type = 0;
		} else {
			type = 1;
		}
		return type;
	}

	@Override
	public View createView(int type, int position) {
		View view = null;
		switch (type) {
		// Type 1 rows are inflated from the record layout, and a BloodOxygenLongSummaryViewHolder
		// is stored as the view tag so later binding can find it.
		case 1:
			view = LayoutInflater.from(context).inflate(R.layout.list_item_record_oxyl, null);
			view.setTag(new BloodOxygenLongSummaryViewHolder(view, context));
			break;
		}

		return view;
	}

	@Override
	public int getViewTypeCount() {
		// Two extra types are reserved on top of the base count, one each for types 0 and 1.
		return super.getViewTypeCount() + 2;
	}

	@Override
	public void update(Observable observable, Object data) {

		if (AppConfig.DEBUG) {

			StringBuilder sb = new StringBuilder();
			// The debug dump lists the cache size and every record id from a snapshot of the
			// cache.
			if (cache != null) {

				sb.append("总大小：" + cache.size() + ">>>");

				for (BloodOxygenLong oxyl : cache.snapshot()) {

					sb.append(oxyl.getId());
					sb.append(",");
				}
			}
			Logger.debug(getClass().getSimpleName(), "内存分析：检测中变量：（update）" + sb.toString());
		}

		// 无长期测量记录时显示空页面
		boolean show = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_oxyl",
				null, Boolean.valueOf(show));
		// The empty flag is fired before the base update runs, so listeners hear the new state
		// first.
		super.update(observable, data);

	}
}
