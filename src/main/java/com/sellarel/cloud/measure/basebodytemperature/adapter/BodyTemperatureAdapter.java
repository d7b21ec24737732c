/*
 * Feeds a RecyclerView from a list of temperature items and builds each row from
 * list_item_bbt_temperature_list, giving every holder the adapter's Handler. A holder asks for
 * deletion by sending what 1000 with the row position in arg1. The handler removes that item,
 * redraws the whole list and posts a TemperaturePlaceholder on the default EventBus once the list
 * is empty. updateItems replaces the contents only when it is given items.
 */
package com.sellarel.cloud.measure.basebodytemperature.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.data.TemperaturePlaceholder;
import com.sellarel.cloud.measure.basebodytemperature.holder.TemperatureListViewHolder;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BodyTemperatureAdapter extends RecyclerView.Adapter<TemperatureListViewHolder> {

    private List<TemperatureListItem> items;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
     * adapter must be built on a Looper thread such as the main thread; deletions run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:// 删除
                    // arg1 is an index, so remove(int) removes by position; e.g. arg1 = 2 drops
                    // the third item, and an out-of-range value throws. notifyDataSetChanged
                    // rebinds every row, so holders get their new positions.
                    items.remove(msg.arg1);
                    notifyDataSetChanged();
                    if (items.size() == 0) {
                        EventBus.getDefault().post(new TemperaturePlaceholder());
                    }
                    break;
            }
        }
    };

    public BodyTemperatureAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(TemperatureListViewHolder holder, int position) {
        bindItemHolder(holder, position);
    }

    @Override
    public TemperatureListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Only this getter is synchronized, and it returns the live list rather than a copy.
     */
    public synchronized List<TemperatureListItem> getItems() {
        return items;
    }

    public void updateItems(ArrayList<TemperatureListItem> what) {
        // A null or empty list leaves the current items untouched, so this method can never empty
        // the adapter; only deletion can.
        if (!CollectionUtils.isEmpty(what)) {
            items.clear();
            items.addAll(what);
            notifyDataSetChanged();
        }
    }

    public TemperatureListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        TemperatureListViewHolder holder = new TemperatureListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_bbt_temperature_list, parent, false), handler);
        return holder;
    }

    public void bindItemHolder(TemperatureListViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
