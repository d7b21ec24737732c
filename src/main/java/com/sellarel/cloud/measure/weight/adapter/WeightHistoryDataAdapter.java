/*
 * Shows one weight record as a single expandable row. The group header is drawn by
 * WeightItemHolder and the one child, its factor values, by FactorValuesHolder, and both are bound
 * to the same entity field. setEntity swaps the record and redraws both rows.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.weight.history.FactorValuesHolder;
import com.sellarel.cloud.measure.weight.history.WeightItemHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightHistoryDataAdapter extends BaseExpandableListAdapter {

	private Context context;

	private WeightEntity entity;

	int sumTimes;
	int month;

	public WeightHistoryDataAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Because of the cast, any non-null argument that is not a WeightEntity throws
	 * ClassCastException; null is accepted and passed to the holders as is.
	 */
	public void setEntity(Object entity) {
		this.entity = (WeightEntity) entity;
		notifyDataSetChanged();
	}

	public void setSumTimesAndMonth(int sumTimes, int month) {
		this.sumTimes = sumTimes;
		this.month = month;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		WeightItemHolder group = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.weight_item_group_list, null);
			group = new WeightItemHolder(convertView);
			convertView.setTag(group);
		} else {
			group = (WeightItemHolder) convertView.getTag();
		}
		group.bind(entity, isExpanded);
		return convertView;
	}

	/**
	 * TargetApi covers the setLayerType call below, which needs API 11. The child view is switched
	 * to software rendering once, when first inflated, and recycled views keep that layer type.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		FactorValuesHolder child = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.weight_item_child_list, null);
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			child = new FactorValuesHolder(convertView);
			convertView.setTag(child);
		} else {
			child = (FactorValuesHolder) convertView.getTag();
		}
		child.bind(entity);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Rows read the entity field directly, so the item and id lookups return fixed values; with a
	 * single group and a single child, the constant ids are still unique.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public int getGroupCount() {
		return 1;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

}
