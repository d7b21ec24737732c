/*
 * Reads and packs the hemodialysis measurements stored through ORMLite for the attached account.
 * getSource returns rows by action flag, and packAdd turns rows into JSON array text.
 * queryHemodialysesLast pages through records newest first, nearVal summarizes the newest one, and
 * read collects each recent day's latest record by calling readOneDayData once per day. Every
 * query narrows to the attached account's id. All but getSource skip actionFlag 1201, and
 * getSource, read and readOneDayData skip test-created rows.
 */
package com.sellarel.cloud.measure.hemodialysis.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HemodialysisCache extends MeasureDataController<Hemodialysis, DataItem> implements NearValue {

    @Override
    public List<Hemodialysis> getSource(Integer... actionFlags) {
        // Stays null when isValid() fails or the query throws, so callers get null rather than an
        // empty list in those cases.
        List<Hemodialysis> mClientList = null;
        if (isValid()) {
            try {
                Dao<Hemodialysis, Integer> dao = DatabaseManager.getHelper().getDao(Hemodialysis.class);
                QueryBuilder<Hemodialysis, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                // Conditions are chained with and(): same account, stateFlag 1, actionFlag among
                // the given flags and not test data; for example, flags 1 and 2 return only rows
                // whose actionFlag is 1 or 2.
                Where<Hemodialysis, Integer> where = queryBuilder.where();

                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("stateFlag", 1);
                where.and();
                where.in("actionFlag", (Object[]) actionFlags);
                where.and();
                where.eq("isTestCreateData", false);
                mClientList = dao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mClientList;
    }

    @Override
    public String packAdd(List<Hemodialysis> data) {
        String api = null;
        // A null or empty list returns null instead of "[]".
        if (data != null && data.size() != 0) {
            JSONArray array = new JSONArray();
            // A single JSONException abandons the whole batch and the method returns null, not a
            // partial array.
            try {
                for (Hemodialysis hemodialysis : data) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("measureuid", hemodialysis.getMeasureUID());
                    jsonObject.put("source", hemodialysis.getSource());
                    jsonObject.put("readme", hemodialysis.getReadme());
                    jsonObject.put("x", hemodialysis.getX());
                    jsonObject.put("y", hemodialysis.getY());
                    jsonObject.put("value1", hemodialysis.getValue1());
                    jsonObject.put("value2", hemodialysis.getValue2());
                    jsonObject.put("value3", hemodialysis.getValue3());
                    jsonObject.put("value_weight", hemodialysis.getValue_weight());
                    jsonObject.put("value_duration", hemodialysis.getValue_duration());
                    jsonObject.put("value_bp1", hemodialysis.getValue_bp1());
                    jsonObject.put("value_bp2", hemodialysis.getValue_bp2());
                    array.put(jsonObject);
                }
                api = array.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return api;
    }


    /**
     * Returns one page of the account's records, newest measureTimeHelp first, skipping actionFlag
     * 1201; for example, limit 20 and offset 40 give the 41st to 60th records. An SQLException
     * yields an empty list.
     */
    public List<Hemodialysis> queryHemodialysesLast(long limit, long offset) {
        List<Hemodialysis> list = new ArrayList<>();
        try {
            QueryBuilder<Hemodialysis, ?> qb = DatabaseManager.getHelper().getDao(Hemodialysis.class).queryBuilder();
            Where<Hemodialysis, ?> where = qb.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.notIn("actionFlag", 1201);
            qb.orderBy("measureTimeHelp", false);
            qb.limit(limit);
            qb.offset(offset);
            list = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a one-line summary of the newest qualifying record: value1, then "ml/min ", then its
     * date in yy-MM-dd form; returns null when the account has no such record.
     */
    @Override
    public String nearVal() {
        Hemodialysis hemodialysis = null;
        try {
            QueryBuilder<Hemodialysis, ?> qb = DatabaseManager.getHelper().getDao(Hemodialysis.class).queryBuilder();
            Where<Hemodialysis, ?> where = qb.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.notIn("actionFlag", 1201);
            qb.orderBy("measureTimeHelp", false);
            hemodialysis = qb.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (hemodialysis != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(String.valueOf(hemodialysis.getValue1())).append("ml/min ");
            String temp = null;
            try {
                // measureTimeHelp is parsed with the 14-digit yyyyMMddHHmmss pattern and
                // reformatted to two-digit year, month and day.
                temp = new SimpleDateFormat("yy-MM-dd").format(new SimpleDateFormat("yyyyMMddHHmmss").parse(hemodialysis.getMeasureTimeHelp()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            sb.append(temp);
            return sb.toString();
        }
        return null;
    }


    /**
     * Returns the latest record of each day, for up to 33 days, among records measured no later
     * than the start of endTime's day, ordered by measureTime descending; returns null when
     * isValid() fails or the query throws.
     */
    public List<Hemodialysis> read(long startTime, long endTime) {
        if (!isValid()) return null;
        // Subtracting the remainder floors each millisecond time to midnight UTC; for example,
        // 90000000 % 86400000 = 3600000, which gives 86400000, and that becomes 86400 seconds
        // below.
        long s = startTime - (startTime % 86400000L);
        long end = endTime - (endTime % 86400000L);

        //转为秒
        s = s / 1000L;
        end = end / 1000L;

        List<Hemodialysis> entities = new ArrayList<>();
        StringBuilder sql = new StringBuilder("");
        // Grouping by the first 8 characters of measureTimeHelp, its yyyyMMdd day, makes each
        // result row one day, and limit 33 caps the number of days.
        sql.append("select  substr(measureTimeHelp,1,8) ymd from Hemodialysis ")
                .append("where isTestCreateData=0  and master_account_id = " + getAccountAttached().getId()
                        + " and actionFlag <> 1201 ")
                .append(" and measureTime between 0 and " + end + " ")
                .append("group by ymd ").append("order by measureTime desc ").append("limit 33;");

        try {
            GenericRawResults<String[]> rawResultArray = DatabaseManager.getHelper().getDao(parameterizedClazz).queryRaw(sql.toString());
            if (rawResultArray != null) {
                for (String[] str : rawResultArray) {
                    if (str == null || TextUtils.isEmpty(str[0])) continue;
                    // Each day's rows come back newest first, so result.get(0) is that day's
                    // latest record.
                    List<Hemodialysis> result = readOneDayData(str[0]);
                    Hemodialysis entity = result.get(0);
                    if (entity != null) entities.add(entity);
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
        return entities;
    }

    public List<Hemodialysis> readOneDayData(String ymd) {
        StringBuilder sql = new StringBuilder("");
        // The outer select fixes the column order read below, putting measureUID at index 6 and
        // recordID at index 8, even though the inner select lists recordID first. ymd and ymdhms
        // are the first 8 and 14 characters of measureTimeHelp, used to pick the day and to sort
        // newest first.
        sql.append("select value1,value2,value3,value_weight,value_bp1,value_bp2,measureUID,id,recordID ").append(" from ( ").append("select value1,value2,value3,value_weight,value_bp1,value_bp2,recordID,measureUID,substr(measureTimeHelp , 1, 8 ) as ymd ")
                .append(",substr(measureTimeHelp , 1, 14) as ymdhms ").append(",id ").append(" from Hemodialysis ").append(" where isTestCreateData=0 ").append(" and master_account_id = " + getAccountAttached().getId()).append(" and actionFlag <> 1201 ").append(" and ymd = ?").append(" ) as wt ")
                .append(" order by wt.ymdhms desc;");

        List<Hemodialysis> entities = new ArrayList<Hemodialysis>();
        try {
            Dao<Hemodialysis, Integer> dao = DatabaseManager.getHelper().getDao(Hemodialysis.class);
            // The ymd argument is bound to the ? placeholder, while the account id is concatenated
            // into the SQL text.
            GenericRawResults<String[]> rawResultArray = dao.queryRaw(sql.toString(), ymd);
            for (String[] str : rawResultArray) {
                Hemodialysis item = new Hemodialysis();
                item.setValue1(convertInt(str[0]));
                item.setValue2(convertFloat(str[1]));
                item.setValue3(convertInt(str[2]));
                // value_weight体重
                item.setValue_weight(convertFloat(str[3]));
                // value_bp1 舒张压
                item.setValue_bp1(convertInt(str[4]));
                // value_bp2收缩压
                item.setValue_bp2(convertInt(str[5]));
                item.setMeasureUID(str[6]);
                item.setId(convertInt(str[7]));
                item.setRecordID(convertInt(str[8]));
                entities.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entities;
    }


    /**
     * Raw query columns arrive as strings; null from a NULL column and text such as "12.5" both
     * throw inside and give 0.
     */
    private int convertInt(String str) {
        int retValue = 0;
        try {
            retValue = Integer.valueOf(str);
        } catch (Exception e) {
            // invalid input keeps 0
        }
        return retValue;
    }

    /**
     * Same rule as convertInt, but for floats: "72.5" gives 72.5, while null or non-numeric text
     * gives 0.
     */
    private float convertFloat(String str) {
        float retValue = 0;
        try {
            retValue = Float.valueOf(str);
        } catch (Exception e) {
            // invalid input keeps 0
        }
        return retValue;
    }


}
