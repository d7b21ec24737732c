/*
 * List adapter for measurement records. Each row view is inflated once, gets a
 * RecentExceptionHolder in its tag, and is reused through convertView. getView fills the holder
 * from the record at the given position, and item IDs are the records' own IDs.
 */
package com.sellarel.cloud.measure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.ArrayList;
import java.util.List;

public class RecentExceptionMeasureDataAdapter<T extends BaseMeasureData> extends BaseAdapter {

	private List<T> items = new ArrayList<T>();
	private Context context;

	public RecentExceptionMeasureDataAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public T getMeasureData(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getMeasureData(position);
	}

	@Override
	public long getItemId(int position) {
		// The position must be in range, since items.get throws otherwise.
		return getMeasureData(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = convertView;
		if (rootView == null) {
			rootView = createItemView();
		}
		bindView(rootView, getMeasureData(position));
		return rootView;
	}

	private View createItemView() {
		View rootView;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.fragment_item_recent_exception_measure_data, null);

		RecentExceptionHolder holder = new RecentExceptionHolder(rootView);
		// bindView reads the holder back from this tag, so every row view must come from
		// createItemView.
		rootView.setTag(holder);
		return rootView;
	}

	private void bindView(View rootView, Object item) {
		RecentExceptionHolder holder = (RecentExceptionHolder) rootView.getTag();
		holder.fillFromItem(item);
	}

}
