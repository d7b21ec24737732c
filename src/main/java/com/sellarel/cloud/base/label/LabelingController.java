/*
 * Reads and replaces the Labeling rows stored locally for the attached account, through ORMLite
 * DAOs from DatabaseManager's helper. Both queries filter on master_account_id and return null
 * when isValid fails or the query throws, so callers must handle null as well as an empty list.
 * updateRecords runs on an AsyncTask, deletes all of the account's rows and writes the new list
 * inside a transaction, then notifies the listener on the main thread.
 */
package com.sellarel.cloud.base.label;

import android.os.AsyncTask;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.data.bean.dbtable.Labeling;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class LabelingController extends BaseDao<Labeling> {

    /**
     * Returns every label of the attached account with no type filter; a SQLException is printed
     * and yields null.
     */
    @Override
    public List<Labeling> read() {
        List<Labeling> list = null;
        if (isValid()) {
            int accountId = getAccountAttached().getId();
            // 查询本地数据库中当前用户所对应的标签
            try {
                Dao<Labeling, Integer> readDao = DatabaseManager.getHelper().getDao(Labeling.class);
                QueryBuilder<Labeling, Integer> queryBuilder = readDao.queryBuilder();
                queryBuilder.where().eq("master_account_id", accountId);
                list = readDao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public List<Labeling> queryByLabelType(String type) {
        List<Labeling> list = null;
        // The account id is read only after isValid passes, so a null result also means no usable
        // attached account.
        if (isValid()) {
            int accountId = getAccountAttached().getId();
            try {
                Dao<Labeling, Integer> readDao = DatabaseManager.getHelper().getDao(Labeling.class);
                QueryBuilder<Labeling, Integer> queryBuilder = readDao.queryBuilder();
                Where<Labeling, Integer> where = queryBuilder.where();
                where.eq("master_account_id", accountId).and().eq("label_type", type);
                list = readDao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return list;
    }


    /**
     * A null list returns at once and the listener is never called; an empty list still deletes
     * all the account's rows.
     */
    public void updateRecords(final List<Labeling> labelings, final OnCompleteListener listener) {
        if (labelings == null) {
            return;
        }

        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Dao<Labeling, Integer> dao = DatabaseManager.getHelper().getDao(Labeling.class);
                    // The delete and the writes share this thread connection with auto-commit off,
                    // so they commit or roll back together.
                    DatabaseConnection connection = dao.startThreadConnection();
                    try {
                        connection.setAutoCommit(false);
                        // Old rows are removed first so labels missing from the new list do not
                        // survive.
                        DeleteBuilder<Labeling, Integer> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder.where().eq("master_account_id", getAccountAttached().getId());
                        deleteBuilder.delete();
                        // Each item is bound to the attached account and invalidated before flush
                        // writes it.
                        for (int i = 0; i < labelings.size(); i++) {
                            labelings.get(i).setBelongAccount(getAccountAttached());
                            labelings.get(i).invalidate();
                            flush(labelings.get(i));
                        }
                        dao.commit(connection);
                    } catch (SQLException e) {
                        Log.d("rainbow", "updateRecords error:" + e.getMessage());
                        e.printStackTrace();
                        // A failed delete or write rolls back, leaving the previous rows in place.
                        dao.rollBack(connection);
                    } finally {
                        // Ends the thread connection whether the transaction committed or rolled
                        // back.
                        dao.endThreadConnection(connection);
                    }
                } catch (SQLException e) {
                    Log.d("rainbow", "updateRecords error:" + e.getMessage());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onComplete(0, null);
                }
            }
        };
        task.execute();
    }

}
