/*
 * Keeps the local fetal movement records in step with the server and builds the month-grouped
 * history. Before each page load, unless a measurement is running, refreshPage settles unfinished
 * records: those with no movements are deleted and the rest are marked for upload. createLoadTask
 * then packs the rows marked for add and for delete into one SynchronizationCacheTask. Records
 * coming back from the server are matched by measure UID in buildSyncRecord and marked as synced.
 * fillStatistics rebuilds the group and child lists for one year, newest month first. removeRecord
 * either flags a synced row for server deletion or drops an unsynced one locally, then refreshes
 * those lists.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.SynchronizationCacheTask;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementHistoryFragment;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.uselog.AccountAttached;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.dbtable.Rule;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class FetalMovementSyncController extends PagingDataController<FetalMovement, DataItem, FetalMovementCache> {

    @Override
    protected BaseIdDatabaseObject resolveByMeasureUid(BaseIdDatabaseObject intent) {
        FetalMovement target = (FetalMovement) intent;
        FetalMovement record = buildSyncRecord(target);

        return record;
    }

    @Override
    protected DataItem toKey(FetalMovement target) {
        // Paging keys are built from each record's measure time.
        return toPagingItem(target);
    }

    @Override
    protected boolean executeTask(int action, ProgressHandler progressHandler, PullToRefreshBase<?> pullRefresh, TaskCallback callback, TreeNode<DataItem> pagingTree, FetalMovement content) {
        // Pending records may be cleaned up before the page loads.
        return refreshPage(action, progressHandler, pullRefresh, callback, pagingTree, content);
    }

    @Override
    protected FetalMovementCache createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int fragmentFlag) {

        Fragment fragment;

        switch (fragmentFlag) {
            // Flag 4097 maps to the history fragment. Any other flag falls back to the parent's
            // fragment.
            case 4097:
                fragment = new FetalMovementHistoryFragment();
                break;
            default:
                fragment = super.createFragment(fragmentFlag);
                break;
        }
        return fragment;
    }

    protected FetalMovementCache createCache() {
        FetalMovementCache model = new FetalMovementCache();
        // Attaches the account that is current at creation. onAccountChanged reloads from the
        // cache when the account changes.
        model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return model;
    }

    protected DataItem toPagingItem(FetalMovement target) {
        return new DataItem(target.getMeasureTime());
    }

    protected boolean refreshPage(int action, ProgressHandler progressHandler, PullToRefreshBase<?> pullRefresh, TaskCallback callback, TreeNode<DataItem> pagingTree, FetalMovement collection) {
        // While the measuring flag is set, rows with action 1002 are left untouched, so a record
        // still being measured is neither deleted nor queued.
        if (!CloudApplication.isFetalMovementMeasuring) {
            processUnfinishedRecords();
        }
        return super.executeTask(action, progressHandler, pullRefresh, callback, pagingTree, collection);
    }

    /**
     * 处理未完成的胎动记录：没有胎动数据的删除，其余标记为待同步
     */
    protected synchronized void processUnfinishedRecords() {
        // Reads every row with action 1002. The method is synchronized on this controller, so two
        // refreshes cannot settle the same rows at the same time.
        List<FetalMovement> source = ((FetalMovementCache) getModel()).getSource(1002);
        if (source != null && source.size() > 0) {
            // i counts rows deleted for having no movements, and j counts rows settled without an
            // exception. Both only feed the log line.
            int i = 0;
            int j = 0;
            for (FetalMovement m : source) {
                try {
                    // A row with a null or empty movement list gets state 2 and action 1201. It is
                    // then deleted along with its account-attached entries, which are selected by
                    // account id, record id and 8.
                    if (m.getHmArray() == null || m.getHmArray().size() <= 0) {
                        //没有胎动数据，取消掉不要了
                        m.setStateFlag(2);
                        m.setActionFlag(1201);
                        new AccountAttached().delete(AccountAttached.buildSelection(AccountProxy
                                .getInstance().getCurrentAccount().getId(), m.getId().intValue(), 8));
                        ((FetalMovementCache) getModel()).delete(m);
                        ++i;
                    } else {
                        // Rows that have movements get state 1 and action 1001 and are flushed, so
                        // the next createLoadTask packs them as ADD entries.
                        m.setStateFlag(1);
                        m.setActionFlag(1001);
                        m.invalidate();
                        ((FetalMovementCache) getModel()).flush(m);
                    }
                    ++j;
                } catch (Exception e) {
                    // A failure on one row is printed, that row is left out of j, and the loop
                    // moves on.
                    e.printStackTrace();
                }
            }
            Logger.e("espresso", ">>>#胎动未完成状态有：" + source.size() + "--状态过滤成功：" + j + "个,其中数据为空不选择上传的个数：" + i + "个");
        }

    }

    @Override
    protected BaseLoadTask<FetalMovement> createLoadTask(Object... params) {
        //从外面传进来的参数中获取id
        Integer id = null;
        // params[1] may carry an Integer id that is passed to the task. A call with fewer than two
        // params throws.
        if (params[1] != null) {
            id = (Integer) params[1];
        }
        Account account = AccountProxy.getInstance().getCurrentAccount();
        // With no current account, the task gets a null token.
        String token = null;

        if (account != null) {
            token = account.getAccessToken();
        }

        // ADD carries rows with action 1001 and DELETE carries rows with action 1201. These are
        // set by processUnfinishedRecords and removeRecord.
        String packedAddEntry = ((FetalMovementCache) getModel()).getSourcePacked(1001);
        String packedDeleteEntry = ((FetalMovementCache) getModel()).getSourcePacked(1201);

        Logger.info("espresso", ">>>#" + this.getClass().getSimpleName() + "--->胎动同步数据(ADD):" + packedAddEntry);
        Logger.info("espresso", ">>>#" + this.getClass().getSimpleName() + "--->胎动同步数据(DELETE)" + packedDeleteEntry);
        return new SynchronizationCacheTask<>(null, token, this, "fm", packedAddEntry, packedDeleteEntry,
                null, null, id);

    }


    /**
     * 获取指定某年内各月的总记录条数以及异常记录条数
     */
    public List<HashMap<String, String>> getStatByYear(Integer year) {
        return ((FetalMovementCache) getModel()).readStatListByYear(year);
    }


    @Override
    protected void onAccountChanged(Account newAccount) {
        super.onAccountChanged(newAccount);
        loadFromCache();
    }

    /**
     * 在本地数据库中查找到对应的这条数据，并更新其记录ID与状态
     */
    protected FetalMovement buildSyncRecord(FetalMovement intent) {
        // The parent runs first. Then the local row with the same measure UID receives the
        // server's record id.
        super.resolveByMeasureUid(intent);

        String measureUID = intent.getMeasureUID();
        int recordID = intent.getRecordID();

        FetalMovement target = ((FetalMovementCache) getModel()).queryForMeasureUID(measureUID);
        target.setRecordID(recordID);

        Integer abnormal = target.getAbnormal();
        // An abnormal value of null or 0 is recomputed from the matching measure rule, and it
        // stays 0 when no rule is found.
        if (abnormal == null || abnormal == 0) {
            MeasureRuleController ruleController = MeasureRuleController.getInstance();
            Rule r = ruleController.findRule(target);
            target.setAbnormal(r == null ? 0 : r.getState());
        }

        // State 2 with action 1000 takes the row out of the 1001 and 1201 sets that createLoadTask
        // packs.
        target.setStateFlag(2);
        target.setActionFlag(1000);

        return target;
    }

    @Deprecated
    public List<MeasureStatistical> getGroupData4() {
        return ((FetalMovementCache) getModel()).getGroupData();
    }

    @Deprecated
    public List<List<FetalMovement>> getChildData4() {
        return ((FetalMovementCache) getModel()).getChildData();
    }


    public void fillStatistics(long opTime) {
        ((FetalMovementCache) getModel()).clearChildData();
        ((FetalMovementCache) getModel()).clearGroupData();
        // Both lists are cleared first, so a year with no records leaves them empty when
        // notifyChanged runs.
        Calendar calendar = Calendar.getInstance();
        Calendar cNow = Calendar.getInstance();
        calendar.setTimeInMillis(opTime);
        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;

        // A null start month means no first measure time is stored, so no items are built.
        Integer startMonth = getStartMonth(opTime);
        if (startMonth != null) {
            List<HashMap<String, String>> statList = getStatByYear(year);
            if (statList != null && statList.size() > 0) {
                // For a past year, the months run down from 12. For the current year they start at
                // opTime's month. For example, opTime in month 5 with the first record in month 2
                // of the same year builds months 5, 4, 3 and 2, in that order.
                int monthLength = cNow.get(Calendar.YEAR) > year ? 12 : month;
                for (int i = monthLength; i >= startMonth; i--) {
                    addGroupItem(statList, year, i);
                    addChildItems(i, year);
                }
            }
        }
        notifyChanged();
    }

    private Integer getStartMonth(long opTime) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(opTime);
        Calendar cStart = Calendar.getInstance();

        if (getFirstMeasureTime() == null) {
            return null;
        }
        // The first measure time is read in seconds and scaled to milliseconds for Calendar.
        Long firstMonth = getFirstMeasureTime() * 1000L;
        cStart.setTimeInMillis(firstMonth);
        // If the first record falls in a different year from opTime, the range starts at month 1.
        if (cStart.get((Calendar.YEAR)) == c.get((Calendar.YEAR))) {
            return cStart.get(Calendar.MONTH) + 1;
        } else {
            return 1;
        }
    }

    private void addGroupItem(List<HashMap<String, String>> statList, int year, int i) {
        MeasureStatistical item = new MeasureStatistical();

        item.setMeasureMonth(DateUtils.formatMonth(i));
        item.setMeasureMonthStart(DateUtils.getMonthStart(year + "-" + i));
        item.setMeasureMonthEnd(DateUtils.getMonthEnd(year + "-" + i));

        // x runs downward while the index statList.size() - 1 - x runs upward from 0, so the list
        // is scanned forward. The last row whose month equals i sets the counts, and a month with
        // no row keeps the item's defaults.
        for (int x = statList.size() - 1; x >= 0; x--) {
            if (Integer.valueOf(statList.get(statList.size() - 1 - x).get("month")).intValue() == i) {
                // 月条数
                item.setMeasureSumTimes(statList.get(statList.size() - 1 - x).get("all_count"));
                // 月异常条数
                item.setMeasureExceptionTimes(statList.get(statList.size() - 1 - x).get("exception_count"));
            }
        }
        ((FetalMovementCache) getModel()).addGroupDataItem(item);
    }

    private void addChildItems(int month, int year) {
        // Each month's records are added as one child list, in the same order as the group items.
        List<FetalMovement> monthlyAll = ((FetalMovementCache) getModel()).readMonthlyAllData(year, month);
        Logger.verbose("espresso", "fillChildData:(" + year + ":" + month + ")" + (monthlyAll != null ? monthlyAll.size() : 0));
        ((FetalMovementCache) getModel()).addChildDataItem(monthlyAll);
    }

    public Long getFirstMeasureTime() {
        return ((FetalMovementCache) getModel()).readFirstMeasureTime();
    }

    public FetalMovement queryByMeasureUID(String measureUID) {
        return ((FetalMovementCache) getModel()).queryForMeasureUID(measureUID);
    }

    public void removeRecord(FetalMovement targetMeasure, long operateTime, OnCompleteListener listener) {
        if (targetMeasure != null) {
            targetMeasure.setBelongAccount(getAccount());
            // A row that has a server record id is kept and flagged with state 1 and action 1201,
            // so the next sync sends it as a DELETE entry. A row that was never synced is deleted
            // locally at once.
            if (targetMeasure.getRecordID() != null) {
                //markedForDelete
                targetMeasure.setStateFlag(1);
                targetMeasure.setActionFlag(1201);
                targetMeasure.invalidate();
                ((FetalMovementCache) getModel()).flush(targetMeasure);
            } else {
                ((FetalMovementCache) getModel()).delete(targetMeasure);
            }
            ((FetalMovementCache) getModel()).remove(targetMeasure);
            // In both cases the record leaves the in-memory lists, then the statistics are rebuilt
            // for operateTime and the refresh events fire before the listener receives 11403.
            fillStatistics(operateTime);
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", targetMeasure.getId().intValue(), 8);

            if (listener != null) {
                listener.onComplete(11403, null);
            }
        }
    }


}
