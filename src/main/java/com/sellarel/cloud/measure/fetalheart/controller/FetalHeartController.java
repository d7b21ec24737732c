/*
 * Pages fetal-heart measurements for the current account out of FetalHeartCache and keeps them in
 * step with the server and with monthly statistics. On construction it hands any queued upload
 * entries to UploadManager. Before each page load, unless a recording is running,
 * processUnfinishedRecords takes the records the cache returns for code 1002 and either sets them
 * to 1001 or deletes them, and createLoadTask then gives the packed 1001 and 1201 groups to a
 * SynchronizationCacheTask. When synced data comes back, checkDownloadParams keeps the local wav
 * address and restoreFromCache copies the record ID and fills the abnormal value. fillStatistics
 * rebuilds the cache's group and child lists month by month, and removeRecord calls it after a
 * deletion.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.uselog.AccountAttached;
import com.sellarel.cloud.measure.fetalheart.FetalHeartHistoryPage;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadManager;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 胎心数据控制器，封装本地数据层，代理为<code>FetalHeartCache</code>； 作为一个控制器，需要有初始化的时候。初始化时候执行任务如下：
 * 1. 检查未上传完成的附件。
 * </pre>
 */
@SuppressWarnings({"rawtypes"})
public class FetalHeartController extends PagingDataController<FetalHeart, DataItem, FetalHeartCache> {

    // The pending-upload scan runs each time a controller is built, so every new instance passes
    // to UploadManager whatever UploadCache still holds for the current account.
    public FetalHeartController() {
        checkPendingUploads();
    }

    @Override
    protected FetalHeartCache createModel() {
        // Each call builds a fresh cache bound to whichever account is current at that moment.
        return createCache();
    }

    /**
     * <pre>
     * 功能：
     * 	初始化时候检查是否存在未上传完成的附件
     * </pre>
     */
    private void checkPendingUploads() {
        Logger.info(getClass().getSimpleName(), "--->初始化胎心控制器，检查未上传完成的附件");
        // The two numeric arguments go to UploadCache unchanged; a null and an empty result both
        // take the else branch.
        List<UploadEntity> params = UploadCache.queryByType(AccountProxy.getInstance().getCurrentAccount(), 0, 1);
        if (params != null && params.size() > 0) {
            Logger.error(getClass().getSimpleName(), "发现可上传文件" + params.size() + "个");
            // Each entry is handed to UploadManager on its own, in list order, and no result is
            // checked.
            for (int i = 0; i < params.size(); i++) {
                UploadManager.upload(params.get(i));
            }
        } else {
            Logger.info(getClass().getSimpleName(), "--->未发现需要上传的文件");
        }
    }

    @Override
    protected Fragment createFragment(int type) {
        Fragment fragment;
        switch (type) {
            // Only type 4097 is handled here: it builds the history page and gives it this
            // controller as its data source; every other type goes to the parent.
            case 4097:
                fragment = new FetalHeartHistoryPage();
                ((FetalHeartHistoryPage) fragment).setCacheController(this);
                break;
            default:
                fragment = super.createFragment(type);
                break;
        }
        return fragment;
    }

    /**
     * <pre>
     * 功能：
     *    映射为<code>FetalHeartCache</code>
     * </pre>
     */
    protected FetalHeartCache createCache() {
        FetalHeartCache localData = new FetalHeartCache();
        localData.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return localData;
    }

    @Override
    protected DataItem toKey(FetalHeart content) {
        // Records are keyed by a DataItem built from nothing but the measure time; createDataItem
        // is the overridable hook that builds it.
        return createDataItem(content);
    }

    protected DataItem createDataItem(FetalHeart content) {
        DataItem dataItem = new DataItem(content.getMeasureTime());
        return dataItem;
    }

    @Override
    protected boolean executeTask(int offset, ProgressHandler progressHandler, PullToRefreshBase<?> listView,
                                  TaskCallback callback, TreeNode<DataItem> treeNode, FetalHeart content) {
        // Page loads go through loadFetalHeartPage, so the cleanup step can run before the
        // parent's load.
        return loadFetalHeartPage(offset, progressHandler, listView, callback, treeNode, content);
    }

    protected boolean loadFetalHeartPage(int offset, ProgressHandler progressHandler, PullToRefreshBase<?> listView,
                                         TaskCallback callback, TreeNode<DataItem> treeNode, FetalHeart content) {

        // The unfinished-record cleanup runs before every page load, except while a recording runs.
        if (!CloudApplication.isFetalHeartRecording) {
            processUnfinishedRecords();
        }

        return super.executeTask(offset, progressHandler, listView, callback, treeNode, content);
    }

    /**
     * <pre>
     * 功能：
     * 	将<b>未完成</b>的数据状态初始化：数据完整的改为待上传，数据为空的删除。
     * 流程：
     * 1. 读取未完成状态的历史数据。
     * </pre>
     */
    protected synchronized void processUnfinishedRecords() {
        // Code 1002 is also the action code createRecord in FetalHeartDataController gives a
        // recording when it starts. The method is synchronized, so two cleanups on this controller
        // cannot run at the same time.
        List<FetalHeart> fetalHearts = ((FetalHeartCache) getModel()).getSource(1002);
        // total counts records handled without an exception and size counts the empty ones
        // deleted. Example: 5 records, 2 of them empty and a different one throwing, logs total 4
        // and size 2.
        int total = 0;
        int size = 0;
        if (fetalHearts != null && fetalHearts.size() > 0) {
            for (FetalHeart fetalHeart : fetalHearts) {
                try {
                    //获取到业务数据的状态，依据为hrArray是否存在，依据后项有为null的可能。
                    if (fetalHeart.getHrArray() == null || fetalHeart.getHrArray().size() <= 0
                            || fetalHeart.getHrTimeArray() == null || fetalHeart.getHrTimeArray().size() <= 0) {

                        // A record counts as empty when either the rate array or the time array is
                        // null or has no items. It is flagged state 2 with code 1201, detached
                        // from the account and deleted from the cache.
                        fetalHeart.setStateFlag(2);
                        fetalHeart.setActionFlag(1201);

                        Logger.error(getClass().getSimpleName(),
                                ">>>#检查到不合法的数据：" + fetalHeart.toString());

                        // 解除与帐号的关系
                        AccountAttached accountAttached = new AccountAttached();
                        // The selection combines the current account ID, this record's ID and type
                        // 5, the same type passed with the use-log refresh events elsewhere.
                        String selection = AccountAttached.buildSelection(AccountProxy
                                .getInstance().getCurrentAccount().getId(), fetalHeart.getId(), 5);
                        accountAttached.delete(selection);

                        ((FetalHeartCache) getModel()).delete(fetalHeart);
                        size++;

                    } else {
                        // 强制修改为待上传
                        fetalHeart.setStateFlag(1);
                        // With both arrays present the record is forced to state 1 and code 1001,
                        // the code createLoadTask packs for upload; invalidate() comes before
                        // flush(), as in every other save here.
                        fetalHeart.setActionFlag(1001);

                        fetalHeart.invalidate();
                        ((FetalHeartCache) getModel()).flush(fetalHeart);
                    }
                    total++;
                } catch (final Exception e) {
                    // A failure on one record is only printed; the loop goes on, and that record
                    // is not counted in total.
                    e.printStackTrace();
                }
            }
            Logger.error(
                    getClass().getSimpleName(),
                    ">>>#胎心未完成状态有：" + fetalHearts.size() + "--状态过滤成功："
                            + total + "个,其中数据为空，不选择上传的个数：" + size + "个");
        }
    }

    @Override
    protected BaseLoadTask<FetalHeart> createLoadTask(Object... params) {
        // params[1] is the first measure time for the sync. params needs at least two elements; a
        // null there leaves the value null, and a value that is not an Integer throws
        // ClassCastException.
        Integer firstMesaureTime = null;

        if (params[1] != null) {
            firstMesaureTime = (Integer) (params[1]);
        }

        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account the token is null, and the task is still built.
        String accessToken = account != null ? account.getAccessToken() : null;

        FetalHeartCache fetalHeartCache = (FetalHeartCache) getModel();

        // Records under code 1001, which wait for upload, and under 1201, which are flagged for
        // deletion, are packed by the cache and passed to the task with the type string "fh".
        String uploadUIDs = fetalHeartCache.getSourcePacked(1001);
        String deleteUids = fetalHeartCache.getSourcePacked(1201);

        SynchronizationCacheTask<FetalHeart> uploadAttachmentTask = new SynchronizationCacheTask<FetalHeart>(null,
                accessToken, this, "fh", uploadUIDs, deleteUids, null, null, firstMesaureTime);

        return uploadAttachmentTask;
    }

    /**
     * <pre>
     * 功能：
     * 按年份读取统计列表
     * </pre>
     */
    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        // The rows come from the cache; addMonthlyStatistic reads their month, all_count and
        // exception_count keys.
        return ((FetalHeartCache) getModel()).readStatListByYear(year);
    }

    @Override
    protected void onAccountChanged(Account account) {
        // After the parent handles the switch, the list is reloaded from the local cache for the
        // new account.
        super.onAccountChanged(account);
        loadFromCache();
    }

    @Override
    protected BaseIdDatabaseObject resolveByMeasureUid(BaseIdDatabaseObject otherSource) {
        return restoreFromCache((FetalHeart) otherSource);
    }

    /**
     * <pre>
     * 功能：
     * 保存数据后，以本地库中同一MeasureUID的数据为准，补全recordId和风险指标
     * </pre>
     */
    protected FetalHeart restoreFromCache(FetalHeart otherSource) {
        // The parent's result is ignored. The object returned is the local row with the same
        // MeasureUID, not the argument, so that row must exist.
        super.resolveByMeasureUid(otherSource);

        String measureUID = otherSource.getMeasureUID();
        // The record ID of the incoming object replaces the local one.
        int recordId = otherSource.getRecordID();

        FetalHeart fetalHeart = ((FetalHeartCache) getModel()).queryForMeasureUID(measureUID);

        // 手动重新设置一下recordId
        fetalHeart.setRecordID(recordId);

        // abnormal 未设置或为0时，按规则重新计算风险指标
        Integer abnormal = fetalHeart.getAbnormal();
        // A null or zero abnormal value is recomputed from MeasureRuleController, and 0 is stored
        // when no rule matches. A record whose rule state is 0 is therefore recomputed again on
        // every restore.
        if (abnormal == null || abnormal.intValue() == 0) {
            Rule rule = MeasureRuleController.getInstance().findRule(fetalHeart);
            abnormal = rule == null ? 0 : rule.getState();
            fetalHeart.setAbnormal(abnormal);
        }
        // Code 1000 is not one of the codes 1002, 1001 or 1201 that this controller asks the cache
        // for.
        fetalHeart.setStateFlag(2);
        fetalHeart.setActionFlag(1000);
        return fetalHeart;
    }

    @Override
    protected BaseIdDatabaseObject prepareMeasureData(BaseIdDatabaseObject otherSource) {
        // Incoming synced records are checked against the local copy before the parent saves them.
        return checkDownloadParams((FetalHeart) otherSource);
    }

    /**
     * <pre>
     * 功能：
     * 保存数据前做检查更新工作。
     *
     * 流程：
     * 1. 依据MeasureUID来查询本地是否存在此条记录
     * 1.1 存在，沿用本地的wav地址
     * 2. 交给父类保存
     * </pre>
     */
    protected FetalHeart checkDownloadParams(FetalHeart otherSource) {
        Logger.error("esspresso", "checkNecessaryParamsDownloadBackground++++++++++++");
        Logger.error("esspresso", "[id:" + otherSource.getId() + " ,recordId:" + otherSource.getRecordID() + " ,addr:"
                + otherSource.getWavAddress() + " ]");

        FetalHeart fetalHeart = ((FetalHeartCache) getModel()).queryForMeasureUID(otherSource.getMeasureUID());
        if (fetalHeart != null) {
            Logger.error("esspresso", "local [id:" + fetalHeart.getId() + " ,recordId:" + fetalHeart.getRecordID()
                    + " ,addr:" + fetalHeart.getWavAddress() + " ]");
            // When a local row with the same MeasureUID exists, its wav address replaces the
            // incoming one, so the locally recorded file path survives a server copy of the
            // record.
            otherSource.setWavAddress(fetalHeart.getWavAddress());
        } else {
            Logger.error("esspresso", "本地未存在数据");
        }

        // The parent's result is returned, not otherSource; the logs before and after show the
        // incoming object on each side of the parent's call.
        fetalHeart = (FetalHeart) super.prepareMeasureData(otherSource);

        Logger.error("esspresso", "[id:" + otherSource.getId() + " ,recordId:" + otherSource.getRecordID() + " ,addr:"
                + otherSource.getWavAddress() + " ]");
        Logger.error("esspresso", "-----checkNecessaryParamsDownloadBackground-----");
        return fetalHeart;
    }

    @Deprecated
    public List<MeasureStatistical> getGroupData3() {
        // Both deprecated getters expose the lists that fillStatistics rebuilds.
        return ((FetalHeartCache) getModel()).getGroupData();
    }

    @Deprecated
    public List<List<FetalHeart>> getChildData3() {
        return ((FetalHeartCache) getModel()).getChildData();
    }

    /**
     * <pre>
     * 按月填充统计数据与子数据
     *
     * @param badgeDate 统计所在的时间，决定统计的年份与起始月份
     * </pre>
     */
    public void fillStatistics(long badgeDate) {

        ((FetalHeartCache) getModel()).clearChildData();
        ((FetalHeartCache) getModel()).clearGroupData();

        Calendar recordCalendar = Calendar.getInstance();
        Calendar currentCalendar = Calendar.getInstance();

        recordCalendar.setTimeInMillis(badgeDate);

        int recordYear = recordCalendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, hence the +1 to get months 1 to 12.
        int recordMonth = recordCalendar.get(Calendar.MONTH) + 1;

        int currentYear = currentCalendar.get(Calendar.YEAR);

        // startKey is the earliest month to show. It is null when there is no measurement, and
        // then only notifyChanged runs.
        Integer startKey = getFirstMonthOfYear(badgeDate);

        if (startKey != null) {
            List<HashMap<String, String>> readStats = getStatListByYear(recordYear);
            if (readStats != null && readStats.size() > 0) {
                // For a past year every month from 12 down to startKey is listed; for the current
                // or a later year the list starts at badgeDate's month.
                if (currentYear > recordYear) {
                    recordMonth = 12;// 往年显示全部月份
                }
                // Months run newest first, and each one adds one group entry and one child list in
                // the same order. Example: badgeDate in month 3 of the current year with the first
                // measurement in month 2 of that year gives startKey 2, so months 3 and 2 are
                // added.
                for (int i = recordMonth; i >= startKey; i--) {
                    addMonthlyStatistic(readStats, recordYear, i);
                    fillChildData(i, recordYear);
                }
            }
        }
        // Listeners are notified even when nothing was added, so a view sees the cleared lists.
        notifyChanged();
    }

    private Integer getFirstMonthOfYear(long badgeDate) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(badgeDate);
        Integer firstDate;
        Calendar c2 = Calendar.getInstance();

        // Returns null when there are no measurements, the first measurement's month when it falls
        // in badgeDate's year, and 1 for any other year, earlier or later.
        if (getFirstMeasureTime() == null) {
            firstDate = null;
        } else {
            // The stored first measure time is in seconds, so it is scaled to milliseconds.
            c2.setTimeInMillis(getFirstMeasureTime() * 1000);
            if (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR)) {
                firstDate = c2.get(Calendar.MONTH) + 1;
            } else {
                firstDate = 1;
            }
        }
        return firstDate;
    }

    private void addMonthlyStatistic(List<HashMap<String, String>> readStats, int year, int month) {
        MeasureStatistical statistic;
        statistic = new MeasureStatistical();

        // Month start and end are derived from a "year-month" string with no zero padding, such as
        // year + "-3" for the third month.
        statistic.setMeasureMonth(DateUtils.formatMonth(month));
        statistic.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
        statistic.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));

        // j counts down, but the index (size - 1) - j runs from 0 upward, so the rows are scanned
        // in list order. A later row for the same month overwrites an earlier one, and a month
        // with no row keeps the counts MeasureStatistical starts with.
        for (int j = readStats.size() - 1; j >= 0; j--) {
            // The month value is parsed to an Integer and unboxed for the comparison; a value that
            // is not numeric throws NumberFormatException.
            if (Integer.valueOf(readStats.get((readStats.size() - 1) - j).get("month")) == month) {
                statistic.setMeasureSumTimes((readStats.get((readStats.size() - 1) - j)
                        .get("all_count")));
                statistic.setMeasureExceptionTimes((readStats.get(
                        (readStats.size() - 1) - j).get("exception_count")));
            }
        }
        ((FetalHeartCache) getModel()).addGroupDataItem(statistic);
    }

    private void fillChildData(int key, int recordYear) {
        List<FetalHeart> readResult = ((FetalHeartCache) getModel()).readMonthlyAllData(recordYear,
                key);

        // The logged count is 0 when the cache returns null, and the null result is still added.
        Logger.verbose(getClass().getSimpleName(), "fillChildData:(" + recordYear + ":" + key + ")"
                + (readResult != null ? readResult.size() : 0));

        ((FetalHeartCache) getModel()).addChildDataItem(readResult);
    }

    public Long getFirstMeasureTime() {
        return ((FetalHeartCache) getModel()).readFirstMeasureTime();
    }

    /**
     * <pre>
     *
     * 功能：
     * 	依据MeasureUID查询FetalHeart
     * 流程：
     * 	代理给FetalHeartCache做。
     * </pre>
     */
    public FetalHeart queryByMeasureUID(String measureUID) {
        return ((FetalHeartCache) getModel()).queryForMeasureUID(measureUID);
    }

    /**
     * <pre>
     * 功能：
     * 	我的模块条目删除
     *
     * 流程：
     * 	1. 已上传的记录标记为删除，未上传的直接删除
     * 	2. 删除掉前端视图
     * 	3. 刷新指定时间的统计数据
     * </pre>
     */
    public void removeRecord(FetalHeart dataItem, long currentDate, final OnCompleteListener listener) {
        if (dataItem != null) {
            // The record is bound to this controller's account before the cache touches it.
            dataItem.setBelongAccount(getAccount());
            // 删除 测量记录
            if (dataItem.getRecordID() != null) {
                dataItem.setStateFlag(1);
                dataItem.setActionFlag(1201);
                dataItem.invalidate();
                ((FetalHeartCache) getModel()).flush(dataItem);
            } else {
                ((FetalHeartCache) getModel()).delete(dataItem);
            }
            ((FetalHeartCache) getModel()).remove(dataItem);
            fillStatistics(currentDate);
            // 刷新我的模块
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, dataItem);
            // 刷新记录
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event",
                    dataItem.getId().intValue(), 5);
            if (listener != null) {
                // Code 11403 reports completion; a null dataItem returns without calling the
                // listener.
                listener.onComplete(11403, null);
            }
        }
    }

}
