/*
 * Stores one alarm record as an ORMLite table row: an on/off flag, owning account, drug, alarm
 * code, time and period strings, start and finish dates, and a hint message. Nearly all accessors
 * read or write their field directly. setDrugId also overwrites the alarm code. getFinishData
 * turns a missing or all-zero finish date into a far-future date and saves it back into the field.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.bean.BaseIdDatabaseObject;

/**
 * 此表为闹铃表
 */
public class AlarmClockEntity extends BaseIdDatabaseObject {

    public static final String TAG = "AlarmClock";

    public static final String FIELD_ONOFF = "onOff";
    public static final String FIELD_STARTDATE = "start_date";
    public static final String FIELD_FINISHDATA = "finish_data";
    public static final String FIELD_PERIOD = "period";
    public static final String FIELD_MINUTE = "minute";
    public static final String FIELD_ACCOUNT_ID = "account_id";
    public static final String FIELD_ALARMCLOCKCODE = "alarmClockCode";
    public static final String FIELD_HOUR = "hour";
    public static final String FIELD_DRUG_ID = "drug_id";

    @DatabaseField
    private boolean onOff;

    @DatabaseField
    private String periodTimes;

    /**
     * The column takes its name from FIELD_ACCOUNT_ID, while other annotated fields without
     * columnName use ORMLite's default, the Java field name.
     */
    @DatabaseField(columnName = FIELD_ACCOUNT_ID)
    private int accountId;

    @DatabaseField
    private int alarmClockCode;

    @DatabaseField(columnName = FIELD_DRUG_ID)
    private int drugId;

    @DatabaseField
    private String hourMinutes;

    @DatabaseField
    private String startDate;

    @DatabaseField
    private String finishData;

    @DatabaseField
    private int period;

    @DatabaseField
    private String alarmHint;

    public int getDrugId() {
        return drugId;
    }

    /**
     * The alarm code is set to the drug id, so the order of calls matters: setAlarmClockCode(5)
     * followed by setDrugId(12) leaves the code at 12.
     */
    public void setDrugId(int id) {
        drugId = id;
        setAlarmClockCode(drugId);
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int id) {
        accountId = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String date) {
        startDate = date;
    }

    public String getFinishData() {
        // A null or empty value, or "0000-00-00", is replaced by "9999-12-29" and written back to
        // the field. Reading the date therefore changes the entity, and a later save stores the
        // replacement.
        if (TextUtils.isEmpty(finishData)) {
            finishData = "9999-12-29";
        } else if (TextUtils.equals("0000-00-00", finishData)) {
            finishData = "9999-12-29";
        }
        return finishData;
    }

    public void setFinishData(String date) {
        finishData = date;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int count) {
        period = count;
    }

    public int getAlarmClockCode() {
        return alarmClockCode;
    }

    public void setAlarmClockCode(int code) {
        alarmClockCode = code;
    }

    public boolean isOnOff() {
        return onOff;
    }

    /**
     * The argument is stored unchanged, so isOnOff returns exactly the value passed here.
     */
    public void setOnOff(boolean close) {
        onOff = close;
    }

    public String getHourMinutes() {
        return hourMinutes;
    }

    public void setHourMinutes(String arg) {
        hourMinutes = arg;
    }

    public String getPeriodTimes() {
        return periodTimes;
    }

    public void setPeriodTimes(String forDate) {
        periodTimes = forDate;
    }

    public String getAlarmHint() {
        return alarmHint;
    }

    public void setAlarmHint(String message) {
        alarmHint = message;
    }

}
