/*
 * Keeps a paged urinalysis history for the current account on top of a UrinalysisCache model,
 * builds the sync task for uploads and deletions, and regroups cached records by month for a
 * grouped list. rebuildStatistics clears the cache's group and child lists and refills them
 * together, one MeasureStatistical group and one list of records per month, so group index i
 * always pairs with child index i. mergeUrinalysis copies a synced record's record ID onto the
 * cached record with the same measure UID. deleteRecord either flags a synced record for deletion
 * or drops an unsynced one, then rebuilds the month lists.
 */
package com.sellarel.cloud.measure.urinalysis.service;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.urinalysis.UrinalysisListFragment;
import com.sellarel.cloud.measure.urinalysis.cache.UrinalysisCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 尿常规历史记录的控制。
 */
public class UrinalysisHistoryController extends PagingDataController<Urinalysis, DataItem, UrinalysisCache> {

    @Override
    protected BaseIdDatabaseObject resolveByMeasureUid(BaseIdDatabaseObject origin) {
        // The base hook receives a generic object, and the cast throws ClassCastException for
        // anything but a Urinalysis.
        return mergeUrinalysis((Urinalysis) origin);
    }

    @Override
    protected DataItem toKey(Urinalysis origin) {
        // Paging keys are built from the measure time alone.
        return buildPagingContentByTime(origin);
    }

    @Override
    protected UrinalysisCache createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int type) {
        // The base result is discarded here, and the default branch calls the base again for the
        // fragment it returns.
        super.createFragment(type);
        Fragment fragment = null;
        switch (type) {
            // Type 4097 yields the list fragment, wired to this controller so it can read groups
            // and children from it; any other type falls back to the base class.
            case 4097:
                fragment = new UrinalysisListFragment();
                ((UrinalysisListFragment) fragment).setCacheController(this);
                break;
            default:
                fragment = super.createFragment(type);
        }
        return fragment;
    }

    protected UrinalysisCache createCache() {
        UrinalysisCache cache = new UrinalysisCache();
        return cache;
    }

    protected DataItem buildPagingContentByTime(Urinalysis content) {
        DataItem item = new DataItem(content.getMeasureTime());
        return item;
    }

    /**
     * 创建尿常规历史记录的同步任务
     */
    @Override
    protected BaseLoadTask<Urinalysis> createLoadTask(Object... params) {
        // Only params[1] is read, as the serial for the sync task; fewer than two params throws
        // ArrayIndexOutOfBoundsException, and a non-Integer value fails the cast.
        Integer serial1 = params[1] != null ? (Integer) params[1] : null;

        Account belongAccount = AccountProxy.getInstance().getCurrentAccount();

        // With no signed-in account the task is still built, with a null access token.
        String accessToken = belongAccount != null ? belongAccount.getAccessToken() : null;

        // 1001 and 1201 are the same codes that createMeasure (uploads) and deleteRecord
        // (deletions) set as action flags.
        String sourcePackedUp = ((UrinalysisCache) getModel()).getSourcePacked(1001);
        String sourcePackedDel = ((UrinalysisCache) getModel()).getSourcePacked(1201);

        // The download count is fixed at zero, and "ua" is the same tag the share flow saves as
        // measure_type.
        Integer downloadCount = 0;
        return new SynchronizationCacheTask<Urinalysis>(null, accessToken, this, "ua", sourcePackedUp,
                sourcePackedDel, null, downloadCount, serial1);
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // The reload runs after the base handling, so the list reflects the new account.
        loadFromCache();
    }

    /**
     * One entry per month as filled by rebuildStatistics; index i matches getChildren().get(i).
     */
    public List<MeasureStatistical> getGroups() {
        List<MeasureStatistical> measureStatisticalList = ((UrinalysisCache) getModel()).getGroupData();
        return measureStatisticalList;
    }

    public List<List<Urinalysis>> getChildren() {
        List<List<Urinalysis>> lost = ((UrinalysisCache) getModel()).getChildData();
        return lost;
    }

    /**
     * 重新整理历史统计
     */
    public void rebuildStatistics(long dateFormat) {
        ((UrinalysisCache) getModel()).clearChildData();
        ((UrinalysisCache) getModel()).clearGroupData();

        // dateFormat is an epoch time in milliseconds, while getFirstMeasureTime is in seconds.
        Calendar calNow = Calendar.getInstance();
        Calendar calSelect = Calendar.getInstance();
        calSelect.setTimeInMillis(dateFormat);
        int selectYear = calSelect.get(Calendar.YEAR);
        // The zero-based month plus one gives 1 to 12.
        int selectMonth = calSelect.get(Calendar.MONDAY) + 1;

        // This is null when no first measurement exists; both lists then stay cleared and only
        // notifyChanged runs.
        Integer startMonth = getStartMonth(dateFormat);
        /**
         * 如果一个月测量的数据都没有，什么都不做
         */
        if (startMonth != null) {
            List<HashMap<String, String>> returnHashMap = getStatListByYear(selectYear);
            if (returnHashMap != null && returnHashMap.size() > 0) {
                // For a past year the walk starts at December instead of the selected month, e.g.
                // March 2022 chosen in 2024 with first data in July 2021 gives start month 1 and
                // months 12 down to 1.
                if (calNow.get(Calendar.YEAR) > selectYear) {
                    selectMonth = 12;
                }
                // Months run newest first, e.g. May of this year with first data in February gives
                // May, April, March, February, each group followed by its month's records.
                for (int i = selectMonth; i >= startMonth; i--) {
                    addMonthStatistic(returnHashMap, selectYear, i);
                    addMonthData(i, selectYear);
                }
            }
        }

        // This runs even when nothing was added, so views clear after the last record is deleted.
        notifyChanged();
    }

    /**
     * Gives the month (1 to 12) where history starts in the selected year: the first measurement's
     * month if that is the same year, otherwise January; null when there is no first measurement.
     */
    private Integer getStartMonth(long dateFormat) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(dateFormat);
        Calendar calendarFirstTime = Calendar.getInstance();
        Integer startMonth = null;
        if (getFirstMeasureTime() == null) {
            return null;
        } else {
            // The stored first time is in seconds, so it is scaled to milliseconds.
            calendarFirstTime.setTimeInMillis(getFirstMeasureTime() * 1000);
            if (calendarFirstTime.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
                startMonth = calendarFirstTime.get(Calendar.MONTH) + 1;
            } else {
                startMonth = 1;
            }
        }
        return startMonth;
    }

    /**
     * The month bounds come from DateUtils on an unpadded "year-month" string such as "2023-7"; if
     * no stat row matches the month, both counts stay unset.
     */
    private void addMonthStatistic(List<HashMap<String, String>> stringStringHashMap, int year, int month) {
        MeasureStatistical measureStatistical = new MeasureStatistical();
        measureStatistical.setMeasureMonth(DateUtils.formatMonth(month));
        measureStatistical.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + month));
        measureStatistical.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + month));
        // The reversed index reads element size-1-i, so rows are visited in list order and the
        // last row matching the month wins; a non-numeric "month" throws NumberFormatException.
        for (int i = stringStringHashMap.size() - 1; i >= 0; i--) {
            if (Integer.valueOf(stringStringHashMap.get(stringStringHashMap.size() - 1 - i).get("month")) == month) {
                measureStatistical.setMeasureSumTimes(stringStringHashMap.get(stringStringHashMap.size() - 1 - i)
                        .get("all_count"));
                measureStatistical.setMeasureExceptionTimes(stringStringHashMap.get(stringStringHashMap.size() - 1 - i)
                        .get("exception_count"));
            }
        }
        ((UrinalysisCache) getModel()).addGroupDataItem(measureStatistical);
    }

    /**
     * The empty list is replaced by the cache result, which is appended as is so the child list
     * grows in step with the group list.
     */
    private void addMonthData(int month, int year) {
        List<Urinalysis> urinalyses = new ArrayList<Urinalysis>();
        urinalyses = getMonthlyData(year, month);
        ((UrinalysisCache) getModel()).addChildDataItem(urinalyses);
    }

    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        return ((UrinalysisCache) getModel()).readStatListByYear(year);
    }

    public List<Urinalysis> getMonthlyData(Integer year, Integer month) {
        return ((UrinalysisCache) getModel()).readMonthlyAllData(year, month);
    }

    public Urinalysis getByMeasureUID(String uid) {
        return ((UrinalysisCache) getModel()).queryForMeasureUID(uid);
    }

    /**
     * The value is in seconds; getStartMonth treats null as no records.
     */
    public Long getFirstMeasureTime() {
        return ((UrinalysisCache) getModel()).readFirstMeasureTime();
    }

    /**
     * 将传入记录的记录号合并到缓存中的同一测量记录，并更新同步标识。
     *
     * @param urinalysis 传入的测量记录
     * @return 缓存中更新后的测量记录
     */
    protected Urinalysis mergeUrinalysis(Urinalysis urinalysis) {

        // The base handling runs first and its result is discarded.
        super.resolveByMeasureUid(urinalysis);

        String measureUid = urinalysis.getMeasureUID();
        Integer recordId = urinalysis.getRecordID();
        // A cached record with this UID and a non-null incoming record ID are both required, since
        // each is dereferenced.
        Urinalysis original = ((UrinalysisCache) getModel()).queryForMeasureUID(measureUid);
        original.setRecordID(recordId.intValue());

        // 异常状态未设置时按规则重新计算
        Integer oldAbnormal = original.getAbnormal();
        // 0 counts as unset; computeStates only yields 1 or 2.
        if (oldAbnormal == null || oldAbnormal == 0)
            original.setAbnormal(MeasureRuleController.getInstance().findRule(original).getState());

        // State 2 and action 1000 replace the pending values set at creation (state 1, action
        // 1001).
        original.setStateFlag(2);
        original.setActionFlag(1000);
        return original;
    }

    /**
     * 删除测量记录，并重新整理历史统计。
     */
    public void deleteRecord(Urinalysis target, long measureTime, OnCompleteListener listener) {
        // A null target does nothing, and the listener is not called.
        if (null != target) {
            target.setBelongAccount(getAccount());

            // 更新标识位
            if (target.getRecordID() != null) {
                // A record with a server record ID is flushed with action 1201 for the sync task
                // to send as a deletion; one without is deleted from the cache outright.
                target.setStateFlag(1);
                target.setActionFlag(1201);
                target.invalidate();
                ((UrinalysisCache) getModel()).flush(target);
            } else {
                // 删除缓存数据
                ((UrinalysisCache) getModel()).delete(target);
            }

            ((UrinalysisCache) getModel()).remove(target);

            // The rebuild runs after removal so the month lists are reread without the record.
            rebuildStatistics(measureTime);

            // target.getId() must be non-null here.
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event",
                    target.getId().intValue(), 13);
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, target);

            if (listener != null) {
                // 11403 is reported only after statistics are rebuilt and events fired.
                listener.onComplete(11403, null);
            }
        }
    }

}
