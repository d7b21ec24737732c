/*
 * A paged, cache-backed list adapter for urinary production records. It inflates a record row with
 * a UrinaryProductionHolder for each non-null item. After each cache update it broadcasts whether
 * the cache is empty, so an empty-state view elsewhere can refresh.
 */
package com.sellarel.cloud.measure.urinaproduction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.urinaproduction.holder.UrinaryProductionHolder;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.util.Observable;

public class UrinaryProductionAdapter extends PagingListCacheAdapter<UrinaryProduction, DataItem, UrinaryProductionCache> {

	public UrinaryProductionAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int viewType, int position) {
		View v = null;
		switch (viewType) {
			case 1:
				v = LayoutInflater.from(context).inflate(R.layout.list_item_record_bloodsugar, null);
				UrinaryProductionHolder urinaryProductionrHolder = new UrinaryProductionHolder(v, context);
				v.setTag(urinaryProductionrHolder);
				break;
		}
		return v;
	}

	@Override
	public int getViewType(UrinaryProduction t) {
		// Null entries get type 0, for which createView builds nothing and returns null; every
		// real record gets type 1.
		return t == null ? 0 : 1;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// A null cache counts as empty, as does a size of zero. The flag is sent as the new value
		// of the named property, with no old value.
		boolean isempty = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_bp", null, isempty);
	}

}
