/*
 * Groups a caller-supplied list of PhoneContact by index key through a ContactIndexer and renders
 * the groups and rows for an expandable list. Data arrives only through setPhoneContacts, which
 * rebuilds the groups and notifies. Unlike the friend adapters, it applies no care or state-based
 * grouping, and the overridden notifyDataSetChanged reports emptiness to a listener when one is
 * set.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPersonPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.PhoneContactViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterListPhoneFriendState extends BaseExpandableListAdapter {

	protected Context context;

	private ContactIndexer sorter = new ContactIndexer();

	private ContactPersonPinyinComparator comparator = new ContactPersonPinyinComparator();
	private StringPinyinComparator strategy = new StringPinyinComparator();

	private List<PhoneContact> phoneContacts = new ArrayList<PhoneContact>();

	private PhoneStateEmptyListener emptyListener;

	public AdapterListPhoneFriendState(Context mContext) {
		this.context = mContext;
	}

	public void setPhoneContacts(List<PhoneContact> phoneContacts) {
		// Groups are rebuilt before notifying, so the callbacks triggered by the notification see
		// the new data.
		sortPhoneContacts(phoneContacts);
		notifyDataSetChanged();
	}

	/**
	 * 对联系人列表进行排序，生成分组数据
	 * 
	 */
	private void sortPhoneContacts(List<PhoneContact> newList) {
		phoneContacts.clear();
		sorter.getGroups().clear();
		// The references are copied into the adapter's own list, so later edits to the passed list
		// have no effect until the next call.
		phoneContacts.addAll(newList);

		for (PhoneContact data : phoneContacts) {
			// Every phone contact goes through add2; there is no separate care or unsynced group
			// here.
			sorter.getGroups().add2(data);
		}

		// The key comparator is set only after all contacts have been added.
		sorter.getGroups().setComparator(strategy);
		int n = sorter.getGroups().size();

		for (int i = 0; i < n; i++) {
			// The unchecked cast through List<?> lets each indexer group be treated as a list of
			// PhoneContact for sorting; no element types are checked at runtime.
			List<PhoneContact> subList = (List<PhoneContact>) (List<?>) sorter.getGroups().groupAt(i);
			Collections.sort(subList, comparator);
		}

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sorter.getGroups().itemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the position inside its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = createChildView();
		}
		bindChildView(item, getChild(groupPosition, childPosition));
		return item;
	}

	private View createChildView() {
		View newItem = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact_state, null);
		newItem.setTag(new PhoneContactViewHolder(newItem));
		return newItem;
	}

	private void bindChildView(View item, Object data) {
		PhoneContactViewHolder holder = (PhoneContactViewHolder) item.getTag();
		holder.fillFromItem(data);

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sorter.getGroups().groupAt(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sorter.getGroups().groupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sorter.getGroups().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the position, even though hasStableIds returns true.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		long start = System.currentTimeMillis();
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			// The group label is drawn by ViewHolderClassifyFriend from the raw key passed to
			// fillFromItem.
			item.setTag(new ViewHolderClassifyFriend(item));
			item.setClickable(true);
		}

		String groupKeyWordOri = sorter.getGroups().keyAt(groupPosition);

		BaseViewHolder holder = (BaseViewHolder) item.getTag();
		holder.fillFromItem(groupKeyWordOri);

		long end = System.currentTimeMillis();

		Log.d(getClass().getSimpleName(), "getGroupView:" + (end - start));
		return item;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public ContactIndexer getSorter() {
		return sorter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		if (emptyListener != null) {
			boolean isEmpty = false;
			// Emptiness is judged on the last list given to setPhoneContacts, so an empty list
			// passed in reports true.
			if (phoneContacts != null && phoneContacts.size() > 0) {
				isEmpty = false;
			} else {
				isEmpty = true;
			}
			emptyListener.onEmptyChanged(isEmpty);
		}
	}

	public interface PhoneStateEmptyListener {
		void onEmptyChanged(boolean empty);
	}
}
