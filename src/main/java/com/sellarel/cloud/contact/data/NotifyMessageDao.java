/*
 * Reads and deletes NotifyMessage rows through ORMLite, always limited to the account attached to
 * this DAO. read and getSource both query on master_account_id ordered by messageId descending,
 * and getSource adds an actionFlag filter for the DataSource interface. Each method first checks
 * isValid and does nothing, or returns null, when it fails or when a SQLException is printed.
 */
package com.sellarel.cloud.contact.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.datasource.DataSource;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class NotifyMessageDao extends BaseDao<NotifyMessage> implements DataSource<NotifyMessage> {

    @Override
    public List<NotifyMessage> read() {
        if (isValid()) {
            Dao<NotifyMessage, Integer> mDao;
            try {
                mDao = DatabaseManager.getHelper().getDao(NotifyMessage.class);
                QueryBuilder<NotifyMessage, Integer> qb = mDao.queryBuilder();
                // Sorted by messageId descending, so the largest id comes first; only the attached
                // account's rows are kept.
                qb.orderBy("messageId", false);
                qb.where().eq("master_account_id", getAccountAttached().getId());
                List<NotifyMessage> requests = mDao.query(qb.prepare());
                return requests;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 清空所有通知消息
     */
    public void clearAll() {
        if (isValid()) {
            Dao<NotifyMessage, Integer> mDao;
            try {
                mDao = DatabaseManager.getHelper().getDao(NotifyMessage.class);
                DeleteBuilder<NotifyMessage, Integer> db = mDao.deleteBuilder();
                db.where().eq("master_account_id", getAccountAttached().getId());
                // Deletes only the attached account's notifications; rows of other accounts
                // remain.
                mDao.delete(db.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public List<NotifyMessage> getSource(Integer... objects) {
        if (isValid()) {
            Dao<NotifyMessage, Integer> mDao;
            try {
                mDao = DatabaseManager.getHelper().getDao(NotifyMessage.class);
                QueryBuilder<NotifyMessage, Integer> qb = mDao.queryBuilder();
                qb.orderBy("messageId", false);
                Where<NotifyMessage, Integer> wb = qb.where();
                wb.eq("master_account_id", getAccountAttached().getId());
                wb.and();
                // Keeps rows whose actionFlag equals any of the given values, combined with AND on
                // the account filter.
                wb.in("actionFlag", objects);
                List<NotifyMessage> requests = mDao.query(qb.prepare());
                return requests;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
