/*
 * Maps one measurement row with drainage, inject, type, time and duration values onto database
 * columns through ORMLite, and builds such rows from server JSON. createExtranealList walks a JSON
 * array and calls createExtraneal for each element. createExtraneal attaches the account, then
 * prease copies every present, non-null key onto the object and sets state flag 2. getUfv is
 * derived from drainage and inject. The base-class hooks are stubbed here, returning false, null
 * or nothing.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.bean.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Extraneal extends BaseMeasureData {

    /**
     * These column names are also the JSON keys that prease reads for drainage and inject.
     */
    public static final String FIELD_VALUE1 = "value1";
    public static final String FIELD_VALUE2 = "value2";

    @DatabaseField(columnName = FIELD_VALUE1)
    private int drainage;
    @DatabaseField(columnName = FIELD_VALUE2)
    private int inject;
    /**
     * The constants for these three columns are declared further down. They are compile-time
     * constants, so the annotations can use them before their declaration. prease uses the same
     * strings as JSON keys.
     */
    @DatabaseField(columnName = FIELD_VALUE_TYPE)
    private int extranealType;

    @DatabaseField(columnName = FIELD_VALUE_TIME)
    private String inTime;
    @DatabaseField(columnName = FIELD_VALUE_DURATION)
    private double storeTime;

    private static final String FIELD_VALUE_TYPE = "value_type";
    private static final String FIELD_VALUE_TIME = "value_time";
    private static final String FIELD_VALUE_DURATION = "value_duration";
    /**
     * 透析数据的标记
     */
    public static final String TAG = "df";

    /**
     * Every instance, including each one built by parsing, carries TAG from construction.
     */
    public Extraneal() {
        setTag(TAG);
    }

    public int getExtranealType() {
        return extranealType;
    }

    public void setExtranealType(int extranealType) {
        this.extranealType = extranealType;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public double getStoreTime() {
        return storeTime;
    }

    public void setStoreTime(double storeTime) {
        this.storeTime = storeTime;
    }

    public int getDrainage() {
        return drainage;
    }

    /**
     * Returns drainage minus inject, or -1 when drainage is negative, whatever inject holds.
     * Example: drainage 1200, inject 1000 gives 200. Drainage 800, inject 1000 gives -200.
     * Drainage -5 gives -1.
     */
    public int getUfv() {

        if (getDrainage() < 0) {
            return -1;
        } else {
            return getDrainage() - getInject();
        }
    }

    public void setDrainage(int drainage) {

        this.drainage = drainage;
    }

    public int getInject() {
        return inject;
    }

    public void setInject(int inject) {
        this.inject = inject;
    }

    @Override
    public boolean isHealthState() {
        return false;
    }

    /**
     * Callers get null here and from getRulesCollects, so they must handle a null result.
     */
    @Override
    public String getMeasureName() {

        return null;
    }

    @Override
    public List<Rule> getRulesCollects() {

        return null;
    }

    @Override
    public void toMap(Map<String, String> attr) {

    }

    /**
     * 创建腹透历史列表
     */
    public static List<Extraneal> createExtranealList(JSONArray data, Account account) {

        List<Extraneal> list = new ArrayList<Extraneal>();

        // getJSONObject throws if an element is not an object, which ends the loop early. Objects
        // built before that point stay in the returned list.
        try {
            for (int i = 0; i < data.length(); i++) {
                list.add(createExtraneal(data.getJSONObject(i), account));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 创建腹透数据
     */
    private static Extraneal createExtraneal(JSONObject data, Account account) {

        Extraneal extraneal = new Extraneal();
        // The account is set before parsing because prease never touches it.
        extraneal.setBelongAccount(account);
        return prease(data, extraneal);
    }

    /**
     * Fills the given object in place and returns that same object. A key that is missing or null
     * leaves the current value unchanged. A value of the wrong type throws, which skips every
     * later key and the state flag, and the partly filled object is still returned.
     */
    public static Extraneal prease(JSONObject d, Extraneal extraneal) {

        try {
            if (d.has("recordid") && !d.isNull("recordid")) {
                extraneal.setRecordID(d.getInt("recordid"));
            }
            if (d.has("measureuid") && !d.isNull("measureuid")) {
                extraneal.setMeasureUID(d.getString("measureuid"));
            }
            if (d.has("source") && !d.isNull("source")) {
                extraneal.setSource(d.getString("source"));
            }
            if (d.has("readme") && !d.isNull("readme")) {
                extraneal.setReadme(d.getString("readme"));
            }
            if (d.has("x") && !d.isNull("x")) {
                extraneal.setX(d.getDouble("x"));
            }
            if (d.has("y") && !d.isNull("y")) {
                extraneal.setY(d.getDouble("y"));
            }
            if (d.has("z") && !d.isNull("z")) {
                extraneal.setZ(d.getDouble("z"));
            }
            if (d.has("state") && !d.isNull("state")) {
                extraneal.setAbnormal(d.getInt("state"));
            }
            if (d.has("uptime") && !d.isNull("uptime")) {
                extraneal.setUptime(d.getLong("uptime"));
            }

            if (d.has("value1") && !d.isNull("value1")) {
                extraneal.setDrainage(d.getInt("value1"));
            }
            if (d.has("value2") && !d.isNull("value2")) {
                extraneal.setInject(d.getInt("value2"));
            }

            if (d.has(FIELD_VALUE_TYPE) && !d.isNull(FIELD_VALUE_TYPE)) {
                extraneal.setExtranealType(d.getInt(FIELD_VALUE_TYPE));
            }

            if (d.has(FIELD_VALUE_TIME) && !d.isNull(FIELD_VALUE_TIME)) {
                extraneal.setInTime(d.getString(FIELD_VALUE_TIME));
            }

            if (d.has(FIELD_VALUE_DURATION) && !d.isNull(FIELD_VALUE_DURATION)) {
                extraneal.setStoreTime(d.getDouble(FIELD_VALUE_DURATION));
            }

            // Reached only when every key above parsed without a JSONException.
            extraneal.setStateFlag(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extraneal;
    }

    @Override
    public String toString() {

        // Only this class's own fields are printed. Values held by the base class, such as the
        // record ID or uptime, do not appear.
        return "Extraneal{" +
                "drainage=" + drainage +
                ", inject=" + inject +
                ", extranealType=" + extranealType +
                ", inTime='" + inTime + '\'' +
                ", storeTime=" + storeTime +
                '}';
    }

}
