/*
 * Keeps the account's check-list records (CheckListFactor) in a paged, keyed cache backed by
 * CheckListFactorQuery, and drives their synchronisation. createModel builds the query bound to
 * the current account, and every other method reaches it by casting getModel(), so the model must
 * exist before they run. Local edits follow one pattern: set the state and action flags,
 * invalidate, flush or delete through the query, drop the in-memory copy, then call notifyChanged
 * and refresh. Paging inserts go through mergeFactors, which skips measurements already cached,
 * and sharing fans out one request per record ID.
 */
package com.sellarel.cloud.archive.controller;

import android.text.TextUtils;

import com.sellarel.cloud.archive.factor.CheckListModule;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.KeyedPagingController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.share.api.ShareApiClient;
import com.sellarel.cloud.share.api.ShareParams;
import com.sellarel.cloud.share.api.ShareResult;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.RxSchedulers;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.util.MeasureUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 试纸检测结果控制器, 负责管理试纸检测结果
 */
public class CheckListController extends KeyedPagingController {

    protected DataItem toDataItem(CheckListFactor doc) {
        // The value date is stored as a yyyyMMddHHmmss string, and the paging key is that moment
        // in epoch milliseconds, so keys order records by measurement time.
        Date docTime = DateUtils.parse(doc.getValueDate(), "yyyyMMddHHmmss");

        DataItem item = new DataItem(docTime.getTime());
        return item;
    }

    @Override
    protected BasePagingEntry toKey(BasePagingContent content) {
        // Every paged content is taken to be a CheckListFactor; any other type fails the cast.
        return toDataItem((CheckListFactor) content);
    }


    @Override
    public boolean loadNewer(Object param) {
        // The newer-direction load goes through the synchronized refresh(String), which calls
        // super.loadNewer, so this override does not call itself again; param must be a String or
        // null.
        return refresh((String) param);
    }

    @Override
    protected boolean insertItems(Object param, int i, List paramList) {
        // The base pager's insert is handed to mergeFactors, with param as the value type whose
        // cached list receives the rows.
        return mergeFactors((String) param, i, paramList);
    }

    @Override
    protected Clearable createModel() {
        // The model is the account-bound CheckListFactorQuery that the other methods cast
        // getModel() to.
        return createQuery();
    }

    @Override
    protected BaseLoadTask<CheckListFactor> createLoadTask(Object... params) {

        // params[1] is an optional Integer count passed on to the sync task; params must have at
        // least two entries even when the count is null.
        Integer count = null;
        if (params[1] != null)
            count = (Integer) params[1];

        Account account = AccountProxy.getInstance().getCurrentAccount();

        // Without a signed-in account the token stays null and the task is still built.
        String token = null;
        if (account != null) {
            token = account.getAccessToken();
        }

        // Both sync payloads are packed from the query by action flag: 1001 gives the one passed
        // as the add payload and 1201 the delete payload, the same flags the edit methods below
        // set on records.
        String actionAdd = ((CheckListFactorQuery) this.getModel()).getSourcePacked(1001);
        String actionDelete = ((CheckListFactorQuery) this.getModel()).getSourcePacked(1201);
        Logger.error("CheckListController", "addJson:" + actionAdd + "\ndeleteJson:" + actionDelete);

        // The task syncs under the "check" type with this controller as its owner, and the
        // optional count is passed last.
        BaseLoadTask<CheckListFactor> task = new SynchronizationCacheTask<>(null, token, this, "check", actionAdd, actionDelete, null, null, count);
        return task;
    }

    protected CheckListFactorQuery createQuery() {
        CheckListFactorQuery query = new CheckListFactorQuery();
        // The query is bound to whichever account is current when the model is created.
        query.attachAccount(AccountProxy.getInstance().getCurrentAccount());
        return query;
    }

    /**
     * 向数据库中增加空记录用来同步最近一次检测记录
     *
     * @param checkListModule
     */
    public static void addBlankFactor(CheckListModule checkListModule) {
        // Builds a placeholder row with an empty value payload, type RB, state flag 1 and action
        // flag 1001 (the same flags the helper's save methods set), and a measure UID from the
        // current time.
        CheckListFactor checkListFactor = new CheckListFactor();
        checkListFactor.setActionFlag(1001);
        checkListFactor.setStateFlag(1);
        checkListFactor.setValueJson("".getBytes());
        checkListFactor.setAbnormal(0);
        checkListFactor.setValueType("RB");
        checkListFactor.invalidate();
        checkListFactor.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        checkListFactor.setTestCreateData(false);
        checkListFactor.setMeasureUID(MeasureUtil.createMeasureUID(System.currentTimeMillis()));

        // The row goes straight into the module's keyed cache, then a refresh with an empty
        // callback starts loading without acting on its result.
        checkListModule.getCacheControllerImpl().getKeyedCache().flush(checkListFactor);
        checkListModule.getCacheControllerImpl().refresh(null, null, new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {

            }
        });
    }

    /***
     * 根据measureUid获取检测结果
     *
     * @param measureUid
     * @return
     */
    public CheckListFactor getFactor(String measureUid) {
        return ((CheckListFactorQuery) this.getModel()).queryForMeasureUID(measureUid);
    }

    /**
     * 删除检测记录
     *
     * @param record
     * @param listener
     */
    public void deleteFactor(CheckListFactor record, OnCompleteListener listener) {

        if (record != null) {
            record.setBelongAccount(getAccount());

            // A record with a server record ID is kept and flagged 1201, the flag createLoadTask
            // packs into the delete payload; a record without an ID is deleted from the query
            // outright.
            if (record.getRecordID() != null) {
                record.setStateFlag(1);
                record.setActionFlag(1201);

                record.invalidate();
                // 更新数据
                ((CheckListFactorQuery) this.getModel()).flush(record);

            } else {
                record.invalidate();

                // 删除数据
                ((CheckListFactorQuery) this.getModel()).delete(record);
            }

            // The in-memory copy is found by the local row id, which must be non-null; if it is
            // missing only a warning is logged, otherwise it leaves its value type's list and
            // listeners are notified.
            CheckListFactor cacheRecord = ((CheckListFactorQuery) this.getModel()).hitMemoryId(record.getId().intValue());
            if (cacheRecord == null) {
                Logger.warn(getClass().getSimpleName(), "未在缓存中存在，请检查");
            } else {
                ((CheckListFactorQuery) this.getModel()).getList(cacheRecord.getValueType()).remove(cacheRecord);
                notifyChanged();
            }

            // 通知刷新
            this.refresh(null, null, null);

            // Code 11403 is reported with no data once the refresh has been issued; a null record
            // skips everything, including the listener.
            if (listener != null) {
                listener.onComplete(11403, null);
            }
        }
    }

    /**
     * 删除一张无效照片，如果该结果照片无效，则完全删除
     *
     * @param record
     * @param listener
     */
    public void deleteImage(CheckListFactor record, String img, OnCompleteListener listener) {

        if (record != null) {
            record.setBelongAccount(getAccount());
            // The stored record is found by measure UID; if none matches nothing changes, no
            // refresh runs and the listener is not called.
            CheckListFactor cacheRecord = ((CheckListFactorQuery) this.getModel()).
                    queryForMeasureUID(record.getMeasureUID());

            if (cacheRecord != null) {
                // Rebuilds the comma-separated image list without img: for a.jpg, b.jpg, c.jpg and
                // img b.jpg the loop yields "a.jpg,c.jpg," and the trailing comma is cut to
                // "a.jpg,c.jpg".
                String result = "";
                List<String> images = cacheRecord.getFileImgUrls();
                for (String p : images) {
                    if (!TextUtils.equals(p, img))
                        result += p + ",";
                }

                if (!TextUtils.isEmpty(result)) {
                    result = result.substring(0, result.length() - 1);
                }
                // The last-image test counts images before removal, so a record with one image is
                // removed whatever img is; a server-known record is flagged 1201, otherwise it
                // keeps the shortened list with flag 1001, and the caller's record gets the same
                // list.
                if (cacheRecord.getRecordID() != null) {

                    cacheRecord.setStateFlag(1);
                    if (images.size() <= 1) {
                        cacheRecord.setActionFlag(1201);
                    } else {
                        record.setUploadFile(result);
                        cacheRecord.setUploadFile(result);
                        cacheRecord.setActionFlag(1001);
                    }

                    cacheRecord.invalidate();
                    // 更新数据
                    ((CheckListFactorQuery) this.getModel()).flush(cacheRecord);

                } else {
                    // A record without a server ID is deleted outright when it holds the last
                    // image, or flushed with the shortened list otherwise.
                    cacheRecord.invalidate();
                    // 如果只剩当前图片，则删除记录
                    if (images.size() <= 1) {
                        cacheRecord.setActionFlag(1201);
                        record.setActionFlag(1201);
                        // 删除数据
                        ((CheckListFactorQuery) this.getModel()).delete(cacheRecord);
                    } else {
                        cacheRecord.setUploadFile(result);
                        cacheRecord.invalidate();
                        // 更新数据
                        ((CheckListFactorQuery) this.getModel()).flush(cacheRecord);
                    }
                }
                // The in-memory copy leaves its type list only when the whole record went;
                // notifyChanged runs either way so views pick up the new image list.
                cacheRecord = ((CheckListFactorQuery) this.getModel()).hitMemoryId(cacheRecord.getId().intValue());
                if (cacheRecord == null) {
                    Logger.warn(getClass().getSimpleName(), "未在缓存中存在，请检查");
                } else {
                    if (images.size() <= 1)
                        ((CheckListFactorQuery) this.getModel()).getList(cacheRecord.getValueType()).remove(cacheRecord);
                    notifyChanged();
                }

                // 通知刷新
                this.refresh(null, null, null);

                if (listener != null) {
                    listener.onComplete(11403, null);
                }
            }

        }

    }

    /**
     * Synchronized on the controller so concurrent refreshes run one at a time; it calls the base
     * loadNewer directly, which the loadNewer override relies on.
     */
    public synchronized boolean refresh(String type) {
        return super.loadNewer(type);
    }

    /**
     * 清空原缓存，重新获取记录，防止过时的时间记录残留影响查询结果，进而影响了翻页
     *
     * @param objKey
     */
    public void clearAndRefresh(String objKey) {
        // The pager is reset and the query cache emptied before loadOlder, so reloading starts
        // fresh rather than paging on from stale entries; views are notified last.
        this.getPager().reset();
        ((CheckListFactorQuery) this.getModel()).clear();
        this.loadOlder(objKey);
        this.notifyChanged();
    }

    /**
     * 向指定的类型中插入记录
     *
     * @param type
     * @param pos
     * @param list
     * @return
     */
    protected boolean mergeFactors(String type, int pos, List<CheckListFactor> list) {
        // Returns false whenever nothing is inserted, both here and after duplicates are removed.
        if (list == null || list.size() == 0)
            return false;

        List<CheckListFactor> preFactors = ((CheckListFactorQuery) this.getModel()).getList(type);
        // With an empty cache for the type, the whole batch is inserted at pos without any
        // duplicate check.
        if (preFactors == null || preFactors.isEmpty()) {
            ((CheckListFactorQuery) this.getModel()).getList(type).addAll(pos, list);
            onListLoaded(list);
            return true;
        }

        CheckListFactor preFactor;
        CheckListFactor newFactor;
        // A cached factor whose measure UID matches an incoming one removes that incoming entry
        // from list itself, mutating the caller's list: with A and B cached and B, C incoming, B
        // is dropped and only C goes in at pos, while an incoming list of just A ends empty and
        // returns false.
        for (int i = 0; i < preFactors.size(); i++) {
            preFactor = preFactors.get(i);
            for (int j = 0; j < list.size(); j++) {
                newFactor = list.get(j);
                if (TextUtils.equals(preFactor.getMeasureUID(), newFactor.getMeasureUID())) {
                    list.remove(j);
                    i = 0;
                    break;
                }
            }
        }

        if (list == null || list.size() == 0)
            return false;

        ((CheckListFactorQuery) this.getModel()).getList(type).addAll(pos, list);
        // onListLoaded receives only the factors that were actually added.
        onListLoaded(list);
        return true;

    }

    /***
     * 从当前time开始，上移一条数据(新的一条)
     *
     * @param time 当前显示图像最左侧的那幅数据的时间
     * @return
     */
    public CheckListFactor findNextAfter(String type, CheckListFactor time) {
        // The two-argument forms pass include as true to the query.
        return findNextAfter(type, time, true);
    }/***
     * 从当前time开始，下移一条数据(旧的一条)
     *
     * @param time 当前显示图像最右侧的那幅数据的时间
     * @return
     */
    public CheckListFactor findPreviousBefore(String type, CheckListFactor time) {
        return findPreviousBefore(type, time, true);
    }

    /***
     * 从当前time开始，上移一条数据(新的一条)
     *
     * @param time 当前显示图像最右侧的那幅数据的时间
     * @return
     */
    public CheckListFactor findNextAfter(String type, CheckListFactor time, boolean include) {
        return ((CheckListFactorQuery) this.getModel()).findNextAfter(type, time, include);
    }

    /***
     * 从当前time开始，下移一条数据(旧的一条)
     *
     * @param time 当前显示图像最左侧的那幅数据的时间
     * @return
     */
    public CheckListFactor findPreviousBefore(String type, CheckListFactor time, boolean include) {
        return ((CheckListFactorQuery) this.getModel()).findPreviousBefore(type, time, include);
    }

    /**
     * 保证缓存中有足够的数据以供打开界面时显示
     */
    public Observable<List<CheckListFactor>> loadRecentFactors() {

        return Observable.just(Integer.valueOf(1)).map(new Func1<Integer, List<CheckListFactor>>() {
            @Override
            public List<CheckListFactor> call(Integer integer) {
                // The query runs inside map on the single dummy emission, so nothing is read until
                // subscription, on threads set by RxSchedulers; it asks for records from time 0 to
                // one millisecond before now, with a null first argument and 15 as the last.
                List<CheckListFactor> list = null;

                long now = System.currentTimeMillis();
                list = ((CheckListFactorQuery) getModel()).queryByDateRange(null, 0L, now - 1L, 15L);

                return list;
            }
        }).compose(RxSchedulers.<List<CheckListFactor>>applySchedulers());
    }

    /**
     * Returns the latest measurement time for type.
     */
    public Long getLatestMeasureTime(String type) {
        return ((CheckListFactorQuery) this.getModel()).getLatestMeasureTime(type);
    }

    /* 初始化时获取记录 */
    public List<CheckListFactor> getFactors() {
        return ((CheckListFactorQuery) this.getModel()).queryLatestPerItem();
    }

    /* 初始化时获取每一检测项目的最近一条记录 */
    public List<List<CheckListFactor>> groupFactors(List<String> types) {
        return ((CheckListFactorQuery) this.getModel()).queryByItemLabels(types);
    }

    /**
     * 分享指定的记录项
     *
     * @param token    口令
     * @param recordId 记录ID
     */
    public Observable<ShareResult> requestShare(String token, int recordId) {
        // Builds the share request for one record under the "check" type and passes it to the
        // share API as a parameter map.
        ShareParams shareParams = ShareParams.create().
                withAccessToken(token).withType("check").withRecordId(recordId);
        return ShareApiClient.requestRecordShare(shareParams.toMap());
    }

    /**
     * 分享多条记录
     *
     * @param token     口令
     * @param recordIds 记录ID
     */
    public Observable<List<String>> shareFactors(String token, List<Integer> recordIds) {
        List<Observable<ShareResult>> calls = new ArrayList<>();

        // Null and zero IDs are skipped; if none remain, the empty merge completes at once and an
        // empty list is emitted.
        for (Integer i : recordIds) {
            if (i != null && i != 0)
                calls.add(requestShare(token, i));
        }

        // merge subscribes to all requests together, so the collected dataIds follow completion
        // order rather than the order of recordIds, and one failing request errors the whole
        // result; results arrive on the Android main thread.
        return Observable.merge(calls).toList().map(new Func1<List<ShareResult>, List<String>>() {
            @Override
            public List<String> call(List<ShareResult> shareResults) {
                List<String> strings = new ArrayList<>();
                for (ShareResult r : shareResults) {
                    strings.add(r.dataId);
                }
                return strings;
            }
        }).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the value types held by the model.
     */
    public List<String> getValueTypes() {
        return ((CheckListFactorQuery) this.getModel()).getValueTypes();
    }
}
