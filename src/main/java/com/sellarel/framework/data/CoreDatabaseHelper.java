/*
 * Keeps one process-wide ORMLite SQLite helper whose name, version, table lists and trigger
 * statements come from a static DatabaseConfig that init must set before anything else. On first
 * creation every ON_CREATE entity gets a table, then every configured trigger runs. On upgrade
 * each ON_UPGRADE entity has its old rows read by reflection through a named cache class, its
 * table dropped and re-created, its triggers re-added, and those rows handed back to the cache
 * class for migration. Dao objects are cached in a static map, issued only for ON_CREATE entities,
 * and cleared by release.
 */
package com.sellarel.framework.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于数据库升级的说明；
 * 1，OnCreate中是直接建表的，因为此时只需要处理新表。
 * <p>
 * 2,OnUpgrade而言需要处理；
 * <p>
 * 有一个仓库的概念：仓库的表在ON_UPGRADE这个生命周期中注册。
 * <p>
 * 对于仓库表（仓存数据库的表），在ON_UPGRADE的时候，我们执行如下步骤：
 * 1，查询旧表的数据；
 * 2，删除旧表；
 * 3，创建新表；
 * 4，走版本适配数据迁移；
 * 5，将更新好的数据存入表格中。
 */
@SuppressWarnings("unused")
public class CoreDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set by init and reset by release; getInstance throws while it is null.
     */
    private static CoreDatabaseHelper instance;
    /**
     * Static because the constructor, which OpenHelperManager calls, reads name and version from
     * it, so init must assign it before the helper is built.
     */
    private static DatabaseConfig config;
    /**
     * Maps an ON_UPGRADE entity class to the fully qualified name of a class holding its static
     * prepareUpgradeData and runUpgradeDataTransfer methods; an entity with no entry carries no
     * rows across an upgrade.
     */
    private static HashMap<Class<?>, String> upgradeCacheClasses = new HashMap<>();
    private static SparseArray<List<Class<?>>> entitiesByVersion = new SparseArray<>();
    /**
     * Keyed by entity class, filled lazily by getDao and emptied by release.
     */
    private static HashMap<Class<?>, Dao<?, Long>> daoCache = new HashMap<>();

    /**
     * Meant to be built by OpenHelperManager; if config is still null this throws
     * NullPointerException.
     */
    public CoreDatabaseHelper(Context context) {
        super(context, config.getName(), null, config.getVersion());
    }

    public synchronized static CoreDatabaseHelper getInstance() {
        if (instance == null) {
            throw new NullPointerException("你必须保障init总是第一时间被初始化。");
        }
        return instance;
    }

    /**
     * Only the first call takes effect; later calls, even with another config or other maps, are
     * ignored until release resets the instance. The statics are assigned before getHelper because
     * the constructor reads config.
     */
    @SuppressWarnings("ConstantConditions")
    public static synchronized void init(Context context, DatabaseConfig config, HashMap<Class<?>, String> upgradeVersionCacheClasses, SparseArray<List<Class<?>>> entitiesByVersion) {
        if (instance == null) {
            CoreDatabaseHelper.config = config;
            CoreDatabaseHelper.upgradeCacheClasses = upgradeVersionCacheClasses;
            CoreDatabaseHelper.entitiesByVersion = entitiesByVersion;
            instance = OpenHelperManager.getHelper(context, CoreDatabaseHelper.class);
            // Opening the database here makes SQLiteOpenHelper run onCreate or onUpgrade at once,
            // so tables and triggers exist before first use.
            instance.getReadableDatabase();//强制使用该helper的db去执行触发器的建立过程。
        }
    }


    /**
     * 释放数据库
     */
    public static void release() {
        // The cached Daos belong to the closed database, so a new init builds new ones.
        daoCache.clear();
        // OpenHelperManager counts helper references; clearing instance lets a later init build a
        // fresh helper.
        OpenHelperManager.releaseHelper();
        instance = null;
    }

    /**
     * Runs every INSERT trigger statement, then every DELETE one. Each group shares one try, so a
     * failing statement skips the rest of its own group but not the other group.
     */
    private void createTriggers(SQLiteDatabase db) {
        if (config.getInsertTriggers() != null) {
            try {
                for (Map.Entry<Class<?>, String> entry : config.getInsertTriggers().entrySet()) {
                    db.execSQL(entry.getValue());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (config.getDeleteTriggers() != null) {
            try {
                for (Map.Entry<Class<?>, String> entry : config.getDeleteTriggers().entrySet()) {
                    db.execSQL(entry.getValue());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * @param trigger 触发器类型
     * @param clazz   触发器所属的表类
     * @return 对应的触发器语句，找不到时为null
     */
    private String findTriggerSql(TriggerOperation trigger, Class<?> clazz) {
        String sql = null;
        HashMap<Class<?>, String> map = null;
        // UPDATE has no map, so it always yields null.
        switch (trigger) {
            case DELETE:
                map = config.getDeleteTriggers();
                break;
            case INSERT:
                map = config.getInsertTriggers();
                break;
            default:
                break;
        }
        if (map != null) {
            // Matches by class equality, the same result as a map lookup; null when the class has
            // no trigger of that kind.
            for (Map.Entry<Class<?>, String> entry : map.entrySet()) {
                if (clazz.equals(entry.getKey())) {
                    return entry.getValue();
                }
            }
        }
        return sql;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connection) {
        Log.e("trigger", "================onCreate================");
        if (config == null) throw new NullPointerException("请保障第一时间配置好数据库表结构。");


        Log.e("trigger", "onCreate--->建所有表");
        // Tables are created in registration order; a failing one is logged and the rest still go
        // ahead.
        for (Class<?> clazz : config.getEntitiesOnCreate()) {
            try {
                TableUtils.createTable(connection, clazz);
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
        Log.e("trigger", "onCreate---> 建所有触发器");
        // Runs after the tables exist, since SQLite rejects a trigger on a table that is not
        // there.
        createTriggers(db);
        Log.e("trigger", "================onCreate end================");
    }


    /**
     * 对每个在ON_UPGRADE中注册的表：查询旧数据、丢表、建表、建立插入触发器，再执行数据迁移。
     *
     * @param db
     * @param connectionSource
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        Log.e("trigger", "=====onUpgrade:" + oldVersion + "," + newVersion + "===============");

        // With no config nothing is loaded, dropped or created.
        if (config != null) {

            Log.e("trigger", "onUpgrade--->丢弃所有触发器");
            // Entities are handled one at a time in registration order, each going through load,
            // drop, create, triggers and transfer before the next.
            for (Class<?> clazz : config.getEntitiesOnUpgrade()) {
                Log.e("trigger", "onUpgrade--->开始操作：" + clazz + "\n\n");
                List<?> data = null;
                //反射调用进行查询操作，然后转出集合
                data = loadUpgradeData(clazz);
                //删除旧表
                Log.e("trigger", "onUpgrade--->丢表" + clazz.getSimpleName());
                try {
                    // ignoreErrors is true, so a missing old table does not throw. A table whose old
                    // rows its cache class failed to read is kept, rows and all.
                    if (data != null || TextUtils.isEmpty(upgradeCacheClasses.get(clazz))) {
                        // Example: cache class set and 5 rows read, dropped; no cache class,
                        // dropped and old rows lost; cache class set but load returned null, kept.
                        TableUtils.dropTable(connectionSource, clazz, true);
                    }
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }

                //创建新表
                Log.e("trigger", "onUpgrade--->建表" + clazz.getSimpleName());
                try {
                    // For a kept table this CREATE TABLE fails and is only logged, so the old
                    // table and its rows stay as they were.
                    TableUtils.createTable(connectionSource, clazz);
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }

                // 创建新触发器。
                try {
                    // SQLite drops a table's triggers with the table, so the INSERT trigger is
                    // re-created, and so is the DELETE trigger. The INSERT trigger exists before the
                    // transfer, so migrated rows fire it, and its WHEN clause skips ids already
                    // logged.
                    String sql = findTriggerSql(TriggerOperation.INSERT, clazz);
                    if (sql != null) {
                        db.execSQL(sql);
                        Log.d("trigger", clazz.getSimpleName() + "onUpgrade--->执行触发器操作：" + sql);
                    } else {
                        Log.d("trigger", clazz.getSimpleName() + "onUpgrade--->执行触发器操作：" + null);
                    }
                    String deleteSql = findTriggerSql(TriggerOperation.DELETE, clazz);
                    if (deleteSql != null) {
                        db.execSQL(deleteSql);
                    }
                    if (data != null) {
                        Log.d("trigger", "onUpgrade--->" + clazz.getSimpleName() + "执行数据迁移：" + data.size() + "条");
                    } else {
                        Log.d("trigger", "onUpgrade--->" + clazz.getSimpleName() + "执行数据迁移：" + 0 + "条");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("trigger", e.getMessage());
                }

                //旧数据库版本到新数据库版本
                runDataTransfer(clazz, data, oldVersion, newVersion);
            }
        }
        Log.d("trigger", "===========onUpgrade end==============");
    }

    /**
     * 仅为在ON_CREATE中注册的实体提供Dao，并缓存起来。
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws java.sql.SQLException {

        // Stays null for any class not registered ON_CREATE, so callers get null rather than an
        // exception for ON_UPGRADE-only entities.
        Dao<T, Long> mDao = null;
        if (config != null && config.getEntitiesOnCreate().contains(clazz)) {
            // The first request builds the Dao through ORMLite and stores it; later ones reuse it
            // until release clears the cache.
            if (!daoCache.containsKey(clazz)) {
                mDao = super.getDao(clazz);
                daoCache.put(clazz, mDao);
            }
            mDao = (Dao<T, Long>) daoCache.get(clazz);
        }

        return (D) mDao;
    }


    /**
     * 通过缓存类反射查询旧表的数据。
     */
    private List<?> loadUpgradeData(Class<?> clazz) {
        String cacheClazz = null;
        Log.e("trigger", "=======reflectPrepareUpgradeData start==========" + clazz);
        // An absent entry and an empty name both count as no cache class.
        if (!TextUtils.isEmpty(upgradeCacheClasses.get(clazz))) {
            cacheClazz = upgradeCacheClasses.get(clazz);
        } else {
            Log.e("trigger", "=======reflectPrepareUpgradeData end  no cacheClazz==========");
            return null;
        }

        List<?> data = null;

        try {
            Class<?> c = Class.forName(cacheClazz);
            // getDeclaredMethod finds only a method declared on that class itself; invoke with a
            // null receiver needs it to be static and take no arguments.
            Method method = c.getDeclaredMethod("prepareUpgradeData");
            data = (List<?>) method.invoke(null);
            Log.d("trigger", "" + clazz.getSimpleName() + "查询旧表的数据" + (data == null ? 0 : data.size()));
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Log.w("trigger", "InvocationTargetException==" + e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Log.w("trigger", "NoSuchMethodException==" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.w("trigger", "IllegalAccessException==" + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Log.w("trigger", "ClassNotFoundException==" + e.getMessage());
        }
        Log.e("trigger", "=======reflectPrepareUpgradeData end==========");
        // Also null when any of the four caught reflection errors occurs.
        return data;
    }

    /**
     * oldVersion为旧版本，newVersion为新版本。
     * 通过缓存类反射执行数据的版本适配。
     */
    public void runDataTransfer(Class<?> clazz, List<?> data, int oldVersion, int newVersion) {
        Log.e("trigger", "=======reflectRunDataTransfer start==========" + clazz);
        String cacheClazz = null;
        if (!TextUtils.isEmpty(upgradeCacheClasses.get(clazz))) {
            cacheClazz = upgradeCacheClasses.get(clazz);
        } else {
            Log.e("trigger", "=======reflectRunDataTransfer no cache==========");
            return;
        }
        // An empty list is treated like null and no migration call is made.
        if (data != null && data.size() > 0) {
            Log.e("trigger", "=======reflectRunDataTransfer transfer data size" + data.size());
            try {
                Class<?> c = Class.forName(cacheClazz);
                // Parameter types must match exactly: the runtime class of the toArray result,
                // Object[] for an ArrayList, then Integer twice, not int, since getDeclaredMethod
                // does no unboxing.
                Method method = c.getDeclaredMethod("runUpgradeDataTransfer", data.toArray().getClass(), Integer.class, Integer.class);
                // oldVersion and newVersion are autoboxed here to fit the Integer parameters.
                method.invoke(null, data.toArray(), oldVersion, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("trigger", "runUpgradeDataTransfer==" + e.getMessage());
            }
        } else {
            Log.e("trigger", "=======reflectRunDataTransfer transfer data is null==========" + data);
        }
        Log.e("trigger", "=======reflectRunDataTransfer end==========");
    }

}
