/*
 * Builds the rows of a paged fetal heart record list on top of a cached paging adapter. Non-null
 * records get view type 1 and an inflated record row whose tag carries a detail holder. A null
 * record gets type 0, for which createView returns null. On every update it also broadcasts
 * whether the record cache is empty.
 */
package com.sellarel.cloud.measure.fetalheart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.holder.FetalHeartDetailHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import java.util.Observable;

public class FetalHeartAdapter extends
		PagingListCacheAdapter<FetalHeart, DataItem, FetalHeartCache> {

	public FetalHeartAdapter(Context context) {
		super(context);
	}

	@Override
	public View createView(int type, int position) {
		View v = null;
		switch (type) {
		case 1:
			v = LayoutInflater.from(context).inflate(
					R.layout.list_item_record_fetalheart, null);
			v.setTag(new FetalHeartDetailHolder(v, context));
			break;
		}
		return v;
	}

	@Override
	public int getViewType(FetalHeart type) {
		if (null == type)
			return 0;
		return 1;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		// A null cache counts as empty too.
		boolean isEmpty = (null == cache || cache.size() <= 0);
		PropertyCenter.getInstance().firePropertyChange(
				"property_refresh_home_history_empty_view_fh",
				null, isEmpty);
	}

}
