/*
 * Database access for alarm configuration rows tied to an account, through the ORMLite Dao
 * obtained from DatabaseManager's helper. It can delete all rows of an account and can check
 * whether an account has a row with a given version. SQL errors are printed and turned into -1 or
 * false instead of being thrown. read returns null instead of loading rows.
 */
package com.sellarel.cloud.clock.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.mcloud.data.bean.dbtable.DefAlarmConfiguration;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.List;

public class AlarmConfigDao extends BaseCache<DefAlarmConfiguration> {

    /**
     * @return >0 当成功删除时候返回的数字表示被删除数据条目数<br/>
     * -1 当条件错误，或存在错误时返回<br/>
     * 0 当并没有匹配的数据条目被删除，并不表示失败<br/>
     */
    public int deleteByAccount(Account account) {
        int row;
        try {
            Dao<DefAlarmConfiguration, Integer> alarmDao = DatabaseManager.getHelper()
                    .getDao(DefAlarmConfiguration.class);
            DeleteBuilder<DefAlarmConfiguration, Integer> builder = alarmDao.deleteBuilder();
            Where<DefAlarmConfiguration, Integer> where = builder.where();
            where.eq("foreign_account_id", account.getId());
            builder.setWhere(where);
            // delete() returns the number of rows removed, for example 3 when the account had
            // three configurations.
            row = builder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            row = -1;
        }
        return row;
    }

    /**
     * 通过版本判断数据是否存在
     *
     * @param account 账户信息
     * @param version 配置版本
     */
    public boolean existsWithVersion(Account account, int version) {
        try {
            Dao<DefAlarmConfiguration, Integer> daleDao = DatabaseManager.getHelper()
                    .getDao(DefAlarmConfiguration.class);
            QueryBuilder<DefAlarmConfiguration, Integer> queryBuilder = daleDao.queryBuilder();
            Where<DefAlarmConfiguration, Integer> where = queryBuilder.where();
            where.eq("foreign_account_id", account.getId());
            where.and();
            where.eq("version", version);
            // The where clause built above reads foreign_account_id = account id AND version =
            // version.
            List<DefAlarmConfiguration> list = daleDao.query(queryBuilder.prepare());
            // Any match, even several rows with the same version, gives true.
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            // A failed query falls through to false, the same result as no match.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<DefAlarmConfiguration> read() {
        return null;
    }

}
