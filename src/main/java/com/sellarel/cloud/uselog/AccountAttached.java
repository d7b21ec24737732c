/*
 * Reads and deletes UseLog rows of the attached account through ORMLite. read pages rows by time,
 * newest first, and attaches to each the row of its measurement table found by entityClass and
 * findEntity. entityClass maps a use-log type to a table class by its simple name, loaded by
 * reflection. buildSelection and delete share a colon-joined key of account id, data id and type.
 */
package com.sellarel.cloud.uselog;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.mcloud.cache.ChatMessageList;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The use log of the attached account: one row per measurement, newest first, read page by page
 * (a page holds the rows whose time lies within the TreeNode's bounds, at most its weight of them).
 * Each row read carries its measurement (the row of its type's table) as entity.
 */
public class AccountAttached extends ChatMessageList<UseLog, DataItem> {

    /**
     * Names the use-log rows of one measurement of an account, for {@link #delete(String)}.
     */
    public static String buildSelection(long accountId, int dataId, int type) {
        // For example account 7, data 12, type 3 gives "7:12:3", which delete splits back into its
        // three parts.
        return accountId + ":" + dataId + ":" + type;
    }

    /**
     * The measurement table of a use-log type, or null for a type that has none (a header).
     */
    static Class<?> entityClass(int type) {
        // The class is loaded by name from the dbtable package; a type not listed here, or a class
        // missing at runtime, yields null, and read then drops that log.
        String name;
        switch (type) {
            case UseLog.TYPE_RECORD_BP:
                name = "BloodPressure";
                break;
            case UseLog.TYPE_RECORD_OXY:
                name = "BloodOxygen";
                break;
            case UseLog.TYPE_RECORD_ET:
                name = "EarTemperature";
                break;
            case UseLog.TYPE_RECORD_BS:
                name = "BloodSugar";
                break;
            case UseLog.TYPE_RECORD_FH:
                name = "FetalHeart";
                break;
            case UseLog.TYPE_RECORD_ECG:
                name = "Record";
                break;
            case UseLog.TYPE_RECORD_OXYL:
                name = "BloodOxygenLong";
                break;
            case UseLog.TYPE_RECORD_FM:
                name = "FetalMovement";
                break;
            case UseLog.TYPE_RECORD_WEIGHT:
                name = "WeightEntity";
                break;
            case UseLog.TYPE_RECORD_ULS:
                name = "Urinalysis";
                break;
            case UseLog.TYPE_RECORD_UP:
                name = "UrinaryProduction";
                break;
            case UseLog.TYPE_RECORD_CHECK_LIST:
                name = "CheckListFactor";
                break;
            case UseLog.TYPE_RECORD_DF:
                name = "Extraneal";
                break;
            case UseLog.TYPE_RECORD_HD:
                name = "Hemodialysis";
                break;
            default:
                return null;
        }
        try {
            return Class.forName("com.sellarel.mcloud.data.bean.dbtable." + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Dao<UseLog, ?> dao() throws SQLException {
        return DatabaseManager.getInstance().getDao(UseLog.class);
    }

    /**
     * Returns an empty list when no account is attached, and on a database error logs it and
     * returns the rows gathered so far.
     */
    @Override
    public List<UseLog> read(TreeNode<DataItem> pager) {
        List<UseLog> logs = new ArrayList<UseLog>();
        Account account = getAccountAttached();
        if (account == null) {
            return logs;
        }
        try {
            QueryBuilder<UseLog, ?> query = dao().queryBuilder();
            // Only rows of the attached account whose time lies between the pager's start and end
            // bounds are queried.
            query.where().eq(BaseIdDatabaseContent.NAME_FIELD_ACCOUNT, account.getId()).and()
                    .between(UseLog.NAME_FIELD_TIME, DataItem.getStartTime(pager), DataItem.getEndTime(pager));
            // Newest first, at most the pager's weight rows; since logs without a measurement are
            // skipped below, a page can hold fewer.
            query.orderBy(UseLog.NAME_FIELD_TIME, false).limit((long) pager.getWeight());
            for (UseLog log : query.query()) {
                Object entity = findEntity(log);
                if (entity != null) {
                    log.setEntity(entity);
                    logs.add(log);
                }
            }
        } catch (SQLException e) {
            Logger.error(getClass().getSimpleName(), "read use log", e);
        }
        return logs;
    }

    /**
     * The log's data field holds the id of its measurement row; a log with no data or no known
     * table has no entity.
     */
    private Object findEntity(UseLog log) throws SQLException {
        Class<?> table = entityClass(log.getType());
        if (table == null || log.getData() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Dao<Object, Object> dao = DatabaseManager.getInstance().getDao((Class<Object>) table);
        // The id is parsed from the stored string before the lookup.
        return dao == null ? null : dao.queryForId(Integer.valueOf(log.getData()));
    }

    /**
     * Deletes the use-log rows named by {@link #buildSelection(long, int, int)}; returns how many.
     */
    public int delete(String selection) {
        // Parts are in buildSelection's order: account id, data id, type.
        String[] parts = selection.split(":");
        try {
            DeleteBuilder<UseLog, ?> delete = dao().deleteBuilder();
            // The data id is compared as the stored string, the account id and type as numbers.
            delete.where().eq(BaseIdDatabaseContent.NAME_FIELD_ACCOUNT, Long.valueOf(parts[0])).and()
                    .eq(UseLog.NAME_FIELD_DATA, parts[1]).and().eq(UseLog.NAME_FIELD_TYPE, Integer.valueOf(parts[2]));
            return delete.delete();
        } catch (SQLException e) {
            Logger.error(getClass().getSimpleName(), "delete use log", e);
            // A database error is logged and reported as zero rows deleted.
            return 0;
        }
    }
}
