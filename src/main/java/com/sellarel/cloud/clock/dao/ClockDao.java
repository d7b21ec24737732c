/*
 * Reads, saves and deletes alarm Clock rows for the account attached to this BaseDao, through
 * ORMLite. Each read and delete first checks isValid() and filters on the attached account's id.
 * If that check fails or the query throws, reads return null and deleteAll returns -1. Both
 * addOrUpdate overloads cast to Clock and hand off to saveClock, which updates the base class and
 * then writes the row to the database.
 */
package com.sellarel.cloud.clock.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.data.bean.dbtable.Clock;
import com.sellarel.mcloud.database.DatabaseManager;

import java.util.List;

public class ClockDao extends BaseDao {

    @Deprecated
    @Override
    public void addOrUpdate(BaseDatabaseObject obj) {
        // The cast is unchecked, so passing anything but a Clock throws ClassCastException.
        saveClock((Clock) obj);
    }

    @Deprecated
    @Override
    public void addOrUpdate(Object obj) {
        saveClock((Clock) obj);
    }

    @Override
    public List<Clock> read() {
        // Stays null when isValid() fails or the query throws; a valid account with no alarms gets
        // an empty list from ORMLite instead.
        List<Clock> list = null;
        if (isValid()) {
            try {
                Dao<Clock, Integer> clockDao = DatabaseManager.getHelper().getDao(Clock.class);
                QueryBuilder<Clock, Integer> builder = clockDao.queryBuilder();
                // Ascending timemillis puts the earliest alarms first.
                builder.orderBy("timemillis", true);
                builder.where().eq("accountID", getAccountAttached().getId());
                PreparedQuery<Clock> prepared = builder.prepare();
                list = clockDao.query(prepared);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 按开关状态去读
     *
     * @param state
     * @return
     */
    public List<Clock> readBySwitchState(boolean state) {
        List<Clock> list = null;
        if (isValid()) {
            try {
                Dao<Clock, Integer> clockDao = DatabaseManager.getHelper().getDao(Clock.class);
                QueryBuilder<Clock, Integer> builder = clockDao.queryBuilder();
                builder.orderBy("timemillis", true);
                // Combines accountID = attached id AND switchState = state; for example,
                // readBySwitchState(true) returns only this account's switched-on alarms, earliest
                // first.
                Where<Clock, Integer> where = builder.where();
                where.eq("accountID", getAccountAttached().getId());
                where.and();
                where.eq("switchState", state);
                PreparedQuery<Clock> prepared = builder.prepare();
                list = clockDao.query(prepared);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * @param clock 闹钟实例
     */
    @Deprecated
    public void saveClock(Clock clock) {
        // The base class is updated before the database row is written.
        super.addOrUpdate(clock);
        if (AppConfig.DEBUG)
            Preconditions.checkArgument(false, "不推荐重写addOrUpdate方法将内存与DB操作并行；");
        try {
            Dao<Clock, Integer> eventDao = DatabaseManager.getHelper().getDao(Clock.class);
            // createOrUpdate inserts the clock, or updates the row with the same id; a failure is
            // only printed, so the caller gets no signal.
            eventDao.createOrUpdate(clock);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过数据库 id获取对象
     *
     * @param id 数据库id
     * @return 返回实例
     */
    public Clock readById(int id) {
        Clock clock = null;
        if (isValid()) {
            try {
                Dao<Clock, Integer> clockDao = DatabaseManager.getHelper().getDao(Clock.class);
                QueryBuilder<Clock, Integer> builder = clockDao.queryBuilder();
                builder.orderBy("timemillis", true);
                // The id must belong to the attached account; an id from another account's clock
                // gives null, as does a failed query.
                Where<Clock, Integer> where = builder.where();
                where.eq("accountID", getAccountAttached().getId());
                where.and();
                where.eq("id", id);
                PreparedQuery<Clock> prepared = builder.prepare();
                // queryForFirst returns the first matching row or null when none match.
                clock = clockDao.queryForFirst(prepared);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return clock;
    }

    /**
     * 删除当前账号下的闹钟实体
     *
     * @return
     */
    public int deleteAll() {
        // -1 stays as the result when isValid() fails or the delete throws; otherwise the result
        // is the deleted count, which is 0 when the account had no clocks.
        int deletedCount = -1;
        if (isValid()) {
            try {
                Dao<Clock, Integer> clockDao = DatabaseManager.getHelper().getDao(Clock.class);
                DeleteBuilder<Clock, Integer> builder = clockDao.deleteBuilder();
                builder.where().eq("accountID", getAccountAttached().getId());
                // Removes only the clocks whose accountID matches, leaving other accounts' clocks
                // in place.
                deletedCount = clockDao.delete(builder.prepare());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return deletedCount;
    }
}
