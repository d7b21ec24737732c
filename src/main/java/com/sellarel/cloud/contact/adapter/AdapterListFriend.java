/*
 * Provides a grouped, searchable list of friends. setContactCache stores the DAO and reapplies the
 * current filter text. setFilterText shows either the whole snapshot or only the contacts whose
 * phone, ID card, nickname, remark or email contains the filter, and showList regroups that list
 * and notifies. Grouping puts cared-for contacts under '!', sorts every group by pinyin, and then
 * appends state-flag-1 contacts under '\\'. The overridden notifyDataSetChanged reports whether
 * the shown list is empty to an optional listener.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPersonPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.FriendViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class AdapterListFriend extends BaseExpandableListAdapter implements Observer {

	protected Context context;

	private ContactIndexer sorter = new ContactIndexer();

	private ContactPersonPinyinComparator comparator = new ContactPersonPinyinComparator();
	private StringPinyinComparator strategy = new StringPinyinComparator();

	/**
	 * Holds the contacts currently shown after filtering, and the emptiness report is based on
	 * this list.
	 */
	private List<ContactPerson> contacts = new ArrayList<ContactPerson>(); // 考虑过滤的
	private List<ContactPerson> careList = new ArrayList<ContactPerson>();
	private List<ContactPerson> unsynchroList = new ArrayList<ContactPerson>();

	private ListEmptyListener emptyListener;

	private ContactPersonDao contactCache;

	@Deprecated
	private String filterText;

	public AdapterListFriend(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Both branches read contactCache, so this must not be called before setContactCache.
	 */
	public void setFilterText(String filterName) {
		this.filterText = filterName;
		// TextUtils.isEmpty treats null and "" alike, so clearing the search shows the whole
		// snapshot.
		if (TextUtils.isEmpty(filterText)) {
			showList(contactCache.snapshot());
		} else {
			List<ContactPerson> value = filterContacts(filterText);
			showList(value);
		}
	}

	private List<ContactPerson> filterContacts(String filterName) {
		List<ContactPerson> result = contactCache.snapshot();
		List<ContactPerson> filterContacts = new ArrayList<ContactPerson>();

		// The filter and every field are lowercased with the default locale, so matching ignores
		// case; for example, the filter "Li" becomes "li" and matches the nickname "Xiaoli" once
		// it is lowercased to "xiaoli".
		String filter = filterName.toLowerCase(Locale.getDefault());

		String filterPhone;
		String filterIDCard;
		String filterNickname;
		String filterRemark;
		String filterMail;

		for (ContactPerson contact : result) {
			// Resetting the fields on each pass keeps a previous contact's value from being tested
			// against this one.
			filterPhone = null;
			filterIDCard = null;
			filterNickname = null;
			filterRemark = null;
			filterMail = null;

			if (!TextUtils.isEmpty(contact.getPhone())) {
				filterPhone = contact.getPhone().toLowerCase(Locale.getDefault());
			}
			if (!TextUtils.isEmpty(contact.getIDCard())) {
				filterIDCard = contact.getIDCard().toLowerCase(Locale.getDefault());
			}
			if (!TextUtils.isEmpty(contact.getNickname())) {
				filterNickname = contact.getNickname().toLowerCase(Locale.getDefault());
			}
			if (!TextUtils.isEmpty(contact.getRemark())) {
				filterRemark = contact.getRemark().toLowerCase(Locale.getDefault());
			}
			if (!TextUtils.isEmpty(contact.getEmail())) {
				filterMail = contact.getEmail().toLowerCase(Locale.getDefault());
			}

			// Fields are checked in the order phone, ID card, nickname, remark, email, and
			// continue stops at the first match, so a contact is added at most once even when
			// several fields match.
			if (filterPhone != null && filterPhone.contains(filter)) {
				filterContacts.add(contact);
				continue;
			}
			if (filterIDCard != null && filterIDCard.contains(filter)) {
				filterContacts.add(contact);
				continue;
			}
			if (filterNickname != null && filterNickname.contains(filter)) {
				filterContacts.add(contact);
				continue;
			}
			if (filterRemark != null && filterRemark.contains(filter)) {
				filterContacts.add(contact);
				continue;
			}
			if (filterMail != null && filterMail.contains(filter)) {
				filterContacts.add(contact);
			}
		}

		return filterContacts;
	}

	public void setContactCache(ContactPersonDao cache) {
		// Reads cache.size, so a null cache throws here before anything is stored.
		Log.d("FragmentListFriend", ">>>adapter->setCache:" + cache.size());
		this.contactCache = cache;
		// Reapplies the last filter, so a new cache keeps the current search.
		setFilterText(filterText);
	}

	public void showList(List<ContactPerson> cache) {
		Log.d("FragmentListFriend", ">>>adapter->setList:" + cache.size());
		// Groups are rebuilt before notifying, so the callbacks triggered by the notification
		// already see the new groups.
		sortContacts(cache);
		notifyDataSetChanged();
	}

	/**
	 * 对联系人列表进行排序，生成分组数据
	 * 
	 * @param cache
	 */
	private void sortContacts(List<ContactPerson> cache) {
		contacts.clear();
		careList.clear();
		unsynchroList.clear();
		sorter.getGroups().clear();
		// addAll copies the element references into the adapter's own list, so later changes to
		// the passed list do not alter what is shown.
		contacts.addAll(cache);

		for (ContactPerson data : contacts) {
			// A cared-for contact still passes through the state check, so it can appear both
			// under '!' and in its own group.
			if (data.isCare()) {
				careList.add(data);
			}
			// 处于未同步状态
			if (data.getStateFlag().intValue() == 1) {
				unsynchroList.add(data);
			} else {
				sorter.getGroups().add2(data);
			}
		}

		// '!' 为关注分组的关键字
		if (careList.size() > 0) {
			sorter.getGroups().putGroup(String.valueOf('!'), careList);
		}

		// The key comparator is set after the care group has been inserted but before the '\\'
		// group is added.
		sorter.getGroups().setComparator(strategy);
		int n = sorter.getGroups().size();
		for (int i = 0; i < n; i++) {
			List<ContactPerson> subList = sorter.getGroups().groupAt(i);
			Collections.sort(subList, comparator);
		}

		// 未同步的将作为单独的组（关键字 '\\'），放置末尾
		if (unsynchroList.size() > 0) {
			// This group is added after the sort loop has finished, so its members keep the order
			// of the input list.
			sorter.getGroups().putGroup(String.valueOf('\\'), unsynchroList);
		}

		Log.d("ContactController", "sort contact complete");
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sorter.getGroups().itemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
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
		View newItem = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact, null);
		newItem.setTag(new FriendViewHolder(newItem));
		return newItem;
	}

	private void bindChildView(View item, Object data) {
		FriendViewHolder holder = (FriendViewHolder) item.getTag();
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
		// The group id is the position, unlike the hash-based id in the share-choosing adapter,
		// even though hasStableIds returns true.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		long start = System.currentTimeMillis();
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			// The ViewHolderClassifyFriend stored in the tag turns the raw group key into the text
			// that is shown.
			item.setTag(new ViewHolderClassifyFriend(item));
			item.setClickable(true);
		}

		String groupKeyWordOri = sorter.getGroups().keyAt(groupPosition);

		BaseViewHolder holder = (BaseViewHolder) item.getTag();
		// The holder receives the raw key, such as '!' or '\\', rather than a display label.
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

	@Override
	public void update(Observable observable, Object data) {
		// Reruns the current filter against the cache's latest contents.
		setFilterText(filterText);
	}

	public ContactIndexer getSorter() {
		return sorter;
	}

	@Override
	public void notifyDataSetChanged() {
		// The views are notified first and the listener afterwards.
		super.notifyDataSetChanged();

		if (emptyListener != null) {
			boolean isEmpty = false;
			// Emptiness is judged on the filtered list, so a search with no hits reports empty
			// even when the cache has contacts.
			if (contacts != null && contacts.size() > 0) {
				isEmpty = false;
			} else {
				isEmpty = true;
			}
			Log.d(getClass().getSimpleName(), "isEmpty:" + isEmpty);
			emptyListener.onEmptyChanged(isEmpty);
		}
	}

	public void setEmptyListener(ListEmptyListener l) {
		this.emptyListener = l;
	}

	/**
	 * Callback that receives the emptiness result on every notifyDataSetChanged.
	 */
	public interface ListEmptyListener {
		void onEmptyChanged(boolean empty);
	}
}
