/*
 * Shows notify messages from a NotifyMessageDao in a list and, as an Observer, refreshes when the
 * source changes, toggling an optional empty view. setSource sets the DAO and refreshes. Each
 * getView inflates a new row and binds it through NotifyMessageViewHolder.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.data.NotifyMessageDao;
import com.sellarel.cloud.contact.viewholder.NotifyMessageViewHolder;
import com.sellarel.mcloud.R;

import java.util.Observable;
import java.util.Observer;

public class NotifyMessageAdapter extends BaseAdapter implements Observer {
	private View emptyView;
	private NotifyMessageDao source;
	private Context context;

	public NotifyMessageAdapter(Context context) {
		this.context = context;
	}

	public void setEmptyView(View view) {
		this.emptyView = view;
	}

	public void setSource(NotifyMessageDao source) {
		this.source = source;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		View itemView = newItemView();
		bindItem(itemView, getItem(position));
		v = itemView;

		return v;
	}

	private View newItemView() {
		View itemView = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		itemView = inflater.inflate(R.layout.list_item_notify, null);
		itemView.setTag(new NotifyMessageViewHolder(itemView));
		return itemView;
	}

	private void bindItem(View item, Object itemData) {
		NotifyMessageViewHolder holder = (NotifyMessageViewHolder) item
				.getTag();
		holder.fillFromItem(itemData);
	}

	@Override
	public int getCount() {

		// A null source counts as empty, so the list asks for no items before setSource is called.
		return source == null ? 0 : source.size();
	}

	@Override
	public Object getItem(int position) {
		return source.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void update(Observable observable, Object data) {
		this.notifyDataSetChanged();
		// The empty view is toggled only from update, not from setSource, so it reflects the count
		// after the latest change notification.
		if (this.emptyView != null) {
			if (this.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

}
