/*
 * Paged list of urinalysis records fed by UrinalysisCache through PagingListCacheAdapter. Every
 * record uses view type 0 and a row that keeps a UrinalysisGroupViewHolder in its tag. When the
 * cache notifies, update lets the base class refresh first. It then fires a property change that
 * carries whether the cache is now empty.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.cloud.measure.urinalysis.view.UrinalysisGroupViewHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.Observable;

/**
 * 尿常规记录的分页列表：每条记录一行（时间、前三项异常指标），点击打开详情。
 */
public class UrinalysisAdapter extends PagingListCacheAdapter<Urinalysis, DataItem, UrinalysisCache> {

	public UrinalysisAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int viewType, int position) {
		// Inflated without a parent, so the root's layout_ attributes of the row layout are not
		// applied.
		View view = LayoutInflater.from(context).inflate(R.layout.list_item_record_urinalysis, null);
		view.setTag(new UrinalysisGroupViewHolder(view, context));
		return view;
	}

	@Override
	public int getViewType(Urinalysis urinalysis) {
		// All rows share one layout, so every record maps to the same type.
		return 0;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs first so the base class handles the cache notification before the empty flag is
		// computed.
		super.update(observable, data);
		// The list fragment shows its empty view while the cache holds no record.
		boolean empty = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_bp", null, empty);
	}
}
