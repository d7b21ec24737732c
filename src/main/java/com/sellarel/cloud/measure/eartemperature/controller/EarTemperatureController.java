/*
 * Pages ear temperature records and builds the monthly statistics for the history views, reading
 * everything through an EarTemperatureCache. createLoadTask packs cached records by action flag
 * into a synchronisation task: 1001 for new records and 1201 for deleted ones. After an upload,
 * resolveByMeasureUid finds the cached row by measure UID, copies the returned record ID, fills in
 * the abnormal state and marks the row with state 2 and action 1000. refreshStatistics clears the
 * cache's group and child lists and refills them month by month, newest first, so that group i and
 * child list i describe the same month. deleteRecord either flags an uploaded record for deletion
 * or removes a local-only one, then rebuilds the statistics and reloads.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureHistoryFragment;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureHistoryFragment2;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Paging controller of the ear temperature records; its list page (4097) is an
 * EarTemperatureHistoryFragment using this controller.
 */
public class EarTemperatureController extends PagingDataController<EarTemperature, DataItem, EarTemperatureCache> {

    @Override
    protected DataItem toKey(EarTemperature content) {
        // Records are keyed by their measure time.
        return toTimelineItem(content);
    }

    @Override
    protected EarTemperatureCache createModel() {
        // Each call builds a new, empty EarTemperatureCache through createCache.
        return createCache();
    }

    @Override
    protected BaseIdDatabaseObject resolveByMeasureUid(BaseIdDatabaseObject entity) {
        // Replaces the uploaded entity with the cached row that prepareForSave returns, so callers
        // get the stored copy rather than the argument.
        return prepareForSave((EarTemperature) entity);

    }

    @Override
    protected Fragment createFragment(int viewType) {

        switch (viewType) {
            // Only the 4097 fragment is given this controller; the 4106 fragment is created
            // without it, and other view types fall back to the base class.
            case 4097:
                EarTemperatureHistoryFragment listFragment = new EarTemperatureHistoryFragment();
                listFragment.setCacheController(this);
                return listFragment;
            case 4106:
                return new EarTemperatureHistoryFragment2();
            default:
                return super.createFragment(viewType);
        }
    }

    protected EarTemperatureCache createCache() {
        return new EarTemperatureCache();
    }

    protected DataItem toTimelineItem(EarTemperature earTemperature) {
        return new DataItem(earTemperature.getMeasureTime());
    }

    @Override
    protected BaseLoadTask<EarTemperature> createLoadTask(Object... params) {
        // params must hold at least two elements, and params[1], when not null, must be an
        // Integer; otherwise an ArrayIndexOutOfBoundsException or ClassCastException is thrown.
        Integer month = params[1] != null ? (Integer) params[1] : null;
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account the task gets a null token.
        String token = account != null ? account.getAccessToken() : null;
        // 1001 matches the action flag createTemperature sets on new records; 1201 matches the
        // flag deleteRecord sets on uploaded records being deleted.
        String source = ((EarTemperatureCache) getModel()).getSourcePacked(1001);
        String deletedSource = ((EarTemperatureCache) getModel()).getSourcePacked(1201);
        return new SynchronizationCacheTask<EarTemperature>(null, token, this, "et", source, deletedSource, null, null,
                month);
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // After the base handling, the list is reloaded from the cache for the new account.
        loadFromCache();
    }

    /**
     * 根据年份获取体温统计列表
     *
     * @param year
     */
    public List<HashMap<String, String>> getStatListByYear(Integer year) {
        return ((EarTemperatureCache) getModel()).readStatListByYear(year);
    }

    /**
     * 从数据库获取某年某月的体温数据
     *
     * @param year
     * @param month
     */
    public List<EarTemperature> getMonthlyData(Integer year, Integer month) {
        return ((EarTemperatureCache) getModel()).readMonthlyAllData(year, month);
    }


    /**
     * 根据微报告id获取模型实例
     *
     * @param id
     */
    public EarTemperature findByMeasureUID(String id) {
        return ((EarTemperatureCache) getModel()).queryForMeasureUID(id);
    }

    protected EarTemperature prepareForSave(EarTemperature entity) {
        // The base handling runs before the cached row is looked up and changed.
        super.resolveByMeasureUid(entity);

        final String measureUID = entity.getMeasureUID();
        // getRecordID is boxed, and unboxing here throws if the uploaded entity carries no record
        // ID.
        final int recordId = entity.getRecordID();

        // A cached row must exist for this UID, because target is used without a null check.
        EarTemperature target = ((EarTemperatureCache) getModel()).queryForMeasureUID(measureUID);
        target.setRecordID(recordId);

        Integer abnormal = target.getAbnormal();
        // A stored abnormal value other than 0 is kept; a null or 0 value is recomputed from the
        // rule that MeasureRuleController finds for the row.
        if (abnormal == null || abnormal == 0) {
            abnormal = MeasureRuleController.getInstance().findRule(target).getState();
            target.setAbnormal(abnormal);
        }

        // State 2 with action 1000 replaces the 1 and 1001 set at creation, so the row is no
        // longer packed as a new upload source.
        target.setStateFlag(2);
        target.setActionFlag(1000);

        return target;
    }

    public List<MeasureStatistical> getGroups() {
        return ((EarTemperatureCache) getModel()).getGroupData();
    }

    public List<List<EarTemperature>> getChildren() {
        return ((EarTemperatureCache) getModel()).getChildData();
    }


    /**
     * Example: a target in the current year's month 5, with the first measurement in that same
     * year's month 3, gives months 5, 4 and 3. A target in an earlier year starts at 12 and runs
     * down to the first measured month if that year holds the first measurement, or down to 1
     * otherwise.
     */
    public void refreshStatistics(long targetTime) {
        ((EarTemperatureCache) getModel()).clearChildData();
        ((EarTemperatureCache) getModel()).clearGroupData();

        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(targetTime);

        int year = target.get(Calendar.YEAR);
        int startMonth = target.get(Calendar.MONTH) + 1;

        // A null result (no first measure time) leaves both lists empty.
        Integer firstIndex = getStartMonth(targetTime);
        if (firstIndex != null) {
            List<HashMap<String, String>> stats = getStatListByYear(year);
            // A year without statistics also leaves both lists empty.
            if (stats != null && stats.size() > 0) {
                // Past years are shown for all twelve months
                if (now.get(Calendar.YEAR) > year) {
                    startMonth = 12;
                }
                while (startMonth >= firstIndex) {
                    addMonthlyStatistic(stats, year, startMonth);
                    addMonthlyChildData(startMonth, year);
                    startMonth--;
                }
            }
        }

        // Observers are notified even when nothing was added.
        notifyChanged();
    }

    private Integer getStartMonth(long targetTime) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(targetTime);
        Calendar first = Calendar.getInstance();
        if (getFirstMeasureTime() == null) {
            return null;
        }
        // The first measure time is stored in seconds
        first.setTimeInMillis(getFirstMeasureTime() * 1000);
        // Example: a first measurement in March of the target's year returns 3; a first
        // measurement in any other year returns 1.
        return (first.get(Calendar.YEAR) == now.get(Calendar.YEAR)) ? (first.get(Calendar.MONTH) + 1) : 1;
    }

    private void addMonthlyStatistic(List<HashMap<String, String>> stats, int year, int startMonth) {
        MeasureStatistical statistical = new MeasureStatistical();
        statistical.setMeasureMonth(DateUtils.formatMonth(startMonth));
        // The string is year + "-" + month without zero padding; for example, month 5 gives a
        // string ending in "-5".
        statistical.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + startMonth));
        statistical.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + startMonth));
        // (size - 1) - i runs from 0 up to size - 1, so this is a forward scan. A later matching
        // entry overwrites an earlier one, and with no match the counts stay unset. Each "month"
        // value must parse as an integer.
        for (int i = (stats.size() - 1); i >= 0; i--) {
            if (Integer.valueOf(stats.get((stats.size() - 1) - i).get("month")) == startMonth) {
                statistical.setMeasureSumTimes(stats.get((stats.size() - 1) - i).get("all_count"));
                statistical.setMeasureExceptionTimes(stats.get((stats.size() - 1) - i).get("exception_count"));
            }
        }
        ((EarTemperatureCache) getModel()).addGroupDataItem(statistical);
    }

    private void addMonthlyChildData(int startMonth, int year) {
        List<EarTemperature> subEarTemperatures = new ArrayList<>();
        // The month's records are added right after its group item, which keeps child list i
        // aligned with group i.
        subEarTemperatures = getMonthlyData(year, startMonth);
        ((EarTemperatureCache) getModel()).addChildDataItem(subEarTemperatures);
    }


    public Long getFirstMeasureTime() {
        return ((EarTemperatureCache) getModel()).readFirstMeasureTime();
    }


    /**
     * A null item does nothing, and the listener is not called.
     */
    public void deleteRecord(EarTemperature timelineItem, long targetTime, final OnCompleteListener deleteListener) {
        if (timelineItem != null) {
            timelineItem.setBelongAccount(getAccount());
            // A record that has a server ID is flagged with action 1201 and flushed, so the next
            // createLoadTask packs it as a deleted source. A local-only record is deleted from the
            // cache directly.
            if (timelineItem.getRecordID() != null) {
                timelineItem.setStateFlag(1);
                timelineItem.setActionFlag(1201);
                timelineItem.invalidate();
                ((EarTemperatureCache) getModel()).flush(timelineItem);
            } else {
                ((EarTemperatureCache) getModel()).delete(timelineItem);
            }
            ((EarTemperatureCache) getModel()).remove(timelineItem);
            // Statistics are rebuilt for targetTime after the item leaves the cache, so the
            // deleted record is no longer counted.
            refreshStatistics(targetTime);


            refresh(null, null, null);
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
            // The item's getId must be non-null here, because intValue is called on it.
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", timelineItem.getId().intValue(), 3);

            // The listener gets 11403 only after the cache update, the statistics rebuild and the
            // events.
            if (deleteListener != null)
                deleteListener.onComplete(11403, null);


        }
    }
}
