/*
 * Drives the blood-pressure record screens on top of a paging controller. It builds a list or
 * history fragment by id, and it loads pages through a synchronization task that carries the
 * current account's access token. It also builds month-by-month statistics in its
 * BloodPressureCache model. loadStatistics clears the cache's group and child lists, then walks
 * one year's months from newest to oldest, adding one group entry and one child list per month so
 * the two lists stay index-aligned, and finally notifies listeners. syncBloodPressure and
 * deleteRecord set a record's state and action flags, and deleteRecord rebuilds the statistics and
 * refreshes afterwards.
 */
package com.sellarel.cloud.measure.bloodpressure.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureHistoryFragment;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureListFragment;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.rule.MeasureRuleController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BloodPressureRecordController extends PagingDataController {

    /**
     * The result is the stored copy found by measure UID, not the object passed in, so callers
     * must use the returned value.
     */
    @Override
    protected BaseIdDatabaseObject prepareMeasureData(BaseIdDatabaseObject object) {
        // syncBloodPressure calls super.prepareMeasureData itself, so this override must not call
        // it as well.
        return syncBloodPressure((BloodPressure) object);
    }

    /**
     * Id 4097 gives a list fragment bound back to this controller as its cache controller. Id 4106
     * starts a refresh and returns a history fragment. Any other id defers to the parent.
     */
    @Override
    protected Fragment createFragment(int id) {
        super.createFragment(id);
        Fragment mTargetFragment = null;
        switch (id) {
            case 4097:

                mTargetFragment = new BloodPressureListFragment();
                ((BloodPressureListFragment) mTargetFragment).setCacheController(this);

                break;
            case 4106:

                // The refresh is started and the history fragment is returned without waiting for
                // it; the callback only forwards to the base implementation.
                refresh(null, null, new TaskCallback() {
                    @Override
                    public void onPostExecute(int taskCode, TaskResult result) {
                        super.onPostExecute(taskCode, result);
                    }
                });

                mTargetFragment = new BloodPressureHistoryFragment();

                break;

            default:
                mTargetFragment = super.createFragment(id);
                break;
        }

        return mTargetFragment;
    }

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    /**
     * Every method in this class casts getModel() to BloodPressureCache, so an override of this
     * factory must keep returning that type.
     */
    protected BloodPressureCache createCache() {
        return new BloodPressureCache();
    }

    @Override
    protected BasePagingEntry toKey(BasePagingContent content) {
        // The paging key for a record is a DataItem built from its measure time only.
        return createDataItem((BloodPressure) content);
    }

    protected DataItem createDataItem(BloodPressure bloodPressure) {
        return new DataItem(bloodPressure.getMeasureTime());
    }


    @Override
    protected BaseLoadTask<BloodPressure> createLoadTask(
            Object... arg0) {

        // arg0 must have at least two elements. Index 1, when non-null, must be an Integer page
        // limit or the cast throws; index 0 is not read here.
        Integer pageLimit = null;
        if (arg0[1] != null) {
            pageLimit = (Integer) arg0[1];
        }

        Account loadData = AccountProxy.getInstance().getCurrentAccount();
        // With no current account, the task is created with a null access token.
        String accessToken = loadData != null ? loadData.getAccessToken() : null;

        return new SynchronizationCacheTask<BloodPressure>(
                null,
                accessToken,
                this,//PagingDataController
                "bp",
                ((BloodPressureCache) getModel()).getSourcePacked(1001),
                ((BloodPressureCache) getModel()).getSourcePacked(1201),
                null,
                null,
                pageLimit // 分页参数
        );
    }

    @Override
    protected void onAccountChanged(Account account) {
        // Base account handling runs first, then loadFromCache, so the reload happens after the
        // account switch.
        super.onAccountChanged(account);
        loadFromCache();
    }

    /**
     * 获取按月统计的分组数据
     */
    public List<MeasureStatistical> getGroups() {
        // Index i here and index i of getChildren() describe the same month, because
        // loadStatistics adds both in one loop.
        List<MeasureStatistical> measureSummary = ((BloodPressureCache) getModel()).getGroupData();
        return measureSummary;
    }

    /**
     * 获取每个月份对应的测量数据
     */
    public List<List<BloodPressure>> getChildren() {
        List<List<BloodPressure>> showContent = ((BloodPressureCache) getModel()).getChildData();
        return showContent;
    }


    /**
     * 初始化加载统计列表数据或者刷新
     */
    public void loadStatistics(long createdTime) {

        ((BloodPressureCache) getModel()).clearChildData();
        ((BloodPressureCache) getModel()).clearGroupData();

        Calendar currentCal = Calendar.getInstance();
        Calendar createdCal = Calendar.getInstance();
        createdCal.setTimeInMillis(createdTime);

        // Only the year of createdTime is covered, so the statistics never span more than one
        // year.
        int refreshYear = createdCal.get(Calendar.YEAR);//刷新节点
        int refreshMonth = createdCal.get(Calendar.MONTH);
        Integer firstMonth = getFirstMonthOfYear(createdTime);
        // Null means no measurement exists at all; the lists stay cleared, but listeners are still
        // notified below.
        if (firstMonth != null) {

            List<HashMap<String, String>> statList = null;
            statList = getStatListByYear(refreshYear);

            // A year with no statistics rows adds no months, even when firstMonth is set.
            if (statList != null && statList.size() > 0) {
                // Calendar.MONTH is 0-based, hence the +1. Example: a createdTime in April of the
                // current year gives 3 + 1 = 4, and with the first measurement in February of that
                // year the loop visits months 4, 3 and 2. A past year starts at 12.
                int monthTemp = (currentCal.get(Calendar.YEAR) > refreshYear) ? 12 : refreshMonth + 1;

                // Each pass adds exactly one group entry and one child list, newest month first,
                // which keeps index i of getGroups and getChildren on the same month.
                for (int i = monthTemp; i >= firstMonth; i--) {
                    //统计数据，有可能没有数据
                    addMonthStatistic(statList, refreshYear, i);
                    //获取合适的月份数据来填充
                    addChildData(i, refreshYear);
                }
            }
        }

        // Fires after an empty result too, so views drop the previous month list.
        notifyChanged();
    }

    /**
     * Returns the 1-based month where the loop stops: the first measurement's month when it falls
     * in createdTime's year, otherwise 1, or null when no measurement exists.
     */
    private Integer getFirstMonthOfYear(long createdTime) {

        Calendar createdCal = Calendar.getInstance();
        createdCal.setTimeInMillis(createdTime);
        Calendar firstCal = Calendar.getInstance();
        Integer firstMonth = null;
        if (this.getFirstMeasureTime() == null) {// 一条数据都没有，直接返回null，不需要去统计什么了
            firstMonth = null;
        } else {
            // The stored first measure time is multiplied by 1000, so it is treated as seconds and
            // converted to milliseconds for Calendar.
            firstCal.setTimeInMillis(this.getFirstMeasureTime() * 1000);
            if (firstCal.get(Calendar.YEAR) == createdCal.get(Calendar.YEAR)) {
                // 第一条数据在同一年，则从第一条数据所在的月份开始统计
                firstMonth = firstCal.get(Calendar.MONTH) + 1;
            } else {
                // 以前年份的数据则不需要考虑
                firstMonth = 1;
            }
        }

        return firstMonth;
    }

    /**
     * monthTemp is 1-based. The start and end strings come from a key built as year, a dash, and
     * the unpadded month.
     */
    private void addMonthStatistic(List<HashMap<String, String>> statList,
                                   int year, int monthTemp) {
        MeasureStatistical bloodGroup = new MeasureStatistical();
        bloodGroup.setMeasureMonth(DateUtils.formatMonth(monthTemp));

        String firstDayOfMonth = DateUtils.getMonthStart(year + "-" + monthTemp);
        String endDayOfMonth = DateUtils.getMonthEnd(year + "-" + monthTemp);
        bloodGroup.setMeasureMonthStart(firstDayOfMonth);
        bloodGroup.setMeasureMonthEnd(endDayOfMonth);

        //统计数据，可能没有数据
        for (int k = statList.size() - 1; k >= 0; k--) {
            // Every row's "month" value must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            if (Integer.valueOf(statList.get(statList.size() - 1 - k).get("month")).intValue() == monthTemp) {
                bloodGroup
                        .setMeasureSumTimes(statList.get(statList.size() - 1 - k)
                                .get("all_count"));
                bloodGroup
                        .setMeasureExceptionTimes(statList.get(statList.size() - 1 - k)
                                .get("exception_count"));
            }
        }
        ((BloodPressureCache) getModel()).addGroupDataItem(bloodGroup);
    }

    private void addChildData(int i, int refreshYear) {

        List<List<BloodPressure>> childData = new ArrayList<List<BloodPressure>>();
        List<BloodPressure> itemTodayData = null;
        // The child list appended here holds this month's records from getMonthlyData, matching
        // the group entry added just before.
        itemTodayData = getMonthlyData(refreshYear, i);
        ((BloodPressureCache) getModel()).addChildDataItem(itemTodayData);
    }

    /**
     * 根据传进来的年份来查询数据库
     *
     * @param currentYear
     * @return
     */
    public List<HashMap<String, String>> getStatListByYear(Integer currentYear) {
        // Rows are read by addMonthStatistic through the keys "month", "all_count" and
        // "exception_count", all as strings.
        List<HashMap<String, String>> statList = ((BloodPressureCache) getModel()).readStatListByYear(currentYear);
        return statList;
    }

    /**
     * 根据传进来的参数，返回组装好的数据
     *
     * @param year
     * @param month
     * @return
     */
    public List<BloodPressure> getMonthlyData(Integer year, Integer month) {

        // date[0] and date[1] are the bounds DateFormatUtil computes for the 1-based month, and
        // the cache returns the records between them.
        long[] date = DateFormatUtil.getMonthRange(year.intValue(), month.intValue());
        return ((BloodPressureCache) getModel()).retrieveData(date[0], date[1]);
    }


    public Long getFirstMeasureTime() {
        // Null when there are no records; getFirstMonthOfYear checks for this.
        return ((BloodPressureCache) getModel()).readFirstMeasureTime();
    }

    /***
     * 把当前数据放置到缓存中，等待数据同步
     *
     * @param bloodPressure 血压数据
     */
    protected BloodPressure syncBloodPressure(BloodPressure bloodPressure) {

        // The base preparation runs on the incoming object; after it, only the object's measure
        // UID and record id are used.
        super.prepareMeasureData(bloodPressure);

        String rootMeasureUID = bloodPressure.getMeasureUID();
        Integer recordId = bloodPressure.getRecordID();

        // The stored record with the same measure UID takes over the incoming record id and
        // becomes the result.
        BloodPressure saved = ((BloodPressureCache) getModel()).queryForMeasureUID(rootMeasureUID);
        saved.setRecordID(recordId);
        Integer originAbnormal = saved.getAbnormal();
        // An abnormal state that is already set (non-null and non-zero) is kept; a null or zero
        // value is replaced by the state of the rule that matches the record.
        if (originAbnormal == null || originAbnormal == 0) {
            saved.setAbnormal(MeasureRuleController.getInstance().findRule(saved).getState());
        }
        // The flags are set on the returned object only; this method does not flush it.
        saved.setStateFlag(2);
        saved.setActionFlag(1000);
        return saved;
    }

    /**
     * Does nothing for null data. A record that has a record id is kept, flagged with state 1 and
     * action 1201, and flushed; a record without one is deleted from storage. Either way it is
     * then removed from the cache, the statistics are rebuilt for createdTime's year, and a
     * refresh starts. Two property events follow, and the listener gets 11403.
     */
    public void deleteRecord(BloodPressure data, long createdTime,
                             OnCompleteListener completeListener) {
        if (data == null) {
            return;
        }
        // The owning account is set before the record is flushed or deleted.
        data.setBelongAccount(getAccount());

        if (data.getRecordID() != null) {
            data.setStateFlag(1);
            data.setActionFlag(1201);
            data.invalidate();
            ((BloodPressureCache) getModel()).flush(data);
        } else {
            ((BloodPressureCache) getModel()).delete(data);
        }

        ((BloodPressureCache) getModel()).remove(data);
        loadStatistics(createdTime);
        refresh(null, null, null);//刷新数据
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_my_modules", null, data);
        // getId().intValue() requires the record to have a non-null id here.
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_uselog_event", data.getId().intValue(), 1);

        if (completeListener != null) {
            completeListener.onComplete(11403, null);
        }
    }
}
