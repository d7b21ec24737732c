/*
 * Lazily created singleton that stores settings for the measurement-result page in BaseDataStore
 * storage named "bpm_result_page", using the application as its context. Each setter reads every
 * stored value, changes one key and saves the whole map back. Readers pass a default that is
 * returned when the key is absent.
 */
package com.sellarel.cloud.base.bpmresult;

import android.content.Context;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.preference.BaseDataStore;

import java.util.HashMap;

/**
 * 解读测量结果的提示界面的配置
 */
public class BpmResultConfig extends BaseDataStore {

    private static BpmResultConfig instance;

    private BpmResultConfig() {

    }

    /**
     * Synchronized so that concurrent first calls still create one instance.
     */
    public static synchronized BpmResultConfig getInstance() {
        if (instance == null) {
            instance = new BpmResultConfig();
        }
        return instance;
    }

    @Override
    protected String getStorageName() {
        return "bpm_result_page";
    }

    @Override
    protected Context getContext() {
        return CloudApplication.getApplicationInstance();
    }

    public void setVersion(int version) {
        HashMap<String, Object> map = getAllValues();
        map.put("version", version);
        saveValues(map);
    }

    public int getVersion(int defaultVersion) {
        return getValue("version", Integer.valueOf(defaultVersion)).intValue();
    }

    /**
     * Stored under "show_counts"; neither getter here reads this key.
     */
    public void setShowCounts(int count) {
        HashMap<String, Object> map = getAllValues();
        map.put("show_counts", count);
        saveValues(map);
    }

    /**
     * 同样读取 version 的值
     */
    public int getVersionCompat(int defaultValue) {
        return getValue("version", Integer.valueOf(defaultValue)).intValue();
    }

}
