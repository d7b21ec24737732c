/*
 * Holds one dose entry of a medication plan: a weekday, a time stored as hour*100+minute, an
 * amount, a repeat period and a display mode. Static helpers turn JSON text, arrays and objects
 * into lists of items, either through parse(String), then parse(JSONArray), then
 * parse(JSONObject), or through the frequency-aware pair that also sets the period. Other helpers
 * reduce a list to dose strings, weekdays or a same-dose check. Items can be written back to JSON
 * or passed through a Parcel, and each format carries a different subset of fields. On a
 * JSONException a stack trace is printed and whatever was built so far is returned.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药计划 item
 */
public class MedicationAddPlanItem implements Parcelable, Serializable {
    
    /**
     * Frequency codes read only by parse(JSONObject, int), which maps each one to an EVERY_
     * period. The numbers 13 to 16 also appear among the EVERY_ constants, so a bare int doesn't
     * show which set it belongs to.
     */
    public static final int MEDICATION_FREQUENCY_1_TIME_EVERYDAY = 1;// "每日1次";
    public static final int MEDICATION_FREQUENCY_2_TIMES_EVERYDAY = 2;// "每日2次";
    public static final int MEDICATION_FREQUENCY_3_TIMES_EVERYDAY = 3;// "每日3次";
    public static final int MEDICATION_FREQUENCY_4_TIMES_EVERYDAY = 4;// "每日4次";
    public static final int MEDICATION_FREQUENCY_1_TIME_2_DAYS = 5;// "2天1次";
    public static final int MEDICATION_FREQUENCY_1_TIME_1_WEEK = 13;// "每周1次";
    public static final int MEDICATION_FREQUENCY_2_TIMES_1_WEEK = 14;// "每周2次";
    public static final int MEDICATION_FREQUENCY_3_TIMES_1_WEEK = 15;// "每周3次";
    public static final int MEDICATION_FREQUENCY_1_TIME_2_WEEKS = 16;// "2周1次";
    public static final int MEDICATION_FREQUENCY_1_TIME_3_WEEKS = 17;// "3周1次";
    public static final int MEDICATION_FREQUENCY_1_TIME_4_WEEKS = 18;// "4周1次";
    
    /**
     * Returned in slot 1 of the array from isSettingAllDosesSame.
     */
    public static final int ALL_DOSES_SAME = 20; // 所有剂量相同
    public static final int NOT_ALL_DOSES_SAME = 21; // 剂量不全相同

    /**
     * Chosen by the JSON parsers: a week of -1 gives SHOW_TIMES, and any other week, including the
     * default 0, gives SHOW_WEEK.
     */
    public static final int SHOW_TIMES = 30; // 页面显示时几次几片的形式
    public static final int SHOW_WEEK = 31; // 页面显示时周一到周日的形式
    
    /**
     * Weekdays numbered 1 to 7, starting with Monday.
     */
    public static final int MON = 1; // 周一
    public static final int TUE = 2; // 周二
    public static final int WED = 3; // 周三
    public static final int THU = 4; // 周四
    public static final int FRI = 5; // 周五
    public static final int SAT = 6; // 周六
    public static final int SUN = 7; // 周日
    
    /**
     * Period values stored in everyWhat; only the frequency-aware parse sets them, and otherwise
     * everyWhat stays 0.
     */
    public static final int EVERY_DAY = 11;
    public static final int EVERY_WEEK = 12;
    public static final int EVERY_2_DAYS = 13;
    public static final int EVERY_2_WEEKS = 14;
    public static final int EVERY_3_WEEKS = 15;
    public static final int EVERY_4_WEEKS = 16;

    /**
     * The JSON parsers treat -1 as "no weekday", which makes the item show as a times-per-day
     * entry.
     */
    private int week; // 周几
    // 时间，hour * 100 + min
    private int time;
    // 消耗数量
    private float num;

    private int everyWhat;  //用药周期，EVERY_DAY 等
    
    /**
     * showWhat 值可以为 SHOW_TIMES | SHOW_WEEK
     */
    private int showWhat;
    
    public MedicationAddPlanItem() {
    }
    
    /**
     * Returns {period, sameness}: the period comes from the first item only, and sameness is
     * ALL_DOSES_SAME unless some later num differs from the first one. A null or empty list gives
     * {-1, -1}, and a single item gives ALL_DOSES_SAME. Example: nums 1.0, 1.0, 0.5 give {first
     * item's everyWhat, NOT_ALL_DOSES_SAME}, and the loop stops at the 0.5.
     */
    public static int[] isSettingAllDosesSame(List<MedicationAddPlanItem> list){
        
        int [] ret = new int[2];
        ret[0] = -1;
        ret[1] = -1;
        
        if(CollectionUtils.isEmpty(list)){
            return ret;
        }
        
        float value = -1;
        int every = EVERY_DAY;
        
        int same = ALL_DOSES_SAME;
        for(int i=0; i<list.size(); i++){
            MedicationAddPlanItem item = list.get(i);
            if(i == 0){
                every = item.getEveryWhat();
                value = item.getNum();
                continue;
            }
            
            Float f2 = item.getNum();
            // Float.compareTo is exact, with no tolerance, so 0.5 and 0.50001 count as different
            // doses.
            if(f2.compareTo(value) != 0){
                same = NOT_ALL_DOSES_SAME;
                break;
            }
        }
        
        ret[0] = every;
        ret[1] = same;
        
        return ret;        
    }
    
    /**
     * A null or empty list gives a one-element array holding "" rather than an empty array, so the
     * result always has at least one entry. Otherwise entry i is getDose() of item i.
     */
    public static String[] obtainAllDose(List<MedicationAddPlanItem> list) {
        
        String[] allDose = new String[]{""};
        
        if(CollectionUtils.isEmpty(list)){
            return allDose;
        } else {
            allDose = new String[list.size()];
        }
                
        for(int i=0; i<list.size(); i++){
            MedicationAddPlanItem item = list.get(i);
            allDose[i] = item.getDose();
        }
        
        return allDose;
    }
    
    /**
     * Like obtainAllDose, a null or empty list gives the one-element array {-1} instead of an
     * empty one.
     */
    public static int[] obtainAllWeek(List<MedicationAddPlanItem> list){
        int[] allWeek;
                
        if(CollectionUtils.isEmpty(list)){
        	allWeek = new int[]{-1};
            return allWeek;
        } else {
            allWeek = new int[list.size()];
        }
                
        for(int i=0; i<list.size(); i++){
            MedicationAddPlanItem item = list.get(i);
            allWeek[i] = item.getWeek();
        }
        
        return allWeek;
    }

    /**
     * 将 JSONArray 转换为 list
     *
     * @param json A JSONArray represent the MedicationAddPlanItem list.
     * @return A List represent the MedicationAddPlanItem list.
     */
    public static List<MedicationAddPlanItem> parse(JSONArray json){
        // An element that is an empty JSONObject makes parse(JSONObject) return null, and that
        // null is added to the list. If getJSONObject fails partway, the loop ends and the items
        // parsed so far are returned.
        List<MedicationAddPlanItem> list = new ArrayList<>();
        if(null == json || json.length() == 0){
            return list;
        }else{
            try {
                for(int i=0; i<json.length(); i++){
                    list.add(parse(json.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    /**
     * Same as parse(JSONArray), but each item also gets its everyWhat derived from the shared
     * frequency code.
     */
    public static List<MedicationAddPlanItem> parse(JSONArray json, int frequency){
        List<MedicationAddPlanItem> list = new ArrayList<>();
        if(null == json || json.length() == 0){
            return list;
        }else{
            try {
                for(int i=0; i<json.length(); i++){
                    list.add(parse(json.getJSONObject(i), frequency));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return list;
        }
    }
    
    /**
     * Returns null for a null or empty object. Missing or null keys keep their defaults (week 0,
     * time 0, num 0), and everyWhat is never set here, so it stays 0.
     */
    public static MedicationAddPlanItem parse(JSONObject json){
        MedicationAddPlanItem add = null;
        if(null != json && json.length() != 0){
            add = new MedicationAddPlanItem();
            try {
                if (json.has("week") && !json.isNull("week")) {
                    add.setWeek(json.getInt("week"));
                }
                if (json.has("time") && !json.isNull("time")) {
                    add.setTime(json.getInt("time"));
                }
                if (json.has("num") && !json.isNull("num")) {
                    // JSON numbers are read as double and narrowed to float, so values like 0.1
                    // keep only float precision.
                    add.setNum(Double.valueOf(json.getDouble("num")).floatValue());
                }
                // Runs after week is read, so an object with no week key gets week 0 and therefore
                // SHOW_WEEK.
                add.setShowWhat(add.getWeek() == -1 ? SHOW_TIMES : SHOW_WEEK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return add;
    }

    public static MedicationAddPlanItem parse(JSONObject json, int frequency){
        MedicationAddPlanItem add = null;
        if(null != json && json.length() != 0){
            add = new MedicationAddPlanItem();
            // The period is set before the fields are read, so it survives a JSONException below.
            // Examples: code 14 (twice a week) gives EVERY_WEEK, and code 5 gives EVERY_2_DAYS.
            // Any unlisted code, including 0, falls back to EVERY_DAY.
            switch (frequency){
                case MEDICATION_FREQUENCY_1_TIME_EVERYDAY:
                case MEDICATION_FREQUENCY_2_TIMES_EVERYDAY:
                case MEDICATION_FREQUENCY_3_TIMES_EVERYDAY:
                case MEDICATION_FREQUENCY_4_TIMES_EVERYDAY:
                    add.setEveryWhat(EVERY_DAY);
                    break;
                case MEDICATION_FREQUENCY_1_TIME_2_DAYS:
                    add.setEveryWhat(EVERY_2_DAYS);
                    break;
                case MEDICATION_FREQUENCY_1_TIME_1_WEEK:
                case MEDICATION_FREQUENCY_2_TIMES_1_WEEK:
                case MEDICATION_FREQUENCY_3_TIMES_1_WEEK:
                    add.setEveryWhat(EVERY_WEEK);
                    break;
                case MEDICATION_FREQUENCY_1_TIME_2_WEEKS:
                    add.setEveryWhat(EVERY_2_WEEKS);
                    break;
                case MEDICATION_FREQUENCY_1_TIME_3_WEEKS:
                    add.setEveryWhat(EVERY_3_WEEKS);
                    break;
                case MEDICATION_FREQUENCY_1_TIME_4_WEEKS:
                    add.setEveryWhat(EVERY_4_WEEKS);
                    break;
                default:
                    add.setEveryWhat(EVERY_DAY);
                    break;
            }

            try {
                if (json.has("week") && !json.isNull("week")) {
                    add.setWeek(json.getInt("week"));
                }
                if (json.has("time") && !json.isNull("time")) {
                    add.setTime(json.getInt("time"));
                }
                if (json.has("num") && !json.isNull("num")) {
                    add.setNum(Double.valueOf(json.getDouble("num")).floatValue());
                }
                add.setShowWhat(add.getWeek() == -1 ? SHOW_TIMES : SHOW_WEEK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return add;
    }
    
    /**
     * 将 MedicationAddPlanItem 转换为 json
     *
     * @return A JSONObject represent this MedicationAddPlanItem.
     */
    public JSONObject parse(){
        // Writes only week, time and num; everyWhat and showWhat are left out. A round trip
        // through JSON therefore loses everyWhat, while parse(JSONObject) derives showWhat again
        // from week.
        JSONObject object = new JSONObject();

        try {
            object.put("week", week);
            object.put("time", time);
            object.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }


    /**
     * 将 list 转换为 json
     */
    public static JSONArray parse(List<MedicationAddPlanItem> list){
        // Output order follows list order, one object per item, built by the instance parse().
        JSONArray array = new JSONArray();

        if(CollectionUtils.isEmpty(list)){
            return array;
        }else{
            for(int i=0; i<list.size(); i++){
                MedicationAddPlanItem add = list.get(i);
                array.put(add.parse());
            }
            return array;
        }
    }

    /**
     * 将 json 转换为 list
     *
     * @return A List represent the MedicationAddPlanItem list.
     */
    public static List<MedicationAddPlanItem> parse(String json){
        // A null or empty string, and text that isn't a JSON array, both give an empty list; the
        // latter also prints a stack trace.
        List<MedicationAddPlanItem> list = new ArrayList<>();

        if(!StringUtils.isEmpty(json)){
            JSONArray array;
            try {
                array = new JSONArray(json);
                list = parse(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
    
    
    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public int getEveryWhat() {
        return everyWhat;
    }

    public void setEveryWhat(int everyWhat) {
        this.everyWhat = everyWhat;
    }

    public int getShowWhat() {
        return showWhat;
    }

    public void setShowWhat(int showWhat) {
        this.showWhat = showWhat;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * 获取片剂数量
     */
    public String getDose(){
        // Prints a whole number when num is within 0.01 of its integer part, and the full float
        // otherwise. intValue truncates toward zero, so 2.004 gives "2" and 1.5 gives "1.5", but
        // 1.999 has a diff of 0.999 and gives "1.999" rather than "2".
        Float fDose = num;
        Float diff = Math.abs(fDose - fDose.intValue());
        if(diff < 0.01f){
            return fDose.intValue() + "";
        }
        return num + "";
    }
    
    /**
     * 获取时间字符串
     */
    public String getStrTime(){
    	// Decodes the hour*100+minute form: 830 gives hour 8 and minute 30, and 2359 gives 23 and
    	// 59. Each part goes to DateUtils.padTwoDigits.
    	int hour = time/100;
    	int min = time%100;
    	return DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(min);
    }
    
    /**
     * @return the time
     */
    public int getTime() {
        return time;
    }

    /**
     * @param hour
     * @param min
     */
    public void setTime(int hour, int min) {
        // Encodes with no range check: (8, 30) gives 830. A minute of 75 is stored as is and
        // decodes back as minute 75.
        this.time = (hour * 100) + min;
    }

    /**
     * @param time the time to set
     */
    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. showWhat isn't in the parcel,
     * so it is 0 on the received copy; adding a field means changing both methods the same way.
     */
    private MedicationAddPlanItem(Parcel in) {
    	setWeek(in.readInt());
        setTime(in.readInt());
        setNum(in.readFloat());
        setEveryWhat(in.readInt());
    }

    /**
     * Android's Parcelable contract uses this public static CREATOR field to rebuild items and
     * arrays of items from a Parcel.
     */
    public static final Creator<MedicationAddPlanItem> CREATOR = new Creator<MedicationAddPlanItem>() {

        @Override
        public MedicationAddPlanItem createFromParcel(Parcel source) {
            return new MedicationAddPlanItem(source);
        }

        @Override
        public MedicationAddPlanItem[] newArray(int size) {
            return new MedicationAddPlanItem[size];
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	// Order is week, time, num, everyWhat, and it must stay in step with the Parcel
    	// constructor.
    	dest.writeInt(getWeek());
        dest.writeInt(getTime());
        dest.writeFloat(getNum());
        dest.writeInt(getEveryWhat());
    }


}
