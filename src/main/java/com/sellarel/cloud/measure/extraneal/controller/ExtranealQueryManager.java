/*
 * Answers dialysis summary queries by delegating to one PdDataManager created with this manager:
 * time ranges go to loadPdBeans and ID ranges to loadMonthBeans.
 */
package com.sellarel.cloud.measure.extraneal.controller;

import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.cache.PdDataManager;

import java.util.List;

public class ExtranealQueryManager {

    private PdDataManager cache = new PdDataManager();

    public PdDataManager getCache() {
        return this.cache;
    }

    public List<PdBean> queryByTimeRange(long startTime, long endTime) {
        return this.getCache().loadPdBeans(startTime, endTime);
    }

    public List<PdBean> queryByIdRange(int startId, int endId) {
        return this.getCache().loadMonthBeans(startId, endId);
    }

}
