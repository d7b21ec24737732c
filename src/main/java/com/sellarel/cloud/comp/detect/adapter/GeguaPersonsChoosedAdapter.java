/*
 * Lists the contacts who may be measured, with an entry for the current account always first.
 * setContacts stores the DAO, rebuilds the list from its snapshot and redraws, and persons stays
 * empty until then. A rebuild keeps only contacts whose allowgaugeFM flag is true, sorts them with
 * ContactPersonComparator, then puts a ContactPerson built from the current account in front. Each
 * row is a PersonItemHolder kept in the view's tag and refilled for its position.
 */
package com.sellarel.cloud.comp.detect.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.comp.detect.equipment.PersonItemHolder;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.cloud.contact.sort.ContactPersonComparator;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeguaPersonsChoosedAdapter extends BaseAdapter {

    private List<ContactPerson> persons;
    private Context context;
    private ContactPersonDao contactDao;

    public GeguaPersonsChoosedAdapter(Context context) {
        this.persons = new ArrayList<>();
        this.context = context;
    }

    public void setContacts(ContactPersonDao dao) {
        this.contactDao = dao;
        refreshPersons();
        notifyDataSetChanged();
    }

    private void refreshPersons() {
        // Clearing first makes repeated setContacts calls replace entries rather than append them.
        persons.clear();

        List<ContactPerson> snapshot = contactDao.snapshot();

        for (ContactPerson person : snapshot) {
            // A null flag counts as false, so contacts with no stored value are left out.
            Boolean allowgaugeFM = person.getAllowgaugeFM() == null ? false : person.getAllowgaugeFM();
            if (allowgaugeFM.booleanValue()) {
                persons.add(person);
            }
        }

        ContactPersonComparator<ContactPerson> comparator = new ContactPersonComparator<ContactPerson>();
        Collections.sort(persons, comparator);
        // Inserted after sorting so the comparator can never move the account's own entry away
        // from index 0.
        persons.add(0, createSelfPerson());
    }

    /**
     * Copies the current account's profile fields into an unsaved ContactPerson with id 0. Its
     * contactPersonID equals the account id, which is what lets PersonItemHolder label it with the
     * me string.
     */
    private ContactPerson createSelfPerson() {

        Account currentAccount = AccountProxy.getInstance().getCurrentAccount();
        ContactPerson contactPerson = new ContactPerson();
        contactPerson.setId(0);
        contactPerson.setContactPersonID(currentAccount.getId());
        contactPerson.setStateFlag(2);
        contactPerson.setBelongAccount(currentAccount);
        contactPerson.setNickname(currentAccount.getNickname());
        contactPerson.setHeadPortraits(currentAccount.getHeadPortRait());
        contactPerson.setPhone(currentAccount.getPhone());
        contactPerson.setEmail(currentAccount.getEmail());
        contactPerson.setGender(currentAccount.isMale());
        if (currentAccount.getBirthday() != null) {
            // The birthday is stored as yyyy-MM-dd text and left unset when the account has none.
            contactPerson.setBirthday(DateFormat.format("yyyy-MM-dd", currentAccount.getBirthday()).toString());
        }
        contactPerson.setAthleteType(currentAccount.getAthleteType());
        // Concatenating with an empty string stores the height as text.
        contactPerson.setHeight(currentAccount.getTall() + "");
        return contactPerson;
    }

    @Override
    public int getCount() {
        return persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The self entry reports id 0, as set in createSelfPerson.
        return persons.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        if (itemView == null) {
            itemView = createItemView();
        }

        bindView(itemView, getItem(position));
        return itemView;
    }

    private View createItemView() {
        View itemView;
        itemView = LayoutInflater.from(context).inflate(R.layout.fragment_item_personnel_being_measured, null);
        PersonItemHolder holder = new PersonItemHolder(itemView);
        itemView.setTag(holder);
        return itemView;
    }

    private void bindView(View view, Object item) {
        PersonItemHolder holder = (PersonItemHolder) view.getTag();
        holder.fillFromItem(item);
    }
}
