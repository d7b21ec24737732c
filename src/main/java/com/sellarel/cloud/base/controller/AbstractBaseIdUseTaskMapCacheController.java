/*
 * Keeps an id-bearing local store, whose in-memory lists are grouped by key, in step with a sync
 * process for measurement records through the CacheDataSource callbacks. processDownload,
 * processUpload and processDelete run in the background. Each writes to the DAO from getKeyedCache
 * and returns a SparseArray of touched records keyed by integer id, with a null value marking a
 * deletion. syncMemory then takes such an array, patches the matching in-memory objects in their
 * per-key lists, hands one key to the subclass's onSyncComplete and, only on the main thread,
 * calls notifyChanged. The injected module holds the download serial, and these callbacks do
 * nothing until setCacheModule has supplied a module.
 */
package com.sellarel.cloud.base.controller;

import android.os.Looper;
import android.util.SparseArray;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleSyncCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.mcloud.cache.BaseKeyedDao;
import com.sellarel.mcloud.cache.CacheDataSource;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.HashMap;
import java.util.List;

/**
 * 该控制器用于数据回调处理，适用于数据库表含有id字段。
 */
@SuppressWarnings("unchecked")
public abstract class AbstractBaseIdUseTaskMapCacheController<K, T extends BaseIdDatabaseObject<K>, C extends BaseKeyedDao<K, T>>
        extends KeyedDatabaseController<K, T, C> implements CacheDataSource<T> {

    protected HashMap<String, T> objectCache;
    protected HashMap<String, String> recordIdIndex; // recordId的recordId索引
    protected MeasureModule<?> cacheModule;

    {
        objectCache = new HashMap<String, T>();// 数据缓存
        recordIdIndex = new HashMap<String, String>();// recordId的recordId索引
    }


    /**
     * Checked first by every sync callback and by both serial accessors. Until setCacheModule gets
     * a non-null module, the process methods return empty arrays, getDownSerial returns 0, and
     * setDownSerial and syncMemory do nothing.
     */
    protected final boolean hasModule() {
        return cacheModule != null;
    }

    public void setCacheModule(MeasureModule<?> module) {
        this.cacheModule = module;
    }

    @Override
    public long getDownSerial() {
        // Read where setDownSerial stores it: the module's value in the sync cache.
        long downSerial = hasModule() && cacheModule.getDevice() != null
                ? ModuleSyncCache.getInstance().getModuleValue(cacheModule.getDevice()) : 0L;
        Logger.info("AbstractBaseIdUseTaskMapCacheController", "读取(downSerial):" + downSerial);
        return downSerial;
    }

    /**
     * The serial is stored only through the module, so without a module the value is dropped. The
     * method locks the instance, the same lock syncMemory takes.
     */
    @Override
    public synchronized void setDownSerial(int downSerial) {
        // 保存设置downSerial,影响查询下一批数据
        if (hasModule()) {
            cacheModule.saveDownSerial(downSerial);
            Logger.info("AbstractBaseIdUseTaskMapCacheController", "保存(downSerial)：" + downSerial);
        }
    }

    /**
     * Each downloaded record is first stamped and written by prepareMeasureData. It is then
     * replaced by the stored row found by its measure UID, so the result holds what the store
     * contains after the write rather than the incoming object.
     */
    @Override
    public SparseArray<T> processDownload(List<T> obtained, int downSerial) {
        // 下载后台运行
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "+++++++++syncDownloadBackground:" + downSerial + "处理download:(计划)" + obtained.size() + "条++++++");
        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule()) {
            return array;
        }
        // 数据库中的已有数据进行处理
        for (int i = 0; i < obtained.size(); i++) {
            T value = obtained.get(i);
            value.invalidate();

            // 如果属于测量类的数据
            if (value instanceof BaseMeasureData) {
                prepareMeasureData(value);
                value = ((BaseKeyedDao<K, T>) getKeyedCache()).queryForMeasureUID(value);
            }

            // Key -1 covers both a failed lookup and a row without an id. SparseArray.put replaces
            // an existing key, so when several records fall under -1 only the last one stays in
            // the array.
            array.put(value == null ? -1 : (value.getId() == null ? -1 : value.getId()), value);
        }
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "-------------syncDownloadBackground---------");
        return array;
    }

    private String formatSyncTag(Integer id, Integer syncAId) {
        return id == null ? "<create:" + syncAId + ">" : "<update:" + id + ">";
    }


    /**
     * Only BaseMeasureData records are handled; any other value is skipped and left out of the
     * result. Each measurement is swapped for the stored row with the same measure UID when one
     * exists, written back with flush, and filed under its id.
     */
    @Override
    public SparseArray<T> processUpload(List<T> updated, int downSerial) {
        // 上传后台运行
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "+++++++++++++syncUploadBackground处理Upload:(计划)" + updated.size() + "条++++++++++");
        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule()) {
            return array;
        }

        for (int i = 0; i < updated.size(); i++) {
            T value = updated.get(i);
            if (value instanceof BaseMeasureData) {
                value = resolveByMeasureUid(value);
                value.invalidate();
                ((BaseKeyedDao<K, T>) getKeyedCache()).flush(value);
                Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理Upload:" + formatSyncTag(value.getId(), value.getId()));
                array.put(value.getId(), value);
            }
        }
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "----------syncUploadBackground-------------------");

        return array;
    }

    /**
     * The list holds record ids, not database ids. Each is looked up with queryForMeasureRID, and
     * an unknown record id is skipped. A found row is deleted from the store and entered as id to
     * null, and syncMemory receives that null value as the record's new contents.
     */
    @Override
    public SparseArray<T> processDelete(List<String> deleted, int downSerial) {
        // 删除后台运行
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "++++++++syncDeleteBackground处理delete:(计划)" + deleted.size() + "条++++++++");
        SparseArray<T> array = new SparseArray<T>();
        if (!hasModule()) {
            return array;
        }
        for (int i = 0; i < deleted.size(); i++) {
            String recordId = deleted.get(i);
            T t = ((BaseKeyedDao<K, T>) getKeyedCache()).queryForMeasureRID(recordId);
            if (t == null) continue;
            array.put(t.getId(), null);
            t.invalidate();
            int res = ((BaseKeyedDao<K, T>) getKeyedCache()).delete(t);

            Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理delete:[id:" + t.getId() + ",recordId" + recordId
                    + "] res:" + res);
        }
        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "------syncDeleteBackground--------");

        return array;
    }

    /**
     * 如果是测量数据，通过measureUID查找，而不是ID。
     */
    protected T resolveByMeasureUid(T from) {
        // When a stored row shares the measure UID, that row is returned instead of the input,
        // after taking over the input's recordID and measureUID; all its other fields keep their
        // stored values. With no match, the input itself is returned.
        if (from instanceof BaseMeasureData) {
            T to = ((BaseKeyedDao<K, T>) getKeyedCache()).queryForMeasureUID(from);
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
     * Fills in the download-side fields of a measurement and writes it. An abnormal value of null
     * or 0 counts as unset and is taken from the rule MeasureRuleController finds, or 0 when none
     * matches; a non-zero value is kept. For example, null with a matching rule whose state is 3
     * becomes 3. Non-measurement values are returned untouched.
     */
    protected T prepareMeasureData(T value) {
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
            BaseIdDatabaseObject base = ((BaseKeyedDao<K, T>) getKeyedCache()).queryForMeasureUID(convert.getMeasureUID());
            // Only the id is taken over from the stored row. Without a match, the record keeps the
            // id it arrived with.
            if (base != null) {
                convert.setId(base.getId());
            }

            convert.invalidate();
            ((BaseKeyedDao<K, T>) getKeyedCache()).flush(value);
        }

        return value;
    }

    /**
     * 控制器同步后才调用===============syncCallInPostExecute=================
     */
    @Override
    public synchronized void syncMemory(String operationResult, SparseArray<T> change, int downSerial) {
        // Receives the array built by one of the process methods. It locks the instance, the same
        // lock setDownSerial takes.
        Logger.verbose("AbstractBaseIdUseTaskMapCacheController", "+++++++++syncCallInPostExecute++++++++++++");
        // 若组件未完成实例化，返回。
        if (!hasModule()) {
            return;
        }

        // The timestamp is updated before the empty check, so a sync that changed nothing still
        // refreshes it.
        updateTimestamp();

        if (change == null || change.size() <= 0)
            return;

        Logger.debug("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：" + change.size() + "条");
        T tmp;
        K key = null;
        for (int i = 0; i < change.size(); i++) {
            int syncAId = change.keyAt(i);
            tmp = change.valueAt(i);
            // Each array key is tried as an in-memory id. On a hit, the object's slot in its own
            // key's list is overwritten with the new value, which is null for a deleted record.
            // The bounds check skips the write when indexOf returns -1.
            BaseIdDatabaseObject<K> object = (BaseIdDatabaseObject<K>) ((BaseKeyedDao<K, T>) getKeyedCache()).hitMemoryId(syncAId);
            if (object != null) {
                // The key comes from the first entry found in memory. The indexOf, size and set
                // calls use each object's own key.
                K objectKey = object.obtainKey();
                if (key == null) {
                    key = objectKey;
                }
                int index = ((BaseKeyedDao<K, T>) getKeyedCache()).getList(objectKey).indexOf(object);
                if (index >= 0 && index < ((BaseKeyedDao<K, T>) getKeyedCache()).sizeOf(objectKey)) {
                    ((BaseKeyedDao<K, T>) getKeyedCache()).getList(objectKey).set(index, tmp);
                    Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：" + "更新id：" + object.getId());
                }
            } else {
                Logger.info("AbstractBaseIdUseTaskMapCacheController", "处理内存同步：" + "忽略：" + syncAId);

                // Worked case: with entries {5: a, 7: b}, where 5 is not in memory and 7 is, the
                // key becomes a's key on the first pass and stays. If no entry yields a key,
                // onSyncComplete receives null.
                if (key == null && tmp != null) {
                    key = tmp.obtainKey();
                }
            }
        }

        // 回调告知，控制器下载并处理完毕。
        onSyncComplete(key, operationResult, downSerial);

        // 通知UI更新
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Listeners are told only on the main thread. From any other thread, the update is
            // logged as an error and notifyChanged is not called.
            notifyChanged();
        } else {
            Logger.error("AbstractBaseIdUseTaskMapCacheController", "Error,当前不在主线程，慎重更新，避免操作UI");
        }
        Logger.verbose("AbstractBaseIdUseTaskMapCacheController", "- - - - - - - syncCallInPostExecute- - - - - - -");
    }

    /**
     * 该方法用于通知控制器下载并处理完毕，以实现对业务数据的更新逻辑。
     *
     * @param key     指代当次数据的索引
     */
    protected abstract void onSyncComplete(K key, String message, int size);
}
