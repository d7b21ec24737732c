/*
 * Drives an expandable contact picker whose groups come from a ContactIndexer. setContactSource,
 * and update after any Observable change, take a snapshot from the ContactPersonDao and rebuild
 * the groups. During the rebuild each person is marked chosen if it matches one in chosenPersons,
 * care persons form an extra group keyed '!', and persons with state flag 1 are kept aside in
 * tagList. The rest are added to the indexer's groups, whose members are then sorted by pinyin.
 * choosePerson and unchoosePerson move persons between the chosen and candidate lists without
 * refreshing the view.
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
import com.sellarel.cloud.contact.viewholder.CheckableContactViewHolder;
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ContactGroupAdapter extends BaseExpandableListAdapter implements Observer {

	/** 数据储存 **/
	private ContactIndexer indexer = new ContactIndexer();
	/**
	 * Orders the persons inside each group; sortRule below is handed to the group set itself.
	 */
	private ContactPersonPinyinComparator comparator = new ContactPersonPinyinComparator();
	private StringPinyinComparator sortRule = new StringPinyinComparator();
	private List<ContactPerson> snapshot;
	private List<ContactPerson> careList = new ArrayList<ContactPerson>();
	private List<ContactPerson> tagList = new ArrayList<ContactPerson>();
	private ContactPersonDao contactSource;
	protected Context context;

	/**
	 * Both lists are kept by reference from the constructor, so choose and unchoose edits show up
	 * in the caller's lists.
	 */
	private List<ContactPerson> chosenPersons; // 已选的联系人集合
	private List<ContactPerson> candidatePersons;// 未选的联系人集合
	
	public ContactGroupAdapter(Context context, List<ContactPerson> chosenPersons, List<ContactPerson> candidatePersons) {
		this.context = context;
		this.chosenPersons = chosenPersons;
		this.candidatePersons = candidatePersons;
		// Null lists are replaced with empty ones, so isChosen and the choose methods can use them
		// without checks.
		if (this.chosenPersons == null) {
			this.chosenPersons = new ArrayList<ContactPerson>();
		}

		if (this.candidatePersons == null) {
			this.candidatePersons = new ArrayList<ContactPerson>();
		}
	}

	public void choosePerson(ContactPerson person) {
		// Only moves the person between lists; the person's chosen flag and the view are not
		// updated here, so a rebuild or notify is needed to show the change.
		candidatePersons.remove(person);
		chosenPersons.add(person);
	}

	public void unchoosePerson(ContactPerson person) {
		chosenPersons.remove(person);
		candidatePersons.add(person);
	}

	@Deprecated
	public List<ContactPerson> getChosenPersons() {
		return chosenPersons;
	}

	@Deprecated
	public List<ContactPerson> getCandidatePersons() {
		return candidatePersons;
	}

	public void setContactSource(ContactPersonDao contactSource) {
		this.contactSource = contactSource;
		// contactSource must not be null, and update reuses it later. This first snapshot only
		// gives rebuildGroups a list to clear and refill.
		this.snapshot = contactSource.snapshot();
		rebuildGroups();
		this.notifyDataSetChanged();
	}

	/**
	 * 判断是否已经被选择了
	 */
	private boolean isChosen(ContactPerson person) {
		// Matching uses isSame, so a different instance of the same record still counts as
		// chosen.
		if (chosenPersons == null || chosenPersons.size() == 0) {
			return false;
		}

		for (ContactPerson p : chosenPersons) {
			if (p.isSame(person)) {
				return true;
			}
		}

		return false;
	}

	private void rebuildGroups() {
		// All derived lists and the indexer's groups are emptied first, so repeated rebuilds do
		// not duplicate persons.
		snapshot.clear();
		tagList.clear();
		careList.clear();

		indexer.getGroups().clear();
		snapshot.addAll(contactSource.snapshot());
		for (ContactPerson person : snapshot) {
			
			// Recomputed on every rebuild, so each person's chosen flag follows the current
			// chosenPersons list.
			person.setChoosed(isChosen(person));

			// [CARE] 专属关注分组
			if (person.isCare()) {
				careList.add(person);
			}

			// [TAG] 标签分组
			if (person.getStateFlag().intValue() == 1) {
				tagList.add(person);
			} else {
				indexer.getGroups().add2(person);
			}
		}

		// [CARE]
		if (careList.size() > 0) {
			// The care group is added only when it is non-empty, under key '!', which getGroupView
			// shows as the care description.
			indexer.getGroups().putGroup(String.valueOf('!'), careList);
		}

		// [PINYIN]
		indexer.getGroups().setComparator(sortRule);
		// Each group's members are sorted in place after grouping, so getChild positions match the
		// displayed order.
		for (int i = 0, count = indexer.getGroups().size(); i < count; i++) {
			Collections.sort(indexer.getGroups().groupAt(i), comparator);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return indexer.getGroups().itemAt(groupPosition, childPosition);
	}

	public int getGroupIndex(ContactPerson person, int groupIndex) {
		int position = 0;

		// Only groupIndex 0 triggers a lookup; any other value returns 0. The lookup uses the
		// first character of the display name, so an empty name throws. That character is mapped
		// through getIndexLetter, and the index of the resulting key is returned.
		if (groupIndex == 0) {
			String name = person.getDisplayName();
			position = indexer.getGroups().indexOfKey(ContactIndexer.getIndexLetter(String.valueOf(name.charAt(0))));
		}
		return position;
	}

	public int getChildIndex(ContactPerson person, int groupIndex) {
		List<ContactPerson> datas = indexer.getGroups().groupAt(groupIndex);
		for (int i = 0; i < datas.size(); i++) {
			// Matches by id value rather than by instance. If no person in the group has that id,
			// a NullPointerException is thrown.
			if (datas.get(i).getId().intValue() == person.getId().intValue()) {
				return i;
			}
		}
		throw new NullPointerException();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newChildView();
		}

		bindChildView(convertView, getChild(groupPosition, childPosition));

		return convertView;
	}

	/**
	 * 创建子项视图.
	 */
	private View newChildView() {
		View convertView = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		convertView = inflater.inflate(R.layout.list_item_child_contact_choose, null);
		convertView.setTag(new CheckableContactViewHolder(convertView));

		return convertView;
	}

	private void bindChildView(View convertView, Object itemData) {
		CheckableContactViewHolder holder = (CheckableContactViewHolder) convertView.getTag();
		holder.fillFromItem(itemData);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return indexer.getGroups().groupAt(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return indexer.getGroups().groupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return indexer.getGroups().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Derived from the group key rather than the position, so a group keeps its id when groups
		// shift after a rebuild; hasStableIds declares exactly this.
		return indexer.getGroups().keyAt(groupPosition).hashCode();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			convertView.setClickable(true);
		}

		TextView titleView = (TextView) convertView.findViewById(R.id.name);
		String title = indexer.getGroups().keyAt(groupPosition);
		// Special keys map to display text: '!' to the care description, '\' to the unsynced
		// description, and '[' to "#". Any other key is shown as it is.
		if (TextUtils.equals(title, String.valueOf('!'))) {
			titleView.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_CARE);
		} else if (TextUtils.equals(title, String.valueOf('\\'))) {
			titleView.setText(ViewHolderClassifyFriend.TAG_DESCRIPTION_UNSYNCHROED);
		} else if (TextUtils.equals(title, String.valueOf('['))) {
			titleView.setText("#");
		} else {
			titleView.setText(title);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public ContactIndexer getIndexer() {
		return indexer;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any change in the observed source rebuilds the groups from a fresh snapshot of the same
		// DAO and refreshes the list.
		setContactSource(contactSource);
	}

}
