/*
 * Collects dialysis figures for display: inject and drainage volumes, a store volume, a pressure
 * pair and the Extraneal records behind them, all filled through setters. getTotal and
 * getPressureText turn the stored numbers into display values and fall back to sentinels when
 * nothing has been recorded.
 */
package com.sellarel.cloud.measure.extraneal.bean;

import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.data.bean.dbtable.Rule;

import java.util.List;
import java.util.Map;

public class PdBean extends BaseMeasureData {

    private int inject;

    /**
     * Null until setRecords is called.
     */
    private List<Extraneal> records;

    private float storeVolume;
    private float maxPressure;
    private float minPressure;
    private int drainage;

    public int getInject() {
        return this.inject;
    }

    public void setInject(int inject) {
        this.inject = inject;
    }

    public float getStoreVolume() {
        return this.storeVolume;
    }

    public void setStoreVolume(float storeVolume) {
        this.storeVolume = storeVolume;
    }

    public int getDrainage() {
        return this.drainage;
    }

    public void setDrainage(int drainage) {
        this.drainage = drainage;
    }

    @Override
    public void toMap(Map<String, String> jsonMap) {

    }

    @Override
    public boolean isHealthState() {
        return false;
    }

    @Override
    public String getMeasureName() {
        return null;
    }

    @Override
    public List<Rule> getRulesCollects() {
        return null;
    }

    /**
     * Returns Integer.MIN_VALUE as a no-data marker only when both inject and drainage are 0;
     * otherwise it returns their sum, e.g. 2000 and 2100 give 4100. A single zero side still
     * counts, so 0 and 1800 give 1800.
     */
    public int getTotal() {
        if (this.getInject() == 0 && this.getDrainage() == 0) {
            return Integer.MIN_VALUE;
        }
        return this.getInject() + this.getDrainage();
    }

    public List<Extraneal> getRecords() {
        return this.records;
    }

    public void setRecords(List<Extraneal> records) {
        this.records = records;
    }

    public void setMaxPressure(float maxPressure) {
        this.maxPressure = maxPressure;
    }

    public void setMinPressure(float minPressure) {
        this.minPressure = minPressure;
    }

    /**
     * Truncates each float to int and joins them, e.g. 120.7 and 80.2 give "120/80". When the two
     * sum to zero or less, as when both are still 0, it shows "--" instead.
     */
    public String getPressureText() {
        if (this.maxPressure + this.minPressure <= 0) {
            return "--";
        } else {
            return (int) this.maxPressure + "/"
                    + (int) this.minPressure;
        }
    }

}
