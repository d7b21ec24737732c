/*
 * Reads and deletes ContactPerson rows through ORMLite, scoping instance queries to the attached
 * account by master_account_id, and reads the device address book. read queries the database,
 * while hasTag and findByTag scan the base class snapshot instead. Both delete overrides run
 * through removePerson, which removes chat sessions for the person before the row. Static helpers
 * look persons up by id or by account plus outer contact id and load all rows for an upgrade. SQL
 * errors are printed and turn into a null result.
 */
package com.sellarel.cloud.contact.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.cloud.contact.bean.ContactsQuery;
import com.sellarel.cloud.contact.bean.PhoneContact;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理该账号的联系人
 */
public class ContactPersonDao extends BaseDao {

    @Override
    public int delete(BaseDatabaseObject object) {
        // Both delete overloads cast to ContactPerson and go through removePerson, so sessions are
        // cleaned up on each delete made through this DAO; an argument of another type throws
        // ClassCastException.
        return removePerson((ContactPerson) object);
    }

    @Override
    public int delete(Object object) {
        return removePerson((ContactPerson) object);
    }

    @Override
    public List<ContactPerson> read() {
        // Returns only rows whose master_account_id matches the attached account; null when
        // isValid fails or the query throws, so callers must tell null from an empty list.
        if (isValid()) {
            int id = getAccountAttached().getId();
            Dao<ContactPerson, Integer> mDao;
            try {
                mDao = DatabaseManager.getHelper().getDao(ContactPerson.class);
                QueryBuilder<ContactPerson, Integer> qb = mDao.queryBuilder();
                qb.where().eq("master_account_id", id);
                List<ContactPerson> persons = mDao.query(qb.prepare());
                return persons;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 查找指定id的联系人。
     */
    public static ContactPerson findById(long contactId) {
        Dao<ContactPerson, Long> mDao;
        try {
            mDao = DatabaseManager.getHelper().getDao(ContactPerson.class);
            // queryForId yields null when no row has that id, the same result a SQL error gives.
            ContactPerson person = mDao.queryForId(contactId);
            return person;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查找属于指定系统账号，且从云端返回的contactId值为outerContactId的联系人，取第一个匹配项。
     *
     * @param outerContactId 外部转化过来的id，而不是指注册返回或者数据库自动编号的ID。
     */
    public static ContactPerson findByAccountAndContactId(Account account, long outerContactId) {
        if (account == null) {
            return null;
        }
        ContactPerson person = null;
        Dao<ContactPerson, Integer> mDao;
        try {
            mDao = DatabaseManager.getHelper().getDao(ContactPerson.class);

            QueryBuilder<ContactPerson, Integer> qb = mDao.queryBuilder();
            Where<ContactPerson, Integer> where = qb.where();

            where.eq("master_account_id", account.getId());
            where.and();
            where.eq("contactPersonID", outerContactId);

            // The account and contact id conditions are joined with AND; with no ordering set, the
            // first match is whatever order the database returns.
            List<ContactPerson> list = mDao.query(qb.prepare());
            if (list.size() > 0) {
                person = list.get(0);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return person;
    }

    /**
     * 检查是否存在某个tag
     *
     * @param tag 粘贴标签
     */
    public boolean hasTag(String tag) {
        if (isValid()) {
            // Scans the cached snapshot, not the database, so it only sees what the cache last
            // loaded; persons with null or empty tag lists are skipped.
            for (ContactPerson person : (List<ContactPerson>) snapshot()) {
                List<String> tags = person.getTagsList();
                if (tags != null && tags.size() != 0 && tags.contains(tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回拥有相关tag字段的好友,
     */
    public List<ContactPerson> findByTag(String tag) {
        // Stays null unless some person matches, so no match gives null rather than an empty list;
        // an invalid DAO gives null too.
        List<ContactPerson> cps = null;
        if (isValid()) {
            for (ContactPerson person : (List<ContactPerson>) snapshot()) {
                List<String> tags = person.getTagsList();
                if (tags != null && tags.size() != 0 && tags.contains(tag)) {
                    if (cps == null) {
                        cps = new ArrayList<>();
                    }
                    cps.add(person);
                }
            }
        }
        return cps;
    }

    @Override
    public synchronized void flush() {
        super.flush();
    }

    /**
     * 将指定的成员删除掉
     */
    public int removePerson(ContactPerson person) {
        // 删除不必要的会话
        MessageSessionManager.deleteSessionByChat(getAccountAttached(), person);

        // Sessions for this person are deleted first; the return value is whatever the base delete
        // returns.
        return super.delete(person);
    }


    /**
     * 获取手机通讯录的联系人
     */
    public static List<PhoneContact> readPhoneContacts(ContentResolver resolver) {
        List<PhoneContact> contacts = new ArrayList<PhoneContact>();
        // 获得所有的联系人
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, ContactsQuery.PROJECTION, null, null, ContactsQuery.SORT_ORDER);
        // 循环遍历
        if (cursor != null) {
            PhoneContact contact;
            // Builds one PhoneContact per row in ContactsQuery.SORT_ORDER; a null cursor gives an
            // empty list.
            while (cursor.moveToNext()) {
                contact = new PhoneContact();
                // 获得联系人的ID号
                contact.lookupKey = cursor.getString(cursor.getColumnIndex(ContactsQuery.PROJECTION[0]));
                // Columns are found by name from ContactsQuery.PROJECTION, so each index here must
                // match the field it fills: lookup key, sort key, display name, then the numeric
                // column.
                contact.sortKey = cursor.getString(cursor.getColumnIndex(ContactsQuery.PROJECTION[1]));
                // 获得联系人姓名
                contact.displayName = cursor.getString(cursor.getColumnIndex(ContactsQuery.PROJECTION[2]));
                // 查看该联系人有多少个电话号码。如果没有这返回值为0
                contact.contactId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsQuery.PROJECTION[3])));
                // Integer.parseInt throws on a null or non-numeric value; only a positive number
                // triggers the second query for phone rows, and other contacts are still added
                // with no phones.
                if (contact.contactId > 0) {
                    // 获得联系人的电话号码
                    Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contact.lookupKey, null, null);
                    // Every returned phone row adds its DATA1 value to the contact.
                    while (phones.moveToNext()) {
                        String strPhoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                        contact.addPhone(strPhoneNumber);
                    }
                    // 释放资源
                    phones.close();
                }
                contacts.add(contact);
            }
            cursor.close();
        }
        return contacts;
    }


    /**
     * Loads every ContactPerson row regardless of account; returns null on a SQL error and logs
     * the count, or 0 when the result is null or empty.
     */
    public static List<ContactPerson> queryAllForUpgrade() {
        Log.e("trigger", "=========contact prepareUpgradeData==========");
        List<ContactPerson> upgradeList = null;
        Dao dao;
        try {
            dao = DatabaseManager.getHelper().getDao(ContactPerson.class);
            upgradeList = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e("trigger", "contact prepareUpgradeData error:" + e.getMessage());
        }
        if (upgradeList != null && upgradeList.size() > 0) {
            Log.e("trigger", "contact prepareUpgradeData size:" + upgradeList.size());
        } else {
            Log.e("trigger", "contact prepareUpgradeData :0");
        }
        return upgradeList;
    }

}
