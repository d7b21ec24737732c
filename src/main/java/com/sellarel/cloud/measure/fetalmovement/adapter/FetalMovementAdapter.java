/*
 * Supplies list rows of fetal movement records from a FetalMovementCache through the paging cache
 * base adapter, where each non-null item gets type 1 and an inflated row that keeps its
 * FetalMovementItemHolder in the view tag. When the observed cache changes, the base update runs
 * first, and then a property event reports whether the cache is empty so the home history screen
 * can switch its empty view.
 */
package com.sellarel.cloud.measure.fetalmovement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sellarel.cloud.base.PagingListCacheAdapter;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.measure.fetalmovement.holder.FetalMovementItemHolder;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.Observable;

public class FetalMovementAdapter extends
		PagingListCacheAdapter<FetalMovement, DataItem, FetalMovementCache> {

	public FetalMovementAdapter(Context context) {
		super(context);

	}

	@Override
	public View createView(int type, int position) {

		// Type 0, which getViewType gives a null item, falls through to default, so the method
		// returns null.
		View view = null;
		switch (type) {
		// assume type == 1 main, only support
		case 1:
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_record_fetalheart, null);

			FetalMovementItemHolder holder = new FetalMovementItemHolder(view,
					context);
			view.setTag(holder);
			break;


		default:
			break;
		}

		return view;
	}

	@Override
	public int getViewType(FetalMovement item) {
		return item == null ? 0 : 1;
	}

	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		
		// This is true when there is no cache or it holds no rows. For example, size 0 gives true
		// and size 3 gives false.
		boolean show = cache == null || cache.size() <= 0;
		PropertyCenter.getInstance().firePropertyChange("property_refresh_home_history_empty_view_fh", null, Boolean.valueOf(show));
	}

}
