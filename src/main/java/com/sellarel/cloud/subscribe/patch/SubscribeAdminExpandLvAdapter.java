package com.sellarel.cloud.subscribe.patch;

import android.content.Context;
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
import com.sellarel.cloud.contact.viewholder.ViewHolderClassifyFriend;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SubscribeAdminExpandLvAdapter extends BaseExpandableListAdapter implements Observer {

	public static interface EmptyStateListener {
		void onEmptyStateChanged(boolean empty);
	}

	private ContactIndexer sortModel = new ContactIndexer();
	private ContactPersonPinyinComparator comparator = new ContactPersonPinyinComparator();
	private StringPinyinComparator classifier = new StringPinyinComparator();

	private ContactPersonDao dataSource;
	private List<ContactPerson> persons = new ArrayList<ContactPerson>();
	protected Context context;
	
	private EmptyStateListener emptyListener;
	
	public SubscribeAdminExpandLvAdapter(Context context) {
		this.context = context;
	}

	public void setDataSource(ContactPersonDao dataSource) {
		this.dataSource = dataSource;
		regroupPersons(dataSource.snapshot());
		notifyDataSetChanged();
	}

	public void updateData(List<ContactPerson> persons) {
		regroupPersons(persons);
		notifyDataSetChanged();
	}

	// Rebuilds the groups from the given persons, then sorts the groups and each group's members.
	private void regroupPersons(List<ContactPerson> persons) {
		this.persons.clear();
		sortModel.getGroups().clear();
		this.persons.addAll(persons);
		for (ContactPerson p : this.persons) {
			sortModel.getGroups().add2(p);
		}
		sortModel.getGroups().setComparator(classifier);
		int size = sortModel.getGroups().size();
		for (int i = 0; i < size; i++) {
			Collections.sort(sortModel.getGroups().groupAt(i), comparator);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sortModel.getGroups().itemAt(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		if (null == convertView) {
			convertView = createChildView();
		}
		
		Object tag = getChild(groupPosition, childPosition);
		
		bindChildView(convertView, tag);

		return convertView;
	}
	
	private View createChildView() {
		View convertView;
		convertView = LayoutInflater.from(context).inflate(R.layout.list_item_child_contact, null);
		ContactPersonViewHolder holder = new ContactPersonViewHolder(convertView);
		convertView.setTag(holder);
		return convertView;
	}
	
	private void bindChildView(View convertView, Object tag) {
		ContactPersonViewHolder holder = (ContactPersonViewHolder) convertView.getTag();
		holder.fillFromItem(tag);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return sortModel.getGroups().groupAt(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sortModel.getGroups().groupAt(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sortModel.getGroups().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		long start=System.currentTimeMillis();
		if (convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_group_contact_tag, null);
			ViewHolderClassifyFriend holder = new ViewHolderClassifyFriend(convertView);
			convertView.setTag(holder);
			convertView.setClickable(true);
		}
		
		String s = sortModel.getGroups().keyAt(groupPosition);
		BaseViewHolder holder = (BaseViewHolder) convertView.getTag();
		holder.fillFromItem(s);
		
		long end=System.currentTimeMillis();
		Log.d(getClass().getSimpleName(),"getGroupView:"+(end-start));		
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {// 拥有控件额可选
		return true;
	}

	public ContactIndexer getSortModel() {
		return sortModel;
	}

	@Override
	public void update(Observable observable, Object data) {
		setDataSource(dataSource);
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		if (emptyListener != null) {
			emptyListener.onEmptyStateChanged((persons != null && persons.size() > 0) ? false : true);
		}
	}

}
