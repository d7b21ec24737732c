/*
 * Shows a flat list of only those contacts whose getAllowgaugeFM is true, sorted with
 * ContactPersonComparator and drawn with ContactActionViewHolder rows. setContactCache stores the
 * DAO and rebuilds the list, and Observer updates rebuild from the stored DAO.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.ContactPersonComparator;
import com.sellarel.cloud.contact.viewholder.ContactActionViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@Deprecated
public class AdapterListGeguaFriend extends BaseAdapter implements Observer {

	private Context context;

	private List<ContactPerson> contacts = new ArrayList<ContactPerson>();

	private ContactPersonDao contactCache;

	public AdapterListGeguaFriend(Context mContext) {
		this.context = mContext;
	}

	public void setContactCache(ContactPersonDao cache) {
		this.contactCache = cache;
		rebuildList();
		notifyDataSetChanged();
	}

	private void rebuildList() {
		// Clearing first makes every rebuild replace the list rather than add to it.
		contacts.clear();
		List<ContactPerson> lists = contactCache.snapshot();
		for (ContactPerson contactPerson : lists) {
			// Any contact for which getAllowgaugeFM is false is left out of the list entirely.
			if (contactPerson.getAllowgaugeFM()) {
				contacts.add(contactPerson);
			}
		}

		// A new raw-typed comparator is created on every rebuild.
		ContactPersonComparator mContactPersonComparator = new ContactPersonComparator<>();
		Collections.sort(contacts, mContactPersonComparator);

	}

	private View createItemView() {
		View item = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact_allowgauge, null);
		item.setTag(new ContactActionViewHolder(item));
		return item;
	}

	private void bindItemView(View item, Object data) {
		ContactActionViewHolder holder = (ContactActionViewHolder) item.getTag();
		holder.fillFromItem(data);
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is only the position, so it changes whenever the list is rebuilt in a
		// different order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		// Only new rows are inflated; recycled rows keep their holder in the tag.
		if (item == null) {
			item = createItemView();
		}
		bindItemView(item, getItem(position));
		return item;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reuses the stored DAO, so setContactCache must have been called before any update
		// arrives.
		setContactCache(contactCache);
	}

}
