/*
 * Shows abnormal-heartbeat entries as rows of a title and a description, where each item is a pair
 * of string resource ids resolved through the context. A null array gives an empty list. Rows
 * reuse views through an OddItemHolder kept in the view's tag.
 */
package com.sellarel.cloud.measure.electrocardiogram.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.mcloud.R;

/**
 * 心电 心跳异常 列表的Adapter
 *
 */
public class EcgHeartOddAdapter extends BaseAdapter {

    private Context context;
    private int[][] items;

    public EcgHeartOddAdapter(Context context, int[][] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Each item needs at least two entries: index 0 is the title's string id and index 1 the
        // description's.
        int[] item = items[position];
        OddItemHolder holder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.ecg_heart_odd_item, null);
            holder = new OddItemHolder();
            holder.titleView = (TextView) contentView.findViewById(R.id.tv_event);
            holder.descView = (TextView) contentView.findViewById(R.id.tv_event_des);
            contentView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so no lookups repeat.
            holder = (OddItemHolder) contentView.getTag();
        }
        holder.titleView.setText(context.getString(item[0]));
        holder.descView.setText(context.getString(item[1]));
        return contentView;
    }

    public class OddItemHolder {
        public TextView titleView;
        public TextView descView;
    }
}
