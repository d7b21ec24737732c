/*
 * Creates, updates and deletes locally stored fetal movement records through a FetalMovementCache
 * bound to the current account. createRecord writes an in-progress row with no movements and
 * returns it as read back from the database. appendRecord later finds that row by measure UID and
 * fills in the end time, movement times, click count, duration and hourly average. deleteRecord
 * removes a row and fires a refresh event for it.
 */
package com.sellarel.cloud.measure.fetalmovement.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.List;

public class FetalMovementRecordController extends BaseController {

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    public FetalMovementRecordController() {
        // Binds the current account at construction. onAccountChanged re-binds the cache if the
        // account changes later.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 删除本地测量记录，本地操作
     */
    public void deleteRecord(FetalMovement record) {
        // Any exception from the delete or the event is printed and swallowed, so the caller gets
        // no result either way.
        try {
            ((FetalMovementCache) getModel()).delete(record);
            PropertyCenter.getInstance().firePropertyChange("property_refresh_uselog_event", record.getId().intValue(),
                    8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAccountChanged(Account newAccount) {
        super.onAccountChanged(newAccount);
        ((FetalMovementCache) getModel()).setAccountAttached(newAccount);
    }

    /**
     * 创建一条胎动记录，即尚未录入胎动进入数据库中
     */
    public FetalMovement createRecord(long recordBeginTime) {
        FetalMovement lastFetalMovement = new FetalMovement();
        lastFetalMovement.setMeasureUID(MeasureUtil.createMeasureUID());
        lastFetalMovement.setDivider(false);
        lastFetalMovement.setBelongAccount(getAccount());
        // Without an account, the creator id is 0.
        lastFetalMovement.setDataCreateID(getAccount() == null ? 0 : getAccount().getId());
        lastFetalMovement.setStateFlag(1);
        // Action 1002 marks the record as unfinished. FetalMovementSyncController.processUnfinishedRecords
        // later deletes such rows if they have no movements, or queues them for upload.
        lastFetalMovement.setActionFlag(1002);
        lastFetalMovement.setLocation(CloudLocationClient.getInstance().getLocation());
        lastFetalMovement.setTestCreateData(false);
        lastFetalMovement.setRecordBeginTime(recordBeginTime);

        // In this controller, convertByte and invalidate are called before every flush.
        lastFetalMovement.convertByte();
        lastFetalMovement.invalidate();

        ((FetalMovementCache) getModel()).flush(lastFetalMovement);

        // The row is read back by measure UID so the caller gets the instance that carries the
        // database id, which deleteRecord's event uses.
        FetalMovement queryForMeasureUID = ((FetalMovementCache) getModel()).queryForMeasureUID(lastFetalMovement);
        Logger.e("espresso", "获取到存入数据库后的胎动值：" + queryForMeasureUID.getId());
        queryForMeasureUID.setForceParse(true);
        return queryForMeasureUID;
    }

    /**
     * 存储当前测量结果
     *
     * @param lastFetalMovement 创建好的胎动对象
     * @param recordEndTime     测量结束时间(ms)
     * @param hmTimeList        胎动数据
     * @param hmClickCount      胎动点击次数
     * @param save              未使用
     * @return 更新后的胎动对象
     */
    public FetalMovement appendRecord(FetalMovement lastFetalMovement, long recordEndTime, int hmClickCount, List<Integer> hmTimeList, boolean save) {
        FetalMovement rFetalMovement;
        // A null input is returned as null with nothing written.
        if (lastFetalMovement == null) {
            Logger.debug("espresso", ">>>#appendFetalMovement lastFetalMovement胎动对象还未创建成功，开发跟进");
            rFetalMovement = lastFetalMovement;
        } else {
            // If no row has this measure UID, for example after deleteRecord, the method returns
            // null and writes nothing.
            if (((FetalMovementCache) getModel()).queryForMeasureUID(lastFetalMovement.getMeasureUID()) == null) {
                Logger.debug("espresso", ">>>#appendFetalMovement 未找到胎动对象，已经删除或者未创建");
                return null;
            }
            lastFetalMovement.setForceParse(true);
            rFetalMovement = ((FetalMovementCache) getModel()).queryForMeasureUID(lastFetalMovement.getMeasureUID());
            rFetalMovement.setForceParse(true);
            // The end time is set on every found row but only flushed when movement times exist.
            // Otherwise the returned object carries an end time that the stored row lacks.
            rFetalMovement.setRecordEndTime(recordEndTime);

            if (hmTimeList != null && hmTimeList.size() != 0) {
                // Duration is in whole seconds, computed from the millisecond begin and end times
                // and truncated.
                rFetalMovement.setMeasureDuration((int) ((rFetalMovement.getRecordEndTime() - rFetalMovement.getRecordBeginTime()) / 1000));
                rFetalMovement.setHmArray(hmTimeList);
                rFetalMovement.setHmClickCount(hmClickCount);
                Logger.e("espresso", ">>>#lastFetalMovement.setHmArray(hmTimeList);");
                // The average is movements per hour. For example, begin 0 and end 1,800,000 ms
                // give 1800 s, and 3 movements give 3 / (1800 / 3600.0) = 6. A zero duration
                // yields 0 instead of a division.
                rFetalMovement.setAvgFetal(rFetalMovement.getMeasureDuration() > 0 ? (int) (hmTimeList.size() / (rFetalMovement.getMeasureDuration() / 3600.0)) : 0);
                rFetalMovement.convertByte();
                rFetalMovement.invalidate();

                ((FetalMovementCache) getModel()).flush(rFetalMovement);
                Logger.debug("espresso", ">>>#the fetal movement：" + rFetalMovement.getHmArray() + "， duraton is ：" + rFetalMovement.getMeasureDuration() / 3600.0 + "hours,the average is ：" + rFetalMovement.getAvgFetal());
            } else {
                Logger.debug("espresso", ">>>#没有胎动数据，不需要保存");
            }
        }

        return rFetalMovement;
    }

    protected FetalMovementCache createCache() {
        // Used by createModel, and attaches the account that is current at creation time.
        FetalMovementCache model = new FetalMovementCache();
        model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return model;
    }

}
