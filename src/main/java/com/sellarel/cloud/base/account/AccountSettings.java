/*
 * Stores per-account preferences on top of BaseDataStore, with one storage per account id. The
 * singleton names its storage after an explicitly set account or, when none is set, after
 * AccountProxy's current account. Most setters read the whole map with getAllValues, put one key
 * and write the map back with saveValues. Getters call getValue with a default whose type selects
 * the stored type.
 */
package com.sellarel.cloud.base.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;
import com.sellarel.mcloud.preference.BaseDataStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号配置
 */
public class AccountSettings extends BaseDataStore {

    /**
     * While null, getStorageName falls back to the current account on every call, so the storage
     * follows account switches.
     */
    private Account account = null;

    private AccountSettings() {
    }

    protected static AccountSettings instance;

    public static synchronized AccountSettings getInstance() {
        if (instance == null)
            instance = new AccountSettings();
        return instance;
    }

    /**
     * Drops the static singleton so the next getInstance builds a new one with no explicit
     * account; the old object keeps its account field.
     */
    public void release() {
        if (instance != null)
            instance = null;
    }

    // 未设置时使用当前账号
    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    protected String getStorageName() {
        // For example, package "p" with account id 42 gives "p_account.configuration.42". Throws
        // IllegalArgumentException when there is neither an explicit account nor a current one.
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getPackageName());
        sb.append("_account.configuration.");

        if (account == null) {
            // getCurrentAccount may run the account restoration in AccountProxy.getCacheController
            // before it returns.
            Account account = AccountProxy.getInstance().getCurrentAccount();
            if (account == null)
                throw new IllegalArgumentException("account is null");
            sb.append(account.getId());
        } else {
            sb.append(account.getId());
        }

        return sb.toString();
    }

    @Override
    protected Context getContext() {
        return CloudApplication.getApplicationInstance().getApplicationContext();
    }

    /**
     * InfoDialog是否弹出提示
     */
    public boolean isInfoDialogShown() {
        // Defaults to true when the key was never saved.
        return getValue("showInfoDialog", true);
    }

    public void setInfoDialogShown(boolean show) {
        HashMap<String, Object> kv = getAllValues();
        kv.put("showInfoDialog", show);
        saveValues(kv);
    }

    public void setPreFillInQuestionnaire(int preFillInQuestionnaire) {
        HashMap<String, Object> kv = getAllValues();
        kv.put("pre_fill_in_questionnaire", preFillInQuestionnaire);
        saveValues(kv);
    }

    public void setAccountFlag(int flag) {
        HashMap<String, Object> kv = getAllValues();
        kv.put("account_flag", flag);
        saveValues(kv);
    }

    /**
     * <p>
     * 存档选中的检测项到本地
     * <p>
     * 以分号隔开
     */
    public void setCheckedInspect(List<String> checkedList) {
        HashMap<String, Object> kv = getAllValues();
        StringBuilder checkedString = new StringBuilder("");
        // Each item gets a trailing semicolon, so ["a","b"] is stored as "a;b;" and an empty list
        // as "".
        for (String string : checkedList) {
            checkedString.append(string).append(";");
        }
        kv.put("checked_inspect", checkedString.toString());
        saveValues(kv);

    }

    /**
     * <p>
     * 得到选中的检测项
     * <p>
     * 以分号隔开
     *
     * @return 选中的检测项列表
     */
    public List<String> getCheckedInspect() {
        String checkedString = getValue("checked_inspect", "");
        List<String> checkedList = new ArrayList<String>();
        // A value without a semicolon yields an empty list. split drops the trailing empty piece,
        // so "a;b;" reads back as ["a","b"].
        if (!TextUtils.isEmpty(checkedString) && checkedString.contains(";")) {
            String[] parts = checkedString.split(";");
            for (String string : parts) {
                checkedList.add(string);
            }
        }
        return checkedList;
    }

    public void saveHealthProfiles(List<QAHealth> healthProfiles) {
        if (healthProfiles != null) {
            HashMap<String, Object> kv = getAllValues();

            // Each profile's key and value become one entry, so a later profile with the same key
            // overwrites an earlier one.
            for (QAHealth health : healthProfiles) {
                kv.put(health.getProfileidKey(), health.getProfileidValue());
            }
            saveValues(kv);
        }
    }

    public void saveExts(Account account) {
        JSONObject object = account.getExtsJSON();
        HashMap<String, Object> kv = getAllValues();
        // Keys from the exts JSON overwrite stored ones. An empty object saves the map unchanged
        // and adds no manage_scheme default. A JSONException stops the copy partway, yet the
        // partly filled map is still saved.
        if (object.length() > 0) {
            Iterator<String> keyIterator = object.keys();
            try {
                while (keyIterator.hasNext()) {
                    String key = keyIterator.next();
                    kv.put(key, object.get(key));
                }

                if (kv.containsKey("manage_scheme") == false) {
                    // 没有数据时使用默认值
                    kv.put("manage_scheme", "--");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        saveValues(kv);
    }

    public int getAccountFlag() {
        // Returns 5 when no flag was saved.
        return getValue("account_flag", 5);
    }

    /**
     * <p>
     * 糖尿病
     *
     * @param isSickDiabetes 默认值
     * @return 是:true, 否:false
     */
    public boolean isSickDiabetes(boolean isSickDiabetes) {
        // The boolean default becomes "y" or "n", so a missing key reads back as the default; a
        // stored "Y" also counts as true.
        return getValue("sick_diabetes", isSickDiabetes ? "y" : "n").toLowerCase(Locale.CHINA).equals("y");
    }

    public void setBpAutoPlay(boolean autoPlay) {
        HashMap<String, Object> kv = getAllValues();
        kv.put("account_flag_bp_autoplay", autoPlay);
        saveValues(kv);
    }

    /**
     * 血压播放
     */
    public boolean isBpAutoPlay(boolean defaultValue) {
        return getValue("account_flag_bp_autoplay", defaultValue);
    }

    /**
     * 是否还是旧的信息完善流程
     */
    public boolean isLegacyVersion() {
        int perfectVersion = getValue("account_flag_perfect_version", 1);
        int renewVersion = 1;
        // With renewVersion fixed at 1, this is true only when the stored version is 0 or lower;
        // the default of 1 gives false.
        return renewVersion > perfectVersion;
    }

    /**
     * 闹钟主id
     */
    public void setClockPrimaryId(int primaryId) {
        HashMap<String, Object> kv = getAllValues();
        kv.put("clock_primary_id", primaryId);
        saveValues(kv);
    }

    public int getClockPrimaryId() {
        // -1 means no clock primary id has been saved.
        return getValue("clock_primary_id", -1);
    }

    /**
     * 标签版本号
     */
    public void setTagVersion(String version) {
        // Unlike the other setters, this passes saveValues a map holding only this key, not the
        // full map from getAllValues.
        HashMap<String, Object> kv = new HashMap<>();
        kv.put("KEY_TAG_VERSION", version);
        saveValues(kv);
    }

    public String getTagVersion() {
        return getValue("KEY_TAG_VERSION", "-1");
    }

    /**
     * 预存透析处方、预存时间
     */
    public void setExtranealPrescription(ExtranealRecipeResponse prescription) {
        Gson gson = new Gson();
        HashMap<String, Object> kv = getAllValues();
        kv.put("extraneal_prescription", gson.toJson(prescription));
        // The save time is stored as milliseconds since the epoch in a long, matching the long
        // default read back in getExtranealPrescriptionTime.
        kv.put("extraneal_prescription_time", new Date().getTime());
        saveValues(kv);
    }

    public ExtranealRecipeResponse getExtranealPrescription() {
        Gson gson = new Gson();
        String json = getValue("extraneal_prescription", "");
        // The default is "" rather than null, so this branch runs even when nothing was saved, and
        // Gson is then given the empty string.
        if (json != null) {
            return gson.fromJson(json, ExtranealRecipeResponse.class);
        }
        return null;
    }

    public long getExtranealPrescriptionTime() {
        // The default must be a long so the value is read as a Long.
        return getValue("extraneal_prescription_time", (long) 0);
    }

    public void clearExtranealPrescription() {
        HashMap<String, Object> kv = getAllValues();
        kv.put("extraneal_prescription", "");
        kv.put("extraneal_prescription_time", (long) 0);
        // Clearing writes "" and 0 instead of removing the keys.
        saveValues(kv);
    }

    /**
     * LONG 数据支持
     */

    public void setLong(String key, Long value) {
        HashMap<String, Object> kv = getAllValues();
        kv.put(key, value);
        saveValues(kv);
    }

    public Long getLong(String key) {
        // The long default of -1 makes getValue read the key as a Long, and -1 marks a missing
        // key.
        return getValue(key, (long) -1);
    }

    public String getManageScheme() {
        // Uses the same "--" default that saveExts writes when the exts lack manage_scheme.
        return getValue("manage_scheme", "--");
    }

}
