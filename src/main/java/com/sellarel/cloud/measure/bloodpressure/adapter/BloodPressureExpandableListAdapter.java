/*
 * Shows blood pressure history as an expandable list, with one group row per MeasureStatistical
 * summary and, under it, child rows for the records in that group. setData swaps both lists in at
 * once and redraws. Children with a healthy record get type 0 and the rest type 1, and that type
 * drives the colouring in BloodPressureChildHolder. Each row caches its holder in the view's
 * default tag and records its group and child positions in keyed tags, with -1 as the child
 * position on group rows.
 */
package com.sellarel.cloud.measure.bloodpressure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureChildHolder;
import com.sellarel.cloud.measure.bloodpressure.holder.BloodPressureGroupHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodPressureExpandableListAdapter extends
        BaseExpandableListAdapter implements Observer {
    private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
    /**
     * Must stay index-aligned with groups: children.get(i) holds the records shown under
     * groups.get(i).
     */
    private List<List<BloodPressure>> children = new ArrayList<List<BloodPressure>>();
    /**
     * Scratch value, overwritten on every getChildView call before it is passed to the holder.
     */
    private int childType;
    /**
     * Both child types use the same layout; the type only changes how the holder colours the
     * pressure text.
     */
    private int childTypeCount = 2;// Child Item 的布局
    private int healthyChildType = 0;// Child Item 正常血压
    private int abnormalChildType = 1;// Child Item 异常血压

    /* 环境变量 */
    private Context context;

    public BloodPressureExpandableListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * 刷新整个List
     *
     * @param groups   measure List
     * @param children measure List 下的measure Item
     */
    public void setData(List<MeasureStatistical> groups,
                        List<List<BloodPressure>> children) {
        // Both lists are stored as given, not copied, so later changes by the caller show up after
        // the next redraw.
        this.children = children;
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws IndexOutOfBoundsException if children holds fewer lists than groups has entries.
        return children.get(groupPosition).size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // isHealthState true gives 0 and false gives 1; the holder paints the pressure red only
        // for 1.
        return children.get(groupPosition).get(childPosition).isHealthState() ? healthyChildType
                : abnormalChildType;
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in its tag, so inflation happens only for
        // fresh rows.
        if (convertView == null) {
            convertView = createChildView(parent);
        }
        childType = getChildType(groupPosition, childPosition);
        // These keyed tags store positions, not views, so code reading a row view can find which
        // record it shows; for example, the third record of the second group carries 1 and 2.
        convertView.setTag(R.id.pressure_history_list_sum_times, groupPosition);
        convertView.setTag(R.id.pressure_history_list_child_time, childPosition);
        // Reads the holder back from the tag that createChildView set, so every child view must
        // come from that method.
        bindChildView(convertView, childType,
                children.get(groupPosition).get(childPosition));
        return convertView;
    }

    private View createChildView(ViewGroup parent) {
        // Inflating against the parent without attaching gives the row the list's layout
        // parameters.
        View mView = LayoutInflater.from(context).inflate(
                R.layout.fragment_pressure_history_list_child_item, parent,
                false);
        mView.setTag(new BloodPressureChildHolder(mView));
        return mView;
    }

    private void bindChildView(View parent, int type, Object what) {
        BloodPressureChildHolder holder = (BloodPressureChildHolder) parent
                .getTag();
        holder.fillFromItem(what, type);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        convertView.setTag(R.id.pressure_history_list_sum_times, groupPosition);
        // -1 marks a group row, since no child index is below zero.
        convertView.setTag(R.id.pressure_history_list_child_time, -1);
        bindGroupView(convertView, isExpanded, groups.get(groupPosition));
        return convertView;
    }

    private View createGroupView() {
        View mView = LayoutInflater.from(context).inflate(
                R.layout.fragment_pressure_history_list_item, null);
        mView.setTag(new BloodPressureGroupHolder(mView));
        return mView;
    }

    private void bindGroupView(View parent, boolean isExpanded, Object what) {
        BloodPressureGroupHolder holder = (BloodPressureGroupHolder) parent
                .getTag();
        holder.fillFromItem(what, isExpanded);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // As an Observer it only redraws from the lists it already holds; new data still has to
        // arrive through setData.
        notifyDataSetChanged();
    }
}
