/*
 * Feeds an expandable list from two parallel lists: groups.get(i) is a group row and
 * children.get(i) holds its child rows. A group row shows the factor's label, its value date and
 * an arrow that points down while the group is expanded; a child row shows only its date. Both
 * kinds of row keep their data binding in the view tag, so a reused view skips inflation.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.databinding.ExpCustomCheckChildItemBinding;
import com.sellarel.mcloud.databinding.ExpCustomCheckGroupItemBinding;

import java.util.List;

public class CustomCheckTypeExpAdapter extends BaseExpandableListAdapter {
	public List<CheckListFactor> groups;
	public List<List<CheckListFactor>> children;

	LayoutInflater inflater;

	public CustomCheckTypeExpAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<CheckListFactor> groups, List<List<CheckListFactor>> children) {
		this.groups = groups;
		this.children = children;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// children must hold an entry for every group once groups is set; a null entry counts as
		// no children.
		return children.get(groupPosition) == null ? 0 : children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int i) {
		return groups.get(i);
	}

	@Override
	public Object getChild(int i, int i2) {
		return children.get(i).get(i2);
	}

	@Override
	public long getGroupId(int i) {
		// Ids are positions, and hasStableIds reports them as stable.
		return i;
	}

	@Override
	public long getChildId(int i, int i2) {
		return i2;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
		ExpCustomCheckGroupItemBinding binding;
		if (convertView != null) {
			binding = (ExpCustomCheckGroupItemBinding) convertView.getTag();
		} else {
			binding = DataBindingUtil.inflate(inflater, R.layout.item_exp_custom_check_group, null, false);
			convertView = binding.getRoot();
			convertView.setTag(binding);
		}

		CheckListFactor group = (CheckListFactor) getGroup(i);
		binding.labelText.setText(group.getItemLabel());
		binding.dateText.setText(formatDate(group.getValueDate()));
		// b is the expanded flag passed in by the list.
		if (b) {
			binding.rightImage.setImageResource(R.drawable.zlrecord_greenarrow_down);
		} else {
			binding.rightImage.setImageResource(R.drawable.zlrecord_greenarrow);
		}
		return convertView;
	}

	@Override
	public View getChildView(int i, int i2, boolean b, View convertView, ViewGroup viewGroup) {
		ExpCustomCheckChildItemBinding binding;
		if (convertView != null) {
			binding = (ExpCustomCheckChildItemBinding) convertView.getTag();
		} else {
			binding = DataBindingUtil.inflate(inflater, R.layout.item_exp_custom_check_child, null, false);
			convertView = binding.getRoot();
			convertView.setTag(binding);
		}

		CheckListFactor child = (CheckListFactor) getChild(i, i2);
		binding.dateText.setText(formatDate(child.getValueDate()));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int i, int i2) {
		return true;
	}

	/**
	 * Reformats a value date into the display format; any failure, such as a null or unparsable
	 * string, yields an empty string instead of an exception.
	 */
	public String formatDate(String date) {
		String result = "";
		try {
			result = DateUtils.DATE_FORMAT.format(DateUtils.VALUE_DATE_FORMAT.parse(date));
		} catch (Exception e) {
		}
		return result;
	}

}
