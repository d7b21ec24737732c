/*
 * Feeds a grid of contact members that can be edited in two modes, INIT and DEL. setData takes the
 * member list and appends two placeholder persons tagged "addFake" and "delFake" at its end, so in
 * INIT mode the last two grid cells can render the add and delete icons. setMode removes those
 * placeholders on entering DEL and appends them again only when going back from DEL to INIT.
 * removePerson and the Observer update drop persons from the same list and refresh the grid.
 * setData must run before them, since persons and removedPersons start out null.
 */
package com.sellarel.cloud.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.contact.ModifyTagFragment;
import com.sellarel.cloud.contact.viewholder.ContactTagViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Modify Mode模型在INIT和DEL之间转变。
 * 一开始是INIT，此时数据源中包含了两个假的数据Item，借助getView的渲染，视图中展示了ADD和DEL的图标；
 * 进入DEL模式时移除这两个假的数据Item，从DEL模式回到INIT模式时再加入。
 */
public class AdapterModifyTagWidget extends BaseAdapter implements Observer {

	/**
	 * Starts in INIT, which matches the placeholders that setData appends.
	 */
	private ModifyTagFragment.EditMode mode = ModifyTagFragment.EditMode.INIT;
	private Context context;
	private List<ContactPerson> persons;
	private List<ContactPerson> fakePersons;
	private final int columns = 2;
	private List<ContactPerson> removedPersons;

	public AdapterModifyTagWidget(Context context) {
		this.context = context;
	}

	/**
	 * Created lazily once, so every call returns the same two instances; setMode relies on that to
	 * remove exactly the items that setData or an earlier switch to INIT added.
	 */
	private List<ContactPerson> getFakePersons() {
		if (fakePersons == null) {
			fakePersons = new ArrayList<ContactPerson>();
			ContactPerson person = new ContactPerson();
			person.setTag("addFake");
			fakePersons.add(person);

			person = new ContactPerson();
			person.setTag("delFake");
			fakePersons.add(person);
		}

		return fakePersons;
	}

	// 从persons中移除对象，并加入removedPersons。
	public void removePerson(ContactPerson person) {
		// The removed person is also recorded in removedPersons, which the caller reads back
		// through getRemovedPersons; both lists must already have been set by setData.
		persons.remove(person);
		removedPersons.add(person);
		notifyDataSetChanged();
	}

	public List<ContactPerson> getRealPersons() {
		List<ContactPerson> modifyPersons = new ArrayList<ContactPerson>();
		// Assumes the two placeholders sit at the end of the list. With 3 members plus 2
		// placeholders the size is 5, so the first 3 are copied. The count does not look at mode;
		// getPersonsForMode is the variant that does.
		int count = persons == null ? 0 : persons.size() - 2;
		for (int i = 0; i < count; i++) {
			modifyPersons.add(persons.get(i));
		}
		return modifyPersons;
	}

	public List<ContactPerson> getPersonsForMode(ModifyTagFragment.EditMode mode) {
		List<ContactPerson> modifyPersons = new ArrayList<ContactPerson>();
		// In DEL mode the placeholders are already gone, so the whole list is copied; in any other
		// mode the last two entries are skipped. For example, 4 persons in DEL gives 4, and 6
		// persons in INIT also gives 4.
		int count = persons == null ? 0 : ((mode == ModifyTagFragment.EditMode.DEL) ? persons.size() : persons.size() - 2);
		for (int i = 0; i < count; i++) {
			modifyPersons.add(persons.get(i));
		}
		return modifyPersons;
	}

	public List<ContactPerson> getRemovedPersons() {
		return removedPersons;
	}

	public void setData(List<ContactPerson> members, List<ContactPerson> removedMembers) {
		// The caller's list is kept by reference and the placeholders are appended to it, so the
		// caller sees them too.
		this.persons = members;
		this.removedPersons = removedMembers;
		if (this.persons == null) {
			this.persons = new ArrayList<ContactPerson>();
		}

		this.persons.addAll(getFakePersons());

		if (this.removedPersons == null) {
			this.removedPersons = new ArrayList<ContactPerson>();
		}

		notifyDataSetChanged();
	}

	public ModifyTagFragment.EditMode getMode() {
		return mode;
	}

	public void setMode(ModifyTagFragment.EditMode mode) {
		ModifyTagFragment.EditMode oldEditMode = this.mode;
		if (oldEditMode != mode) {
			this.mode = mode;
			if (this.mode == ModifyTagFragment.EditMode.DEL) {
				// Only DEL strips the placeholders, and only a switch from DEL back to INIT
				// restores them; a repeated call with the same mode changes nothing.
				this.persons.removeAll(getFakePersons());
			} else if (oldEditMode == ModifyTagFragment.EditMode.DEL && this.mode == ModifyTagFragment.EditMode.INIT) {
				this.persons.addAll(getFakePersons());
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return persons != null ? persons.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return persons != null ? persons.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh item view on each call instead of reusing convertView, then lets
		// ContactTagViewHolder fill it. The holder also receives this adapter.
		View v = null;
		View itemView = newItemView();
		bindItem(itemView, getItem(position));
		v = itemView;

		return v;
	}

	private View newItemView() {
		View itemView = null;
		LayoutInflater inflater = LayoutInflater.from(context);

		itemView = inflater.inflate(R.layout.gridview_item_contact, null);
		itemView.setTag(new ContactTagViewHolder(itemView));

		return itemView;
	}

	private void bindItem(View item, Object itemData) {
		ContactTagViewHolder holder = (ContactTagViewHolder) item.getTag();
		holder.fillFromItem(itemData, this);
	}

	@Override
	public void update(Observable observable, Object data) {
		if (persons != null && persons.size() > 0) {
			// Reads the person to delete from the shared TemporaryData slot under "del_person". If
			// nothing is stored there, the list and the view stay unchanged.
			ContactPerson contactPerson = (ContactPerson) TemporaryData.get("del_person");
			if (contactPerson != null) {
				persons.remove(contactPerson);
				notifyDataSetChanged();
			}

		}
	}
}
