/*
 * Shows the alarms of a ClockDao as list rows and redraws whenever an Observable it observes
 * reports a change. Each row is built from list_item_clock and keeps an AlarmViewHolder in its
 * tag. Every bind passes the clock and the current ClockSaver callback to that holder, so the
 * callback should be set before rows are drawn. Until setDao is called, the count is zero.
 */
package com.sellarel.cloud.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.clock.alarm.AlarmViewHolder;
import com.sellarel.cloud.clock.dao.ClockDao;
import com.sellarel.cloud.clock.controller.ClockSaver;
import com.sellarel.mcloud.R;

import java.util.Observable;
import java.util.Observer;

public class AlarmListAdapter extends BaseAdapter implements Observer {
    private Context context;
    private ClockDao clockDao;
    private ClockSaver callback;

    public AlarmListAdapter(Context context) {
        this.context = context;
    }

    public ClockSaver getCallback() {
        return callback;
    }

    public void setCallback(ClockSaver callback) {
        this.callback = callback;
    }

    public void setDao(ClockDao dao) {
        this.clockDao = dao;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // read() runs a fresh database query and may be called twice on this line; a null result,
        // caused by no valid account or a failed query, counts as zero rows.
        return clockDao == null || clockDao.read() == null ? 0 : clockDao.read().size();
    }

    @Override
    public Object getItem(int position) {
        // Runs the query again on every call and takes the row at position; clockDao is not
        // null-checked here, so this relies on getCount having returned a non-zero count.
        return clockDao.read().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView();

        }
        bindView(convertView, getItem(position));
        return convertView;
    }

    private View createView() {
        View item = LayoutInflater.from(context).inflate(R.layout
                .list_item_clock, null);
        // The holder is given this adapter as well as the context.
        AlarmViewHolder mContentHolder = new AlarmViewHolder(item, context, this);
        item.setTag(mContentHolder);
        return item;
    }

    private AlarmViewHolder bindView(View itemView, Object object) {
        AlarmViewHolder h = (AlarmViewHolder) itemView.getTag();
        h.fillFromItem(object, getCallback());
        return h;
    }

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }

}
