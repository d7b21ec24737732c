/*
 * Keeps two short recent-use lists for one syncId, hospital names and check items. loadData reads
 * each list from the cache asynchronously and passes it to the view. buildFactor moves the entered
 * names to the end of their lists, keeps at most three after each save, and saves each list back
 * as CacheData. It then saves the factor through CheckListHelper and refreshes the check-list
 * module's cache controller.
 */
package com.sellarel.cloud.archive.presenter;

import android.text.TextUtils;

import com.sellarel.cloud.archive.ArchiveManager;
import com.sellarel.cloud.archive.controller.CheckListHelper;
import com.sellarel.cloud.archive.presenter.contract.CheckListContract;
import com.sellarel.framework.mvp.BaseRxPresenter;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.rx.SimpleSubscriber;

import rx.functions.Func1;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckListPresenter extends BaseRxPresenter<CheckListContract.View2> implements
        CheckListContract.Presenter {

    /**
     * Ordered oldest first and newest last; loaded entries are appended to whatever is already in
     * memory.
     */
    private List<String> hospitalHistory = new ArrayList<>();
    private List<String> itemHistory = new ArrayList<>();

    /**
     * Null until a load delivers a record, or until the first save creates one.
     */
    private CacheData hospitalCache;
    private CacheData itemCache;
    /**
     * Used with type "check" and a subtype as the key for both cache records, on load and on save.
     */
    private int syncId;

    public CheckListPresenter(int syncId) {
        this.syncId = syncId;
    }

    @Override
    public void loadData() {
        loadHospitalCache();
        loadItemCache();
    }

    @Override
    public CheckListFactor buildFactor(String hospName, String checkItem, String result, String advice, Date date) {
        // The histories are updated and saved before the factor is built. An empty hospital or
        // item name leaves its history untouched.
        saveHospitalRecord(hospName);
        saveItemRecord(checkItem);
        CheckListFactor data = CheckListHelper.saveCustomFactor(hospName, checkItem, result, advice, date);
        // Refreshes the module's cache controller after the factor is saved, passing null for all
        // three arguments.
        ArchiveManager.getInstance().getCheckListModule().getCacheControllerImpl().refresh(null, null, null);
        return data;
    }

    private void loadHospitalCache() {
        CacheRx.loadCacheDataBySubType(syncId, "check", "check_hospt")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new SimpleSubscriber<CacheData>() {
                    @Override
                    public void onNext(CacheData cacheData) {
                        super.onNext(cacheData);
                        hospitalCache = cacheData;
                        // If convert returns null, the view still gets the current in-memory list.
                        List<String> history = CacheData.convert(hospitalCache);
                        if (history != null) {
                            hospitalHistory.addAll(history);
                        }
                        rxView.showHospitalHistory(hospitalHistory);
                    }
                });
    }

    private void loadItemCache() {
        CacheRx.loadCacheDataBySubType(syncId, "check", "check_item")
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new SimpleSubscriber<CacheData>() {
                    @Override
                    public void onNext(CacheData cacheData) {
                        super.onNext(cacheData);
                        itemCache = cacheData;
                        List<String> history = CacheData.convert(itemCache);
                        if (history != null) {
                            itemHistory.addAll(history);
                        }
                        rxView.showItemHistory(itemHistory);
                    }
                });
    }

    private void saveHospitalRecord(String hospName) {
        if (!TextUtils.isEmpty(hospName)) {
            // Worked example: [A,B,C] saved with B becomes [A,C], then [A,C,B], with no trim.
            // Saved with D it becomes [A,C,B,D], and index 0 is dropped to leave [C,B,D].
            hospitalHistory.remove(hospName);// 移除同名对象，防止重复添加，
            hospitalHistory.add(hospName);
            if (hospitalHistory.size() > 3) {
                hospitalHistory.remove(0);
            }
            if (hospitalCache == null) {
                // Creates a record under the same keys the load uses, so a later load finds it.
                hospitalCache = new CacheData();
                hospitalCache.setSyncId(syncId);
                hospitalCache.setType("check");
                hospitalCache.setSubType("check_hospt");
            }
            // The list is written into the record before the async save, which persists that
            // record.
            hospitalCache.save(hospitalHistory);
            CacheRx.saveCacheDataAsync(hospitalCache)
                    .map(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean isSaved) {
                            // 保存后同步数据库中记录的 id
                            CacheData sameCache = CacheRx.findCacheData(syncId, "check", "check_hospt");
                            // If no stored row is found, the in-memory id is left unchanged.
                            if (null != sameCache) {
                                hospitalCache.setId(sameCache.getId());
                            }
                            return isSaved;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new SimpleSubscriber());
        }
    }

    private void saveItemRecord(String checkItem) {
        // Works the same way as saveHospitalRecord, for check items under subtype "check_item".
        if (!TextUtils.isEmpty(checkItem)) {
            itemHistory.remove(checkItem);// 移除同名对象，防止重复添加，
            itemHistory.add(checkItem);
            if (itemHistory.size() > 3) {
                itemHistory.remove(0);
            }
            if (itemCache == null) {
                itemCache = new CacheData();
                itemCache.setSyncId(syncId);
                itemCache.setType("check");
                itemCache.setSubType("check_item");
            }
            itemCache.save(itemHistory);
            CacheRx.saveCacheDataAsync(itemCache)
                    .map(new Func1<Boolean, Boolean>() {
                        @Override
                        public Boolean call(Boolean isSaved) {
                            // 保存后同步数据库中记录的 id
                            CacheData sameCache = CacheRx.findCacheData(syncId, "check", "check_item");
                            if (null != sameCache) {
                                itemCache.setId(sameCache.getId());
                            }
                            return isSaved;
                        }
                    })
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(new SimpleSubscriber());
        }
    }
}
