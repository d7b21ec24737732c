/*
 * Shows a flat list of contacts waiting to be synchronised, those whose state flag is 1. The first
 * rebuild picks those contacts from a snapshot, sorts them and records their ids in pendingIds.
 * Later rebuilds look up those same ids in a fresh snapshot, so a row stays even after its flag
 * changes. getUnsynchroContacts returns only the rows that are still flagged 1.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.ContactPersonComparator;
import com.sellarel.cloud.contact.viewholder.ContactPersonViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AdapterListUnSynchroFriend extends BaseAdapter implements Observer {

	private Context context;

	private List<ContactPerson> contacts = new ArrayList<ContactPerson>();

	private ContactPersonDao contactCache;

	/**
	 * Ids recorded by the first non-empty rebuild and kept across later rebuilds; nothing in this
	 * class clears them.
	 */
	private List<Integer> pendingIds = new ArrayList<Integer>();

	public AdapterListUnSynchroFriend(Context mContext) {
		this.context = mContext;
	}

	public void setContactCache(ContactPersonDao cache) {
		this.contactCache = cache;
		rebuildList();
		notifyDataSetChanged();
	}

	private void collectIds(List<ContactPerson> cache) {
		for (ContactPerson data : cache) {
			pendingIds.add(data.getId());
		}
	}

	private void rebuildList() {
		contacts.clear();
		// If the first scan finds no flag-1 contacts, pendingIds stays empty and the next rebuild
		// scans again.
		if (pendingIds.size() == 0) {
			List<ContactPerson> lists = contactCache.snapshot();
			for (ContactPerson contactPerson : lists) {
				if (contactPerson.getStateFlag().intValue() == 1) {
					contacts.add(contactPerson);
				}
			}

			ContactPersonComparator mContactPersonComparator = new ContactPersonComparator<>();
			// Sorting happens before the ids are collected, so the recorded id order keeps this
			// sorted order for every later rebuild.
			Collections.sort(contacts, mContactPersonComparator);

			collectIds(contacts);
		} else {
			// Rows follow pendingIds order, and an id missing from the snapshot simply yields no
			// row. A fresh snapshot is taken for each id.
			for (Integer data : pendingIds) {
				List<ContactPerson> lists = contactCache.snapshot();
				for (ContactPerson contactPerson : lists) {
					if (contactPerson.getId().intValue() == data.intValue()) {
						contacts.add(contactPerson);
					}
				}
			}
		}
	}

	public List<ContactPerson> getUnsynchroContacts() {
		List<ContactPerson> unsynchroList = new ArrayList<ContactPerson>();
		// Rows shown because of recorded ids but no longer flagged 1 are left out, so the result
		// can be shorter than getCount.
		for (ContactPerson data : contacts) {
			if (data.getStateFlag().intValue() == 1) {
				unsynchroList.add(data);
			}
		}
		return unsynchroList;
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
		// The item id is the row position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = createItemView();
		}
		bindItemView(item, getItem(position));
		return item;
	}

	private View createItemView() {
		View item = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact_unsynchro, null);
		item.setTag(new ContactPersonViewHolder(item));
		return item;
	}

	private void bindItemView(View item, Object data) {
		ContactPersonViewHolder holder = (ContactPersonViewHolder) item.getTag();
		holder.fillFromItem(data);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Reuses the stored DAO, so setContactCache must have been called before any update.
		setContactCache(contactCache);
	}

}
