/*
 * Creates a fetal-heart recording in FetalHeartCache, appends heart-rate packets to it while the
 * recording runs, and deletes it on request. createRecord must run first, because appendWaveData
 * finds the stored row by the MeasureUID that createRecord gives it, and returns its argument when
 * no row matches. The account is read from AccountProxy when the controller is built and stamped
 * on new records.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.List;

/**
 * <pre>
 * <b>胎心数据控制器，对app上掌管数据层对象</b>
 *
 * 功能：
 * 	管理和Application共享的数据区域
 * 流程：
 * 代理模式，封装FetalHeartCache数据层。
 * </pre>
 */
@SuppressWarnings("rawtypes")
public class FetalHeartDataController extends BaseController {

    public FetalHeartDataController() {
        // The account is read once here and used by createRecord for ownership and for the creator
        // ID.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    protected FetalHeartCache createCache() {
        FetalHeartCache localData = new FetalHeartCache();
        localData.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return localData;
    }

    /**
     * <pre>
     *
     * 功能：
     * 	新建一条胎心记录，依赖外面设置的Account.
     * 流程：
     * 1. 绑定测量对象
     * 2. 保存到本地缓存区域
     * 3. 重新查询并返回保存后的记录
     * </pre>
     */
    public FetalHeart createRecord(String wavfilePath) {
        FetalHeart fetalHeartNew = new FetalHeart();
        fetalHeartNew.setMeasureUID(MeasureUtil.createMeasureUID());
        fetalHeartNew.setDivider(false);
        fetalHeartNew.setBelongAccount(getAccount());
        // With no account the creator ID falls back to 0.
        fetalHeartNew.setDataCreateID(getAccount() == null ? 0 : getAccount().getId());

        fetalHeartNew.setStateFlag(1);
        // New recordings start at state 1 with code 1002, the code
        // FetalHeartController.processUnfinishedRecords reads back to settle recordings that never
        // finished.
        fetalHeartNew.setActionFlag(1002);

        fetalHeartNew.setLocation(CloudLocationClient.getInstance().getLocation());

        fetalHeartNew.setRecordBeginTime(System.currentTimeMillis());
        fetalHeartNew.setWavAddress(wavfilePath);
        fetalHeartNew.setTestCreateData(false);
        // convertByte() comes before invalidate() and flush(), the same order appendWaveData uses.
        fetalHeartNew.convertByte();
        fetalHeartNew.invalidate();

        ((FetalHeartCache) getModel()).flush(fetalHeartNew);

        // 重新查询本地库中的记录
        fetalHeartNew = ((FetalHeartCache) getModel()).queryForMeasureUID(fetalHeartNew);

        // Returns the copy read back from the cache by MeasureUID, not the object built above.
        return fetalHeartNew;
    }

    /**
     * <pre>
     * 功能：
     * 	代理FetalHeartCache中的删除动作
     *
     * 流程：
     * 	删除失败时记录日志
     * </pre>
     */
    public void deleteFetalHeart(FetalHeart fetalheart) {
        // A delete count of 0 only logs a warning; the caller is not told.
        if (((FetalHeartCache) getModel()).delete(fetalheart) == 0) {
            Logger.warn(getClass().getSimpleName(), ">>>#删除胎心数据失败，开发跟进");
        }
    }

    /**
     * <pre>
     * 功能：
     * 将新一包胎心数据追加到本地记录上
     *
     * 流程：
     * 1. 依据MeasureUID查询本地记录
     * 2. 心率数组与时间数组长度一致时追加数据
     * 3. 最后一包时计算平均胎心，并标记为待上传
     * 4. 保存并返回更新后的记录
     * </pre>
     *
     * @param lastFetalHeart wavAbsAddress ,fetal array
     */
    public FetalHeart appendWaveData(FetalHeart lastFetalHeart, List<Integer> hrArray, List<Integer> hrTimeArray, boolean lastPackage) {
        if (lastFetalHeart == null) {
            Logger.warn(getClass().getSimpleName(), ">>>#appendFetalHeart lastFetalHeart胎心对象还未创建成功，开发跟进");
            // A null record is returned as it is, so the caller gets null back.
            return lastFetalHeart;
        }
        // 强制加载
        lastFetalHeart.setForceParse(true);

        // The new data goes into the stored row, not the caller's object; lastFetalHeart only
        // supplies the MeasureUID and the wav address.
        FetalHeart fetalHeart = ((FetalHeartCache) getModel()).queryForMeasureUID(lastFetalHeart.getMeasureUID());

        if (fetalHeart == null) {
            Logger.warn(getClass().getSimpleName(), ">>>#appendFetalHeart 未找到胎心对象，已经删除或者未创建");
            // With no stored row nothing is saved, and the caller's object comes back with only
            // the force-parse flag changed.
            return lastFetalHeart;
        }
        // 强制加载
        fetalHeart.setForceParse(true);

        fetalHeart.setWavAddress(lastFetalHeart.getWavAddress());
        fetalHeart.setRecordEndTime(System.currentTimeMillis());
        // Duration is whole seconds since the recording began, truncated: a begin of 1,000,000 ms
        // and an end of 1,125,900 ms give 125.
        fetalHeart.setMeasureDuration((int) ((fetalHeart.getRecordEndTime() - fetalHeart.getRecordBeginTime()) / 1000));

        List<Integer> array = fetalHeart.getHrArray();
        List<Integer> localHrTimeArray = fetalHeart.getHrTimeArray();

        // A packet whose two lists are null or differ in length is dropped. The end time and
        // duration set above are not saved, and the caller's object is returned; for example, 10
        // rates with 9 times returns lastFetalHeart.
        if (hrTimeArray == null || hrArray == null || hrTimeArray.size() != hrArray.size()) {
            return lastFetalHeart;
        }

        // 追加到本地已有的数组之后
        if (array != null) {
            if (hrArray != null) {
                array.addAll(hrArray);
            }
            hrArray = array;
        }

        if (localHrTimeArray != null) {
            if (hrTimeArray != null) {
                localHrTimeArray.addAll(hrTimeArray);
            }
            hrTimeArray = localHrTimeArray;
        }
        if (lastPackage) {
            // On the last packet the average covers every rate appended so far, and code 1001 lets
            // FetalHeartController.createLoadTask pack the record for upload.
            fetalHeart.setAvgFetal((int) MeasureUtil.average(hrArray));
            fetalHeart.setActionFlag(1001);
        }

        fetalHeart.setHrArray(hrArray);
        fetalHeart.setHrTimeArray(hrTimeArray);

        Logger.error(getClass().getSimpleName(), "组装完毕后：" + hrArray.size());
        fetalHeart.convertByte();

        Logger.error(getClass().getSimpleName(), "组装完毕后(json)：" + new String(fetalHeart.getBytes()));

        // 重新生效
        fetalHeart.invalidate();
        ((FetalHeartCache) getModel()).flush(fetalHeart);

        Logger.error(getClass().getSimpleName(),
                ">>>#appendFetalHeart hrArray：" + fetalHeart.getHrArray() + ",hrTimeArray："
                        + fetalHeart.getHrTimeArray() + "--duration:"
                        + fetalHeart.getMeasureDuration().intValue() / 60.0 + "minute，the average is ："
                        + fetalHeart.getAvgFetal());

        Logger.error(getClass().getSimpleName(), ">>>#new hascode:" + fetalHeart.hashCode());

        // Returns the updated stored row, which is a different object from lastFetalHeart.
        return fetalHeart;
    }
}
