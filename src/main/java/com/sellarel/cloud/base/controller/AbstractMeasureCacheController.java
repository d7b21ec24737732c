/*
 * Runs the same measurement sync callbacks as the keyed controller, but against one flat BaseDao
 * list taken from getModel. processDownload, processUpload and processDelete run in the
 * background, write to the DAO, and return a SparseArray of touched records by id, with null
 * marking a deletion. syncMemory then applies that array to the in-memory list and calls
 * notifyChanged. The injected module stores the download serial, and every callback does nothing
 * until setCacheModule has supplied a module. Downloaded measurements are written only while the
 * DAO reports itself valid.
 */
package com.sellarel.cloud.base.controller;

import android.util.SparseArray;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleSyncCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.cache.BaseDao;
import com.sellarel.mcloud.cache.CacheDataSource;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.HashMap;
import java.util.List;

/**
 * 测量类的缓存控制器。测量记录的判重使用measureUID。测量记录的操作使用ID。
 */
@SuppressWarnings("unchecked")
public abstract class AbstractMeasureCacheController<T extends BaseIdDatabaseObject, C extends BaseDao<T>>
        extends DatabaseObjectController<T, C> implements CacheDataSource<T> {

    protected HashMap<String, T> objectCache;
    protected HashMap<String, String> recordIdIndex;
    protected MeasureModule<?> cacheModule;

    {
        objectCache = new HashMap<String, T>();// 数据缓存
        recordIdIndex = new HashMap<String, String>();// recordId的recordId索引
    }

    /**
     * 判断是否已注入了依赖到自身的模块。
     */
    protected final boolean hasModule() {
        return cacheModule != null;
    }

    public void setCacheModule(MeasureModule<?> module) {
        cacheModule = module;
    }

    @Override
    public long getDownSerial() {
        // Read where setDownSerial stores it: the module's value in the sync cache.
        long downSerial = hasModule() && cacheModule.getDevice() != null
                ? ModuleSyncCache.getInstance().getModuleValue(cacheModule.getDevice()) : 0L;
        Logger.info(getClass().getSimpleName(), "读取(downSerial):" + downSerial);
        return downSerial;
    }

    /**
     * The serial is stored only through the module, so without a module it is dropped. The method
     * shares the instance lock with prepareMeasureData and syncMemory.
     */
    @Override
    public synchronized void setDownSerial(int downSerial) {
        // 保存设置downSerial,影响查询下一批数据
        if (hasModule()) {
            cacheModule.saveDownSerial(downSerial);
            Logger.info(getClass().getSimpleName(), "保存(downSerial)：" + downSerial);
        }
    }

    /**
     * Each downloaded measurement is stamped and written by prepareMeasureData, then replaced by
     * the stored row found by its measure UID. The result therefore reflects the store after the
     * write.
     */
    @Override
    public SparseArray<T> processDownload(List<T> obtained, int downSerial) {
        // 下载后台运行
        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule())
            return array;

        Logger.debug(getClass().getSimpleName(), getClass().getSimpleName() + ":" + downSerial + "处理download:(计划)" + obtained.size() + "条");

        for (int i = 0; i < obtained.size(); i++) {
            T value = obtained.get(i);
            value.invalidate();
            // 如果属于测量类的数据
            if (value instanceof BaseMeasureData) {
                prepareMeasureData(value);
                value = ((BaseDao<T>) getModel()).queryForMeasureUID(value);
            }
            // A failed lookup or a missing id both land under key -1. Each later such record
            // replaces the earlier one, so only the last survives.
            array.put(value == null ? -1 : (value.getId() == null ? -1 : value.getId()), value);
        }
        return array;
    }

    private String formatSyncTag(Integer id, Integer syncAId) {
        return id == null ? "<create:" + syncAId + ">" : "<update:" + id + ">";
    }

    /**
     * Non-measurement values are skipped and never appear in the result. Each measurement is
     * resolved to its stored row by measure UID, flushed, and filed under its id.
     */
    @Override
    public SparseArray<T> processUpload(List<T> updated, int downSerial) {
        // 上传后台运行
        Logger.debug(getClass().getSimpleName(), "处理Upload:(计划)" + updated.size() + "条");

        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule())
            return array;

        for (int i = 0; i < updated.size(); i++) {
            T value = updated.get(i);
            if (value instanceof BaseMeasureData) {
                value = resolveByMeasureUid(value);
                value.invalidate();
                ((BaseDao<T>) getModel()).flush(value);
                Logger.info(getClass().getSimpleName(), "处理Upload:" + formatSyncTag(value.getId(), value.getId()));
                array.put(value.getId(), value);
            }
        }
        return array;
    }

    /**
     * Entries are record ids resolved with queryForMeasureRID, and unknown ones are skipped. Found
     * rows are deleted, and their ids are mapped to null so that syncMemory drops them from
     * memory.
     */
    @Override
    public SparseArray<T> processDelete(List<String> deleted, int downSerial) {
        // 删除后台运行
        Logger.debug(getClass().getSimpleName(), "处理delete:(计划)" + deleted.size() + "条");

        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule())
            return array;

        for (int i = 0; i < deleted.size(); i++) {
            String recordId = deleted.get(i);

            T t = ((BaseDao<T>) getModel()).queryForMeasureRID(recordId);
            if (t == null) continue;
            array.put(t.getId(), null);

            ((BaseDao<T>) getModel()).delete(t);

            Logger.info(getClass().getSimpleName(), "处理delete:[id:" + t.getId() + ",recordId" + recordId
                    + "]");
        }
        return array;
    }

    /**
     * 如果是测量数据，通过measureUID查找，而不是ID。
     */
    protected T resolveByMeasureUid(T from) {
        // Returns the stored row with the same measure UID, carrying the input's recordID and
        // measureUID, or the input itself when no row matches.
        if (from instanceof BaseMeasureData) {
            T to = ((BaseDao<T>) getModel()).queryForMeasureUID(from);
            if (to == null) {
                return from;
            } else {
                ((BaseMeasureData) to).setRecordID(((BaseMeasureData) from).getRecordID());
                ((BaseMeasureData) to).setMeasureUID(((BaseMeasureData) from).getMeasureUID());
                return to;
            }
        }
        return from;
    }

    /**
     * Recomputes the abnormal state only when it is null or 0, using the matching rule's state or
     * 0 without a rule. It then sets the fixed flags and the stored row's id, and flushes the
     * record.
     */
    protected synchronized T prepareMeasureData(T value) {
        if (value instanceof BaseMeasureData) {
            BaseMeasureData convert = (BaseMeasureData) value;
            // 计算预警
            Integer state = convert.getAbnormal();
            if (state == null || state == 0) {
                Rule rule = MeasureRuleController.getInstance().findRule(convert);
                convert.setAbnormal(rule == null ? 0 : rule.getState());
            }

            convert.setStateFlag(2);
            convert.setActionFlag(1000);
            // 通过测量的uid查询本地库中是否有该数据，若有则将引用位置设定为id
            BaseIdDatabaseObject base = ((BaseDao<T>) getModel()).queryForMeasureUID(convert.getMeasureUID());
            if (base != null) {
                convert.setId(base.getId());
            }
            // When the DAO is not valid, only the write is skipped. The state, flags and id have
            // already been set on the object, which processDownload still puts into its result.
            if (((BaseDao<T>) getModel()).isValid()) {
                convert.invalidate();
                ((BaseDao<T>) getModel()).flush(value);
            } else {
                Logger.error(getClass().getSimpleName(), "checkNecessaryParamsDownloadBackground" + "-->" + "立即检查此处代码");
            }
        }
        return value;
    }

    /**
     * 控制器同步后才调用===============syncCallInPostExecute=================
     */
    @Override
    public synchronized void syncMemory(String operationResult, SparseArray<T> change, int downSerial) {
        // 若组件未完成实例化，返回。
        if (!hasModule())
            return;
        updateTimestamp();

        // The timestamp is refreshed even when the change array is empty or null.
        if (change == null || change.size() <= 0)
            return;
        Logger.debug(getClass().getSimpleName(), "处理内存同步：" + change.size() + "条");

        T tmp;
        for (int i = 0; i < change.size(); i++) {
            int syncAId = change.keyAt(i);
            tmp = change.valueAt(i);
            BaseIdDatabaseObject object = (BaseIdDatabaseObject) ((BaseDao<T>) getModel()).hitMemoryId(syncAId);
            if (object != null) {
                // A null value comes from processDelete, so the object is removed from the list.
                // Otherwise it is replaced in place, and the bounds check skips the write when
                // indexOf returns -1.
                if (tmp == null) {
                    // 这里应当是处理有delete的值是否为null
                    ((BaseDao<T>) getModel()).remove((T) object);
                    Logger.info(getClass().getSimpleName(), "处理内存同步：" + "移除id：" + object.getId());
                } else {
                    int index = ((BaseDao<T>) getModel()).indexOf((T) object);
                    if (index >= 0 && index < ((BaseDao<T>) getModel()).size()) {
                        ((BaseDao<T>) getModel()).set(index, tmp);
                        Logger.info(getClass().getSimpleName(), "处理内存同步：" + "更新id：" + object.getId());
                    }
                }
            } else {
                Logger.info(getClass().getSimpleName(), "处理内存同步：" + "忽略：" + syncAId);
            }
        }
        // Runs whenever the array was non-empty, even if no id was found in memory, and without
        // checking the current thread.
        notifyChanged();
    }

    /**
     * Passes the contact person straight to the model's setProxyPerson.
     */
    public void setProxyPerson2(ContactPerson target) {
        ((BaseDao<T>) getModel()).setProxyPerson(target);
    }
}
