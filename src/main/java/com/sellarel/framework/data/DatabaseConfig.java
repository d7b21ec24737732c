/*
 * Gathers what CoreDatabaseHelper needs to build the database: file name and version, the entity
 * classes to create on first open and to rebuild on upgrade, and per-class SQLite trigger
 * statements. Each trigger writes to or deletes from a UseLog table, so inserts and deletes on a
 * registered entity are logged under a type number the caller supplies. Everything must be
 * registered before the config reaches CoreDatabaseHelper.init, since the helper reads these lists
 * and maps when the database opens.
 */
package com.sellarel.framework.data;

import android.content.Context;

import com.sellarel.framework.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 数据库配置信息
 */
public final class DatabaseConfig {

    private final String tag = DatabaseConfig.class.getSimpleName();
    /**
     * Lists keep registration order, which is the order tables are created and upgraded; repeats
     * are refused.
     */
    private List<Class<?>> createEntities, upgradeEntities;
    /**
     * Keyed by entity class, so each class holds at most one INSERT and one DELETE trigger; a
     * second addTrigger for the same pair replaces the first.
     */
    private HashMap<Class<?>, String>
            insertTriggers, deleteTriggers,
            insertTriggerNames, deleteTriggerNames;
    private String name;
    private int version;
    private Context context;

    /**
     * @param name    数据库文件名称
     * @param version 数据库版本
     * @param context
     */
    public DatabaseConfig(String name, int version, Context context) {
        this.name = name;
        this.version = version;
        this.context = context;
        this.createEntities = new ArrayList<>();
        this.upgradeEntities = new ArrayList<>();
        this.insertTriggers = new HashMap<>();
        deleteTriggers = new HashMap<>();
        this.insertTriggerNames = new HashMap<>();
        deleteTriggerNames = new HashMap<>();
    }

    public HashMap<Class<?>, String> getInsertTriggers() {
        return insertTriggers;
    }

    public HashMap<Class<?>, String> getDeleteTriggers() {
        return deleteTriggers;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public List<Class<?>> getEntitiesOnCreate() {
        return createEntities;
    }

    public List<Class<?>> getEntitiesOnUpgrade() {
        return upgradeEntities;
    }

    /**
     * 将实体注册到数据库维护目录下
     *
     * @param type
     * @param phase
     */
    public void registerEntity(Class<?> type, LifecyclePhase phase) {
        // A class may sit in both lists; each list ignores a repeat of itself.
        switch (phase) {
            case ON_CREATE:
                addCreateEntity(type);
                break;
            case ON_UPGRADE:
                addUpgradeEntity(type);
                break;
        }
    }

    /**
     * 给实体无条件加了效果为记录操作日志的触发器。
     *
     * @param type       表类
     * @param time       触发时机
     * @param operation  触发事件，为操作行为，比如delete.
     * @param triggerLog 项目中日志表的日志type
     */
    public void addTrigger(Class<?> type, TriggerTime time, TriggerOperation operation,
                           int triggerLog) {
        // 定义触发器名-->计算出名称
        String triggerName = "TRIGGER_" + operation.toString() + "_"
                + type.getSimpleName();
        // 定义触发器执行逻辑
        String triggerBody = buildTriggerSql(triggerName, time, operation,
                type.getSimpleName(), triggerLog);
        Logger.e("trigger", triggerBody);
        // 存到触发器的名称集与执行逻辑集里
        switch (operation) {
            case DELETE:
                deleteTriggerNames.put(type, triggerName);
                deleteTriggers.put(type, triggerBody);
                break;
            case INSERT:
                insertTriggerNames.put(type, triggerName);
                insertTriggers.put(type, triggerBody);
                break;
            default:
                break;
        }

    }

    /**
     * The class's simple name is used as the table name. DELETE gets no WHEN clause, INSERT gets
     * the not-yet-logged condition, and UPDATE returns an empty string without building a body.
     */
    private String buildTriggerSql(String triggerName, TriggerTime time,
                                   TriggerOperation operation, String tableName, int operateType) {
        String s = "";
        switch (operation) {
            case DELETE:
                // 创建触发器 触发器名*after delete*触发器影响的表名where 触发条件
                s = String
                        .format("CREATE TRIGGER %s %s %s ON %s %s BEGIN %s END;",
                                triggerName, time.toString(), operation.toString(),
                                tableName, "", buildTriggerBody(operation,
                                        operateType));
                break;
            case INSERT:
                s = String
                        .format("CREATE TRIGGER %s %s %s ON %s %s BEGIN %s END;",
                                triggerName, time.toString(), operation.toString(),
                                tableName, buildNotLoggedCondition(operateType),
                                buildTriggerBody(operation, operateType));
                break;
            case UPDATE:
                break;

        }
        return s;
    }

    /**
     * 构建触发条件：仅当该记录尚未记入日志表时触发。
     *
     * @param operateType 对应（本地配置）日志表的初始化数据的type属性。
     */
    private static String buildNotLoggedCondition(int operateType) {
        // Example: type 3 gives WHEN (new.id NOT IN (SELECT data FROM UseLog where type=3)), so
        // inserting an id already logged under that type writes no second log row. A fixed locale
        // keeps %d formatting independent of the device locale.
        return String
                .format(Locale.CHINA,
                        "WHEN (new.id NOT IN (SELECT data FROM UseLog where type=%d))",
                        operateType);
    }

    /**
     * 在日志表中记录一个插入或删除操作。
     *
     * @param operateType 对应（本地配置）日志表的初始化数据的type属性。
     */
    private static String buildTriggerBody(TriggerOperation operation,
                                           int operateType) {
        String s = "";
        switch (operation) {
            // Reads master_account_id, id, measureTime and master_contact_person_id from the new
            // row, so the entity table must have all four columns.
            case INSERT:
                // 不严谨：如果用户乱删id字段，那么新表插入数据会导致日志表的记录发生乱套从而数据混乱。
                s = String
                        .format(
                                Locale.CHINA,
                                "INSERT INTO UseLog(master_account_id,type,data,time,agent) VALUES (new.master_account_id,%d,new.id,new.measureTime,new.master_contact_person_id); ",
                                operateType);
                break;
            case DELETE:
                // Removes the log row with the deleted row's account, this type and its id,
                // undoing what the INSERT trigger wrote.
                s = String
                        .format(
                                Locale.CHINA,
                                "DELETE FROM UseLog WHERE master_account_id = old.master_account_id AND TYPE = %d AND data = old.id;",
                                operateType);
                break;
            default:
                // Not reached from buildTriggerSql, which handles UPDATE without calling this
                // method.
                throw new NullPointerException(
                        "Trigger you input is un-exceptioned.");

        }
        return s;
    }

    private void addCreateEntity(Class<?> type) {
        // contains compares by class equality, so a repeat is dropped and the first position is
        // kept.
        if (!createEntities.contains(type)) {
            createEntities.add(type);
        } else {
            Logger.log(tag, type.getSimpleName() + "已经在ON_CREATE列表中了，取消重复添加。");
        }
    }

    private void addUpgradeEntity(Class<?> type) {
        if (!upgradeEntities.contains(type)) {
            upgradeEntities.add(type);
        } else {
            Logger.log(tag, type.getSimpleName() + "已经在ON_UPGRADE列表中了，取消重复添加。");
        }
    }

    /**
     * 数据库的生命阶段
     */
    public enum LifecyclePhase {
        /**
         * 数据库创建时
         */
        ON_CREATE,

        /**
         * 数据库升级时
         */
        ON_UPGRADE
    }

}
