/*
 * Builds an expandable list of contacts, grouped by index key, from which friends are chosen for
 * sharing. setContactCache, or a later Observer update, takes a snapshot from the
 * ContactPersonDao, and sortContacts rebuilds the groups held by the ContactIndexer. Every list
 * callback then reads groups and children by position from that indexer. Cared-for contacts also
 * get a group keyed '!', while contacts whose state flag is 1 are kept out of the indexer groups.
 * update reuses the stored cache, so setContactCache must be called first.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.ContactIndexer;
import com.sellarel.cloud.contact.sort.ContactPersonPinyinComparator;
import com.sellarel.cloud.contact.sort.StringPinyinComparator;
import com.sellarel.cloud.contact.viewholder.ContactViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 分享好友列表适配器
 * 
 * @see ContactIndexer
 * @see ContactPersonPinyinComparator
 * @see StringPinyinComparator
 */
public class AdapterChooseShareFriend extends BaseExpandableListAdapter implements Observer {
	protected Context context;

	/**
	 * Holds every group key and member list that the position-based callbacks read, so it must be
	 * rebuilt before notifyDataSetChanged runs.
	 */
	private ContactIndexer sorter = new ContactIndexer();

	/**
	 * Orders contacts inside each group, while strategy is given to the indexer as its comparator
	 * for group keys.
	 */
	private ContactPersonPinyinComparator comparator = new ContactPersonPinyinComparator();
	private StringPinyinComparator strategy = new StringPinyinComparator();

	private List<ContactPerson> contacts;
	/**
	 * Working lists that sortContacts clears and refills on every rebuild.
	 */
	private List<ContactPerson> careList = new ArrayList<ContactPerson>();
	private List<ContactPerson> unsynchroList = new ArrayList<ContactPerson>();

	private ContactPersonDao contactCache;
	private View emptyView;

	public AdapterChooseShareFriend(Context mContext) {
		this.context = mContext;
	}

	public void setContactCache(ContactPersonDao cache) {
		this.contactCache = cache;

		// Assigned here so that sortContacts has a non-null list to clear and refill from a fresh
		// snapshot.
		this.contacts = contactCache.snapshot();
		sortContacts();
		notifyDataSetChanged();
	}

	public int getContactCount() {
		// Returns 0 before the first setContactCache, when contacts is still null.
		return contacts == null ? 0 : contacts.size();
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	/**
	 * 对联系人列表进行排序，生成分组数据
	 */
	private void sortContacts() {
		// Clearing every list and the groups first makes a repeated call a full rebuild rather
		// than an append.
		contacts.clear();
		unsynchroList.clear();
		careList.clear();
		sorter.getGroups().clear();
		contacts.addAll(contactCache.snapshot());

		for (ContactPerson data : contacts) {
			// A cared-for contact still goes through the state check below, so it can appear both
			// in the '!' group and in an indexer group.
			if (data.isCare()) {
				careList.add(data);
			}
			// 处于未同步状态
			if (data.getStateFlag().intValue() == 1) {
				unsynchroList.add(data);
			} else {
				// Only contacts whose flag is not 1 reach the indexer groups; flag-1 contacts go
				// only to unsynchroList, which is not put into any group here.
				sorter.getGroups().add2(data);
			}
		}

		// '!' 为关注分组的关键字
		if (careList.size() > 0) {
			// The care group is added before the comparator is set and before the sort loop, so
			// its members are sorted like every other group.
			sorter.getGroups().putGroup(String.valueOf('!'), careList);
		}

		// The key comparator is set only after every group has been inserted, and the group
		// positions read by the loop and the callbacks come after this call.
		sorter.getGroups().setComparator(strategy);
		int n = sorter.getGroups().size();
		for (int i = 0; i < n; i++) {
			List<ContactPerson> subList = sorter.getGroups().groupAt(i);
			Collections.sort(subList, comparator);
		}
	}

	// mode 为 0 时按拼音首字母查找分组
	public int findGroupIndex(ContactPerson bean, int mode) {
		// Only mode 0 searches; any other mode returns 0, the first group. In mode 0, the first
		// character of the display name is turned into an index letter and looked up by key, so an
		// empty display name throws StringIndexOutOfBoundsException.
		if (mode == 0) {
			String displayName = bean.getDisplayName();
			String groupKeyword = ContactIndexer.getIndexLetter(String.valueOf(displayName.charAt(0)));
			return sorter.getGroups().indexOfKey(groupKeyword);
		}
		return 0;
	}

	/**
	 * Matches by the int value of the id and throws NullPointerException when no member of the
	 * group has that id, so the caller must pass the group that holds the contact.
	 */
	public int findChildPosition(ContactPerson data, int groupPosition) {
		List<ContactPerson> group = sorter.getGroups().groupAt(groupPosition);
		for (int i = 0; i < group.size(); i++) {
			if (group.get(i).getId().intValue() == data.getId().intValue()) {
				return i;
			}
		}
		throw new NullPointerException();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sorter.getGroups().itemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is only the position inside its group.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A recycled row already carries its holder in its tag, so only new rows are inflated.
		View item = convertView;
		if (item == null) {
			item = createChildView();
		}
		bindChildView(item, getChild(groupPosition, childPosition));
		return item;
	}

	private View createChildView() {
		// The holder is stored as the tag so that bindChildView can retrieve it from recycled
		// rows.
		View newItem = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact_choose, null);
		newItem.setTag(new ContactViewHolder(newItem));
		return newItem;
	}

	private void bindChildView(View item, Object data) {
		ContactViewHolder holder = (ContactViewHolder) item.getTag();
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
		// The id comes from the key's hash, so a group keeps its id when regrouping shifts its
		// position, which matches hasStableIds returning true.
		return sorter.getGroups().keyAt(groupPosition).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			item.setClickable(true);
		}
		TextView groupName = (TextView) item.findViewById(R.id.name);

		// '!' 关注分组，'\\' 未同步分组，'[' 其他分组
		String groupKeyWord = sorter.getGroups().keyAt(groupPosition);
		if (TextUtils.equals(groupKeyWord, String.valueOf('!'))) {
			groupName.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_CARE);
		} else if (TextUtils.equals(groupKeyWord, String.valueOf('\\'))) {
			groupName.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_UNSYNCHROED);
		} else if (TextUtils.equals(groupKeyWord, String.valueOf('['))) {
			groupName.setText("#");
		} else {
			groupName.setText(groupKeyWord);
		}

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
		// Reloads from the stored cache and then sets the empty view's visibility from the new
		// count.
		setContactCache(contactCache);
		if (emptyView != null) {
			// The count is the size of contacts, which includes flag-1 contacts that belong to no
			// group. If every contact has flag 1 and none is cared for, the empty view is hidden
			// even though no group is shown.
			if (getContactCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Callers that change the returned indexer's groups change what every callback returns.
	 */
	public ContactIndexer getSorter() {
		return sorter;
	}
}
