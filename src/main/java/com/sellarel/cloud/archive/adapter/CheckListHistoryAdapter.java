/*
 * Lists measurement dates in a ListView from the entries a MultiValueCache keeps under valueType,
 * and redraws when an Observable it watches notifies it. getView reuses a row's HistoryViewHolder
 * through the view tag, and each holder turns a factor's value date into the display date format.
 * After a redraw, an empty view is shown or hidden from the size that the controller's keyed cache
 * reports for the current check list module's id.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.framework.data.cache.MultiValueCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

public class CheckListHistoryAdapter extends BaseAdapter implements Observer {
    public Context context;
    private MultiValueCache cache;
    private String valueType;
    private CheckListController controller;
    private LinearLayout emptyView;

    public CheckListHistoryAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// No cache yet means an empty list rather than an error.
		return cache == null ? 0 : cache.sizeOf(valueType);
	}

	@Override
	public Object getItem(int position) {
		return cache.listFor(valueType).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.history_check_list_item, null);
			holder = new HistoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HistoryViewHolder) convertView.getTag();
		}
		holder.bind((CheckListFactor) getItem(position));
		return convertView;
	}

    @Override
    public void update(Observable observable, Object data) {
        // Only a notification on the main thread redraws; one from another thread does nothing
        // here.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            notifyDataSetChanged();
            if (emptyView != null && controller != null) {
                // The empty view stays visible when the keyed cache is missing or holds no entries
                // for the module id.
                if (controller.getKeyedCache() != null && ((CheckListFactorQuery)controller.getKeyedCache()).sizeOf(ArchiveManager.getInstance().getCheckListModule().getId())!=0){
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private static class HistoryViewHolder {
		public TextView timeText;

		public HistoryViewHolder(View view) {
			timeText = (TextView) view.findViewById(R.id.tv_check_time);
		}

		public void bind(CheckListFactor factor) {
			if (factor == null) return;
			// Without a measure time the row's text is left as it was.
			if (factor.getMeasureTime() == null) {
				return;
			}

			try {
				// A date that fails to parse is printed and also leaves the text unchanged.
				timeText.setText(formatDate(factor.getValueDate()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		public String formatDate(String date) throws ParseException {
			return DateUtils.DATE_FORMAT.format(DateUtils.VALUE_DATE_FORMAT.parse(date));
		}
	}
}
