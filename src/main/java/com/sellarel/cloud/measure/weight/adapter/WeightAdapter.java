/*
 * List adapter for weight records built on a paging cache. Non-null entries inflate a record row
 * held by WeightListItem. Each cache change is logged in debug builds, then broadcast as an
 * empty-or-not flag, and finally handed to the base class's refresh.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.history.WeightListItem;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.Observable;

/**
 * 类描述：WeightAdapter，已经整合了缓存中的列表内容。
 */
public class WeightAdapter extends PagingListCacheAdapter<WeightEntity, DataItem, WeightCache> {

	/**
	 * 描述：WeightAdapter对外提供的构造器。
	 */
	public WeightAdapter(Context context) {
		super(context);
	}

	/**
	 * Type 0 is for null slots and type 1 for real records; createView builds a view only for type
	 * 1 and returns null for every other type.
	 */
	@Override
	public int getViewType(WeightEntity de) {
		return de == null ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		// Adds two types on top of whatever the base adapter declares, matching the values 0 and 1
		// returned above.
		return super.getViewTypeCount() + 1 + 1;
	}

	@Override
	public View createView(int type, int row) {
		View view = null;
		switch (type) {
		case 1:
			view = LayoutInflater.from(context).inflate(R.layout.list_item_record, null);
			WeightListItem panel = new WeightListItem(view, context);
			view.setTag(panel);
			break;
		default:
			break;
		}
		return view;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (AppConfig.DEBUG) {
			StringBuilder builder = new StringBuilder();
			if (cache != null) {
				builder.append("总大小：" + cache.size() + ">>>");
				for (WeightEntity de : cache.snapshot()) {
					builder.append(de.getId());
					builder.append(",");
				}
			}
			Logger.log(getClass().getSimpleName(), "内存分析：检测中变量：（update）" + builder.toString());
		}

		// A missing cache counts as empty, so the flag is true both before a cache is attached and
		// when it holds no records.
		boolean data_is_null = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_weight", null, data_is_null);

		super.update(observable, data);
	}
}
