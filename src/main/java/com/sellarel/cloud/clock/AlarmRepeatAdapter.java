/*
 * Supplies the rows of a list for choosing which weekdays an alarm repeats on, with one row for
 * each entry in a SparseIntArray of states. Each row is inflated once and keeps an
 * AlarmRepeatViewHolder in its view tag. On reuse the row is rebound by passing the state value
 * and the row position to that holder. setStates swaps in a new array and redraws the list.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;

/**
 * 闹钟重复项目适配器
 **/

public class AlarmRepeatAdapter extends BaseAdapter {
    private SparseIntArray states;
    private Context context;

    public AlarmRepeatAdapter(Context context, SparseIntArray states) {
        this.states = states;
        this.context = context;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        // SparseIntArray.get takes a key, not an index, and returns 0 for a missing key, so rows
        // line up with positions only when the keys run 0 through size-1.
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, so a view is inflated only when
        // the list has none to reuse.
        if (convertView == null) {
            convertView = createView();
        }
        bindView(convertView, getItem(position), position);
        return convertView;
    }

    public View createView() {
        View item = LayoutInflater.from(context).inflate(R.layout
                .activity_alarm_change_repetation, null);
        AlarmRepeatViewHolder mContentHolder = new AlarmRepeatViewHolder(item, context);
        item.setTag(mContentHolder);
        return item;
    }

    public void bindView(View itemView, Object object, int position) {
        AlarmRepeatViewHolder h = (AlarmRepeatViewHolder) itemView.getTag();
        h.fillFromItem(object, position);
    }

    public void setStates(SparseIntArray states) {
        this.states = states;
        // notifyDataSetChanged makes the list call getCount and getView again against the new
        // array.
        notifyDataSetChanged();
    }

}
