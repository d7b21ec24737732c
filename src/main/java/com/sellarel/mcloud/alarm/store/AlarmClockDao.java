/*
 * Reads and writes alarm entity rows through ORMLite, taking the DAO from the shared database
 * helper on each call. Saves insert or update by id, deletes remove single rows, and the query
 * filters on the account_id column. SQL errors are caught and printed, so callers never see an
 * exception.
 */
package com.sellarel.mcloud.alarm.store;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.data.bean.dbtable.AlarmClockEntity;
import com.sellarel.mcloud.database.DatabaseManager;

import java.util.List;

/**
 * AlarmClock的存取类
 */

public class AlarmClockDao {

    /**
     * Returns a new instance on each call, so the synchronized methods lock only that instance.
     */
    public static AlarmClockDao getInstance() {
        return new AlarmClockDao();
    }

    public synchronized void save(AlarmClockEntity entity) {
        try {
            Dao<AlarmClockEntity, String> dao = DatabaseManager.getHelper().getDao(AlarmClockEntity.class);
            entity.invalidate();
            // Inserts when no row with this id exists, otherwise updates it.
            dao.createOrUpdate(entity);
        } catch (java.sql.SQLException e) {
            Logger.log("savedErr>>", e.getMessage());
            e.printStackTrace();
        }
    }

    public synchronized void saveAll(List<AlarmClockEntity> list) {
        // Expects a non-null list; null entries are skipped.
        for(int i = 0;i<list.size();i++){
            AlarmClockEntity alarm = list.get(i);
            if (alarm != null){
                save(alarm);
            }
        }
    }

    public synchronized void delete(AlarmClockEntity entity) {
        try {
            Dao<AlarmClockEntity, String> dao = DatabaseManager.getHelper().getDao(AlarmClockEntity.class);
            entity.invalidate();
            dao.delete(entity);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteAll(List<AlarmClockEntity> list) {
        // A null list, such as a failed query result, is ignored.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            AlarmClockEntity alarm = list.get(i);
            if (alarm != null) {
                delete(alarm);
            }
        }
    }


    public synchronized List<AlarmClockEntity> queryByAccountId(int acId) {
        List<AlarmClockEntity> queryList = null;
        try {
            Dao<AlarmClockEntity, String> dao = DatabaseManager.getHelper().getDao(AlarmClockEntity.class);
            QueryBuilder<AlarmClockEntity, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("account_id", acId);

            PreparedQuery<AlarmClockEntity> pQuery = queryBuilder.prepare();
            queryList = dao.query(pQuery);

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // Null if the query threw, otherwise the matching rows, possibly none.
        return queryList;
    }

}
