/*
 * Merges daily Extraneal summaries, weight entries and urine production into PdBean rows for a
 * list that pages backward, and builds one PdBean per calendar day for a month view. All four
 * caches are bound in the constructor to the account that is current at that moment. loadPdBeans
 * keeps a separate cursor per source, and a call with endTime equal to Long.MAX_VALUE restarts
 * them all; loadMonthBeans reads day by day and leaves the cursors alone.
 */
package com.sellarel.cloud.measure.extraneal.cache;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PdDataManager {

    private ExtranealCache extranealCache;
    private WeightCache weightCache;
    private UrinaryProductionCache urinaryProductionCache;
    private BloodPressureCache bloodPressureCache;

    /**
     * Millisecond upper bounds for the next page of each source: the oldest day loaded, left out
     * of the next page (read still returns a row stored at that very midnight). Long.MAX_VALUE
     * starts from the newest data.
     */
    private long extranealCursor = Long.MAX_VALUE;
    private long weightCursor = Long.MAX_VALUE;
    private long urinaryCursor = Long.MAX_VALUE;

    /**
     * Pads month and day to two digits, giving the eight-character day key that readOneDayDataNew
     * matches for a four-digit year.
     */
    private String dateKeyFormat = "%d%02d%02d";

    public PdDataManager() {
        Account account = AccountProxy.getInstance().getCurrentAccount();
        extranealCache = new ExtranealCache();
        weightCache = new WeightCache();
        urinaryProductionCache = new UrinaryProductionCache();
        bloodPressureCache = new BloodPressureCache();

        extranealCache.setAccountAttached(account);
        weightCache.setAccountAttached(account);
        urinaryProductionCache.setAccountAttached(account);
        bloodPressureCache.setAccountAttached(account);
    }

    /**
     * startTime is not used, and endTime only decides whether the cursors restart. Each source is
     * read from 0 up to its cursor, and TreeMap iteration returns the merged beans in ascending
     * key order.
     */
    public List<PdBean> loadPdBeans(long startTime, long endTime) {
        if (endTime == Long.MAX_VALUE) {
            extranealCursor = Long.MAX_VALUE;
            weightCursor = Long.MAX_VALUE;
            urinaryCursor = Long.MAX_VALUE;
        }
        List<PdBean> pdBeans = new ArrayList<PdBean>();
        List<Extraneal> extranealList = extranealCache.read(0, extranealCursor);
        List<WeightEntity> weightList = weightCache.read(0, weightCursor);
        List<UrinaryProduction> urinaryList = urinaryProductionCache.read(0, urinaryCursor);
        TreeMap<Long, PdBean> pdMap = new TreeMap<Long, PdBean>();
        //填入腹透数据
        int extranealSize = (extranealList == null) ? 0 : extranealList.size();
        for (int i = 0; i < extranealSize; i++) {
            PdBean pdBean = new PdBean();
            Extraneal extraneal = extranealList.get(i);
            // measureTime times 1000 is compared with the millisecond cursor; entries at or past
            // it belong to an earlier page.
            if (extraneal.getMeasureTime() * 1000 >= extranealCursor)
                continue;
            pdBean.setMeasureUID(extraneal.getMeasureUID());
            pdBean.setDrainage(extraneal.getUfv());
            pdMap.put(pdBean.getMeasureTime(), pdBean);
            // The cursor moves to the list's last entry only when that entry was not skipped, so
            // the next call reads from there back.
            if (i == extranealSize - 1) {
                extranealCursor = extraneal.getMeasureTime() * 1000;
            }
        }
        //填入体重数据
        int weightSize = (weightList == null) ? 0 : weightList.size();
        for (int i = 0; i < weightSize; i++) {
            WeightEntity weightEntity = weightList.get(i);
            if (weightEntity.getMeasureTime() * 1000 >= weightCursor)
                continue;
            // A weight whose measureTime matches an existing bean fills that bean's storeVolume;
            // otherwise the weight starts a bean of its own.
            PdBean pdBean = pdMap.get(weightEntity.getMeasureTime().longValue());
            if (pdBean != null)
                pdBean.setStoreVolume(weightEntity.getWeight().floatValue());
            else {
                pdBean = new PdBean();
                pdBean.setMeasureUID(weightEntity.getMeasureUID());
                pdBean.setStoreVolume(weightEntity.getWeight().floatValue());
                pdMap.put(pdBean.getMeasureTime(), pdBean);
            }

            if (i == weightSize - 1) {
                weightCursor = weightEntity.getMeasureTime() * 1000;
            }
        }
        //填入尿量数据
        int urinarySize = (urinaryList == null) ? 0 : urinaryList.size();
        for (int i = 0; i < urinarySize; i++) {
            UrinaryProduction urinaryProduction = urinaryList.get(i);
            if (urinaryProduction.getMeasureTime() * 1000 >= urinaryCursor)
                continue;
            // Urine production lands in inject, on a matching bean or on a new one.
            PdBean pdBean = pdMap.get(urinaryProduction.getMeasureTime().longValue());
            if (pdBean != null)
                pdBean.setInject(urinaryProduction.getUrinaryProduction().intValue());
            else {
                pdBean = new PdBean();
                pdBean.setMeasureUID(urinaryProduction.getMeasureUID());
                pdBean.setInject(urinaryProduction.getUrinaryProduction().intValue());
                pdMap.put(pdBean.getMeasureTime(), pdBean);
            }
            if (i == urinarySize - 1) {
                urinaryCursor = urinaryProduction.getMeasureTime() * 1000;
            }
        }

        for (Long aLong : pdMap.keySet()) {
            pdBeans.add(pdMap.get(aLong));
        }
        return pdBeans;
    }

    /**
     * Builds one bean for each day from 1 to getDaysInMonth. Each takes that day's first weight
     * and blood pressure, readOneDayUp as inject, getUfv of the day's entries as drainage, and the
     * entries themselves as records. Missing weight or pressure leaves those fields unset.
     */
    public List<PdBean> loadMonthBeans(int year, int month) {
        List<PdBean> pdBeans = new ArrayList<PdBean>();
        int maxdays = DateUtils.getDaysInMonth(year, month);
        for (int i = 1; i <= maxdays; i++) {
            PdBean pdBean = new PdBean();
            String date = String.format(dateKeyFormat, year, month, i);
            WeightEntity entity = weightCache.readOneDayFirst(date);
            BloodPressure bloodPressure = bloodPressureCache.readOneDayFirst(date);
            int urinaryProduction = urinaryProductionCache.readOneDayUp(date);
            List<Extraneal> extranealList = extranealCache.readOneDayDataNew(date);
            int ufv = extranealCache.getUfv(extranealList);
            pdBean.setMeasureUID(date + "000000");
            if (entity != null)
                pdBean.setStoreVolume(entity.getWeight().floatValue());
            pdBean.setInject(urinaryProduction);
            pdBean.setDrainage(ufv);
            if (bloodPressure != null) {
                pdBean.setMaxPressure(bloodPressure.getHigh().floatValue());
                pdBean.setMinPressure(bloodPressure.getLow().floatValue());
            }
            pdBean.setRecords(extranealList);
            pdBeans.add(pdBean);
        }
        return pdBeans;
    }
}
