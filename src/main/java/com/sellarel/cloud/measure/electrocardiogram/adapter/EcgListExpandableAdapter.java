/*
 * Drives the ECG history expandable list: each group is a MeasureStatistical summary drawn by
 * HistoryItemHolder, and its children are the Records at the same index, drawn by
 * EcgHistoryChildHolder. setData swaps both lists together, so statistics and records must line up
 * index by index. As an Observer, it redraws whenever an observable it is registered with notifies
 * it. Children are split into two view types by warning count, so recycled rows are reused only
 * within their type.
 */
package com.sellarel.cloud.measure.electrocardiogram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.electrocardiogram.history.HistoryItemHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EcgListExpandableAdapter extends BaseExpandableListAdapter implements Observer {

    private Context context;
    /**
     * records.get(i) holds the children of statistics.get(i).
     */
    private List<MeasureStatistical> statistics = new ArrayList<>();
    private List<List<Record>> records = new ArrayList<>();
    /**
     * Holds the type of the child last bound and is overwritten on each getChildView call.
     */
    private int currentChildType;
    /**
     * Type 0 is for records with no warnings and type 1 for the rest; getChildType must stay
     * within 0 to childTypeCount - 1.
     */
    private int childTypeCount = 2;
    private int normalType = 0;
    private int abnormalType = 1;


    public EcgListExpandableAdapter(Context context) {
        this.context = context;
    }

    /**
     * Both lists are replaced by reference, with no length check, before the view is told to
     * refresh.
     */
    public void setData(List<MeasureStatistical> statistics, List<List<Record>> records) {
        this.records = records;
        this.statistics = statistics;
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
        // An empty records list gives zero children for any group without an index lookup;
        // otherwise the group index must exist in records.
        return records.size() == 0 ? 0 : records.get(groupPosition).size();
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Zero warnings gives the normal type; e.g. 3 warnings gives 1.
        return records.get(groupPosition).get(childPosition).getWarningTimes()==0?normalType:abnormalType;
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createChildView();
        }
        // The type reaches the holder as the extra argument of fillFromItem.
        currentChildType = getChildType(groupPosition, childPosition);
        //保存下列表组的索引
        convertView.setTag(R.id.oxygen_history_list_sum_times, groupPosition);
        //保存子视图位置
        convertView.setTag(R.id.oxygen_history_list_child_time, childPosition);
        bindChildView(convertView, currentChildType, records.get(groupPosition).get(childPosition));
        return convertView;
    }

    /**
     * The holder is created once per inflated view and kept in its tag; bindChildView casts the
     * tag back, so child views must come from here.
     */
    private View createChildView() {
        View childView = LayoutInflater.from(context).inflate(R.layout.fragment_ecg_history_list_child_item, null);
        childView.setTag(new EcgHistoryChildHolder(childView));
        return childView;
    }

    private void bindChildView(View view, int type, Object object) {
        EcgHistoryChildHolder holder = (EcgHistoryChildHolder) view.getTag();
        holder.fillFromItem(object, type);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createGroupView();
        }
        // The group's expanded state reaches HistoryItemHolder as the extra argument.
        bindGroupView(convertView, isExpanded, statistics.get(groupPosition));
        return convertView;
    }


    private View createGroupView() {
        View groupView = LayoutInflater.from(context).inflate(R.layout.fragment_ecg_history_list_item, null);
        groupView.setTag(new HistoryItemHolder(groupView));
        return groupView;
    }

    private void bindGroupView(View view, boolean isExpanded, Object object) {
        HistoryItemHolder holder = (HistoryItemHolder) view.getTag();
        holder.fillFromItem(object, isExpanded);
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Ids come from the hash of the group's month start, and hasStableIds tells the list these
        // ids follow the data.
        return statistics.get(groupPosition).getMeasureMonthStart().hashCode();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return statistics.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Any observed change only refreshes the list; the data lists are not reloaded here.
     */
    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }
}
