/*
 * Stores and reads fetal-movement records for the attached account through ORMLite and turns them
 * into upload payloads. getSourcePacked selects rows by action flag through getSource and packs
 * them either as a JSON array (packAdd) or as a comma-separated record id list (packDelete_2). The
 * history readers filter by the account from getAccountAttached, and most of them also leave out
 * test-created rows and rows whose actionFlag is 1201 or 1002. nearVal uses the current account
 * from AccountProxy instead. The static helpers read and rewrite the table without any account
 * filter, and the delete and flush overrides only add a log line around the superclass call.
 */
package com.sellarel.cloud.measure.fetalmovement.cache;

import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动的缓存
 *
 */
public class FetalMovementCache extends MeasureDataController<FetalMovement, DataItem> implements
        NearValue {

    /**
     * Serializes each record into one JSON object and returns the whole list as a JSON array
     * string. Null or empty input gives null. If any put throws JSONException, the method also
     * returns null rather than a partial array, because the string is built only after the loop
     * finishes.
     */
    @Override
    public String packAdd(List<FetalMovement> fm) {
        JSONArray jsonArray = null;
        String measureItem = null;
        if (fm == null || fm.size() == 0) {
            return measureItem;
        } else {
            jsonArray = new JSONArray();
            JSONObject json;
            try {
                Iterator<FetalMovement> iterator = fm.iterator();
                while (iterator.hasNext()) {
                    FetalMovement fetalMovement = iterator.next();

                    json = new JSONObject();
                    json.put("measureuid", fetalMovement.getMeasureUID());
                    json.put("source", fetalMovement.getSource());
                    json.put("readme", fetalMovement.getReadme());
                    json.put("x", fetalMovement.getX());
                    json.put("y", fetalMovement.getY());
                    json.put("z", fetalMovement.getZ());

                    json.put("value1_avg", fetalMovement.getAvgFetal());
                    json.put("value_duration", fetalMovement.getMeasureDuration());


                    // When the hm array is null or empty, value1 is left out of this object and
                    // only an error is logged; value2 is still written.
                    if (fetalMovement.getHmArray() == null || fetalMovement.getHmArray().size() == 0) {
                        Log.e("espresso", "--->胎动数据空白");
                    } else {
                        // The int list is converted to bytes by FetalMovement and Base64-encoded
                        // with DEFAULT flags, which inserts line breaks into long output.
                        byte[] bytes = FetalMovement.convertIntegerList2ByteArray(fetalMovement.getHmArray());
                        json.put("value1", new String(Base64.encode(bytes, Base64.DEFAULT)));
                    }

                    json.put("value2", fetalMovement.getHmClickCount());

                    jsonArray.put(json);

                }
                measureItem = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return measureItem;
        }
    }

    /**
     * Delegates to packDelete_2, so both names produce the same comma-separated id string.
     */
    @Override
    public String packDelete(List<FetalMovement> fm) {
        return packDelete_2(fm);
    }

    /**
     * Joins the recordID of each record with commas and skips records whose recordID is null; for
     * example, ids 7, null, 9 give "7,9". Returns null when the input is null or empty, or when
     * every recordID is null, since the string is created only at the first usable id.
     */
    public String packDelete_2(List<FetalMovement> source) {

        String measureItem = null;
        if (source == null || source.size() == 0) {
            return measureItem;
        } else {

            boolean flag = true;
            for (FetalMovement fetalMovement : source) {
                if (fetalMovement.getRecordID() == null) {
                    continue;
                }
                if (flag) {
                    measureItem = new String("");
                    measureItem += fetalMovement.getRecordID();
                    flag = false;
                } else {
                    measureItem += ",";
                    measureItem += fetalMovement.getRecordID();
                }
            }
            return measureItem;
        }

    }

    /**
     * 读取指定操作类型的数据并打包
     *
     * @param actionFlag 操作类型
     */
    @Override
    public String getSourcePacked(int actionFlag) {
        String packed = null;
        // Only flags 1001 and 1201 are handled; any other flag leaves packed null. Both cases
        // query getSource with that single flag, so only rows of the attached account with
        // stateFlag 1 are packed.
        switch (actionFlag) {
            case 1001:
                packed = packAdd(getSource(actionFlag));
                break;
            case 1201:
                packed = packDelete_2(getSource(actionFlag));
                break;
        }
        return packed;
    }

    /**
     * Returns rows of the attached account that have stateFlag 1, are not test data and whose
     * actionFlag is one of the given flags, newest measureTime first. Returns null when no account
     * is attached or the query throws SQLException.
     */
    @Override
    public List<FetalMovement> getSource(Integer... actionFlags) {

        List<FetalMovement> list = null;
        if (getAccountAttached() == null) {
            return list;
        } else {
            try {
                Dao<FetalMovement, Integer> dao = DatabaseManager.getInstance().getDao(
                        FetalMovement.class);

                QueryBuilder<FetalMovement, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                // The conditions are chained with and(); the Object[] cast hands the flag array to
                // in() as its list of values.
                Where<FetalMovement, Integer> where = queryBuilder.where();
                where.eq("master_account_id", this.getAccountAttached().getId());
                where.and();
                where.eq("stateFlag", 1);
                where.and();
                where.in("actionFlag", (Object[]) actionFlags);
                where.and();
                where.eq("isTestCreateData", false);
                list = dao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 按节点的时间范围和条数读取数据
     */
    @Override
    public List<FetalMovement> read(TreeNode<DataItem> node) {

        List<FetalMovement> list = null;
        // A null node, a negative weight or no attached account returns null without touching the
        // database.
        if (node == null || node.getWeight() < 0 || getAccountAttached() == null) {
            return list;
        } else {
            try {
                Dao<FetalMovement, Integer> dao = DatabaseManager.getInstance().getDao(
                        FetalMovement.class);

                QueryBuilder<FetalMovement, Integer> queryBuilder = dao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                // The node's weight caps the row count; weight 20 returns at most the 20 newest
                // records whose measureTime lies between the node's start and end time, both ends
                // included as with SQL BETWEEN.
                queryBuilder.limit(Long.valueOf(node.getWeight()));
                // Unlike getSource, this query does not select by flag; it drops rows flagged 1002
                // or 1201 and test-created rows.
                Where<FetalMovement, Integer> where = queryBuilder.where();
                where.eq("master_account_id", this.getAccountAttached().getId());
                where.and();
                where.between("measureTime", DataItem.getStartTime(node), DataItem.getEndTime(node));
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                list = dao.query(queryBuilder.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * 读取所有数据分月统计
     */
    public List<HashMap<String, String>> readStatListByYear(int requestYear) {

        // The method returns null, not this empty list, when no account is attached or the query
        // throws SQLException.
        List<HashMap<String, String>> arrayItems = new ArrayList<>();

        if (getAccountAttached() == null) {
            return null;
        }
        int id = getAccountAttached().getId();

        String sqlForMeasureCount = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";


        // For the current year, the month list has DateUtils.getMonth() + 1 entries; for any other
        // year it has all 12.
        String[] month = null;
        if (requestYear == DateUtils.getYear()) {
            month = new String[DateUtils.getMonth() + 1];
        } else {
            month = new String[12];
        }

        // Builds derived table D as a UNION ALL of literal two-character month rows (index 0 gives
        // '01', index 9 gives '10'). Months without measurements still appear, with count 0,
        // through the LEFT OUTER JOIN and IFNULL.
        for (int index = 0; index < month.length; index++) {
            if (index < 9) {
                month[index] = "0" + (index + 1);
            } else {
                month[index] = String.valueOf((index + 1));
            }
            if (index == 0) {
                sqlForMeasureCount += "SELECT '" + month[index] + "' AS MONTH ";
            } else {
                sqlForMeasureCount += " UNION ALL SELECT '" + month[index] + "'";
            }
        }


        // Month and year are cut from measureTimeHelp at characters 5–6 and 1–4. Subquery A counts
        // the account's non-test rows per month whose flag is neither 1201 nor 1002. Subquery B
        // counts the account's rows per month in that year and supplies ABNORMALCOUNT.
        sqlForMeasureCount += ") AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM   ";
        sqlForMeasureCount += "(SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH FROM  (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  FetalMovement  WHERE master_account_id = %d AND actionFlag <> %d AND actionFlag <> %d  AND isTestCreateData = 0  AND substr(measureTimeHelp,1,4) = '%d' ) ";
        sqlForMeasureCount += " GROUP BY MONTH )  AS A LEFT OUTER JOIN  (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM ";
        sqlForMeasureCount += "(  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  FetalMovement   WHERE master_account_id = %d AND  substr(measureTimeHelp,1,4) = '%d') GROUP BY MONTH) ";
        sqlForMeasureCount += " AS B ON A.MONTH = B.MONTH )AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC";
        // The six placeholders are filled in order: account id, the two excluded flags and the
        // year, then account id and year again for subquery B.
        sqlForMeasureCount = String.format(sqlForMeasureCount, id, 1201, 1002,
                requestYear, id, requestYear);

        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);
            // Each raw row holds month, measure count and abnormal count; only the first two are
            // copied, under "month" and "all_count". Rows arrive newest month first.
            List<String[]> rawResult = dao.queryRaw(sqlForMeasureCount).getResults();
            for (int i = 0; i < rawResult.size(); i++) {

                HashMap<String, String> item = new HashMap<>();

                String[] results = rawResult.get(i);

                item.put("month", results[0]);
                item.put("all_count", results[1]);

                arrayItems.add(item);
            }
            return arrayItems;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 读取到指定月份的数据
     */
    public List<FetalMovement> readMonthlyAllData(Integer year, Integer month) {

        // The month is zero-padded so it matches the two-character substring of measureTimeHelp; 3
        // becomes "03" and 11 stays "11".
        String monthStr = "";
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = "" + month;
        }
        // The column order of the outer SELECT must match the DataType array and the index casts
        // below; changing one means changing all three.
        String sql = "SELECT id,data,measuretime,readme,recordID,measureUID,measure_duration,avgFetal  " +
                "FROM ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* " +
                "FROM FetalMovement WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag<> %d AND actionFlag <> %d)" +
                " AS total WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;";

        // Returns null only when no account is attached; after that, a query failure or no matches
        // leaves an empty list.
        List<FetalMovement> res = null;
        if (getAccountAttached() == null) {
            return res;
        } else {
            sql = String.format(sql, getAccountAttached().getId(), 1201,
                    1002, year, monthStr);
            res = new ArrayList<FetalMovement>();
            try {

                Dao<FetalMovement, Integer> dao = DatabaseManager
                        .getInstance().getDao(FetalMovement.class);
                List<Object[]> rawResult;

                // There is one type per selected column: id, data as raw bytes, measuretime as
                // long, readme, recordID, measureUID, measure_duration and avgFetal.
                DataType[] types = new DataType[]{DataType.INTEGER, DataType.BYTE_ARRAY, DataType.LONG,
                        DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.INTEGER, DataType.INTEGER};
                rawResult = dao.queryRaw(sql, types).getResults();
                if (rawResult != null) {
                    int size = rawResult.size();
                    for (int j = 0; j < size; j++) {
                        Object[] objects = rawResult.get(j);

                        // Rows with a null id are skipped. Each remaining row becomes a
                        // FetalMovement filled only from the eight selected columns.
                        if (objects[0] != null) {
                            FetalMovement movement = new FetalMovement();
                            movement.setId((Integer) objects[0]);
                            movement.setBytes((byte[]) objects[1]);
                            movement.setMeasureTime((Long) objects[2]);
                            movement.setReadme((String) objects[3]);
                            movement.setRecordID((Integer) objects[4]);
                            movement.setMeasureUID((String) objects[5]);
                            movement.setMeasureDuration((Integer) objects[6]);
                            movement.setAvgFetal((Integer) objects[7]);
                            res.add(movement);
                        }
                    }
                }

            } catch (SQLException e) {
                e.printStackTrace();
            }
            return res;
        }
    }

    /**
     * 根据年月请求测量的次数
     */
    public int readMonthMeasureCounts(int year, int month) {
        // Counts the same rows that readMonthlyAllData lists for that year and month; the ORDER BY
        // does not affect the count.
        String sql = "SELECT count(*)  FROM  ( SELECT substr(measureTimeHelp , 5, 2 )" +
                " AS month,substr(measureTimeHelp,1,4) AS year ,*   FROM FetalMovement WHERE " +
                "master_account_id = %d  AND isTestCreateData = 0 AND actionFlag <> %d AND actionFlag <> %d )" +
                " AS TOTAL   WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;";

        String monthStr = "";
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = "" + month;
        }
        sql = String.format(sql, getAccountAttached().getId(), 1201,
                1002, year, monthStr);

        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);
            List<String[]> rawResult = dao.queryRaw(sql).getResults();

            // The single COUNT column arrives as a string and is parsed. The method returns 0 when
            // there is no row or the query throws SQLException.
            if (rawResult != null && rawResult.size() > 0) {
                return Integer.valueOf(rawResult.get(0)[0]);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取当前账户最早的一条测量数据时间
     */
    public Long readFirstMeasureTime() {
        // Selects the earliest measuretime among the account's non-test rows, excluding flags 1201
        // and 1002.
        String sql = "SELECT measuretime FROM FetalMovement WHERE master_account_id = %d AND actionFlag<> %d AND actionFlag <> %d  AND isTestCreateData = 0  ORDER BY measuretime ASC LIMIT 1;";

        if (getAccountAttached() == null) {
            return null;
        } else {
            sql = String.format(sql, getAccountAttached().getId(), 1201, 1002);
            try {

                Dao<FetalMovement, Integer> dao = DatabaseManager
                        .getInstance().getDao(FetalMovement.class);
                List<String[]> rawResult = dao.queryRaw(sql).getResults();

                // The text value is parsed with Long.valueOf. The method returns null when there
                // is no matching row or the query throws SQLException.
                if (rawResult != null && rawResult.size() > 0) {
                    String time = rawResult.get(0)[0];
                    return Long.valueOf(time);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Returns the first row whose id column equals the argument and whose actionFlag is not 1201,
     * from any account. Returns null when none matches or the query throws SQLException.
     */
    public static FetalMovement queryForId(long measureUID) {

        FetalMovement result = null;
        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);
            QueryBuilder<FetalMovement, Integer> queryBuilder = dao.queryBuilder();

            Where<FetalMovement, Integer> where = queryBuilder.where();
            where.eq("id", measureUID);
            where.and();
            where.ne("actionFlag", 1201);

            result = dao.queryForFirst(queryBuilder.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Loads every FetalMovement row of every account and logs the count. Returns null if the query
     * throws SQLException.
     */
    public static List<FetalMovement> prepareUpgradeData() {
        List<FetalMovement> result = null;
        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);
            result = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (result != null && result.size() > 0) {
            Log.e("robert", "prepareUpgradeData:" + result.size());
        } else {
            Log.e("robert", "prepareUpgradeData:0");
        }
        return result;
    }

    /**
     * Writes the given objects back with createOrUpdate. A null or empty array, or one whose first
     * element is not a FetalMovement, returns without writing anything.
     */
    public static void runUpgradeDataTransfer(Object[] source, Integer accountId, Integer entraceId) {
        if (source == null || source.length <= 0 ||
                !(source[0] instanceof FetalMovement)) {
            return;
        }

        // The outer catch only handles getDao failing, in which case nothing is written.
        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);

            for (Object o : source) {
                // createOrUpdate inserts or updates by id. An SQLException loses only that
                // element; the remaining elements are still written.
                try {
                    dao.createOrUpdate((FetalMovement) o);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The delete and flush overrides return or do exactly what the superclass does and add only a
     * debug log line. A null record logs an empty id.
     */
    @Override
    public int delete(FetalMovement fetalMovement) {

        android.util.Log.d("espresso", "delete fetalmovement:" + (fetalMovement == null ? "" : fetalMovement.getId()));

        return super.delete(fetalMovement);
    }

    @Override
    public int delete(long tid) {

        android.util.Log.d("espresso", "delete fetalmovement:" + tid);
        return super.delete(tid);
    }

    @Override
    public int deleteForMeasureUID(String uid) {

        android.util.Log.d("espresso", "delete fetalmovement:" + uid);
        return super.deleteForMeasureUID(uid);
    }

    /**
     * The log line comes after super.flush, so it appears only when the flush returns normally.
     */
    @Override
    public void flush(FetalMovement data) {

        super.flush(data);
        android.util.Log.d("espresso", "delete fetalmovement:" + (data == null ? "" : data.getId()));

    }

    /**
     * Builds a latest-value summary from the newest non-test row of the current account, excluding
     * only flag 1201. It is the avgFetal value, the per-hour unit and a short date cut from
     * measureUID. Any exception, including a measureUID shorter than eight characters, yields
     * null, as does an empty result.
     */
    @Override
    public String nearVal() {
        String sql = "SELECT avgFetal,measureUID FROM FetalMovement WHERE master_account_id = %d  AND actionFlag <> %d" +
                "  AND isTestCreateData = 0  ORDER BY measureTimeHelp DESC LIMIT 1;";

        sql = String.format(sql, AccountProxy.getInstance().getCurrentAccount()
                .getId(), 1201);

        try {
            Dao<FetalMovement, Integer> dao = DatabaseManager
                    .getInstance().getDao(FetalMovement.class);
            List<String[]> rawResult = dao.queryRaw(sql).getResults();

            if (rawResult != null && rawResult.size() > 0) {
                String[] result = rawResult.get(0);
                String data = null, time = null;
                data = result[0];

                String measureUID = result[1];
                // Characters at indexes 2–3, 4–5 and 6–7 are joined with hyphens; a measureUID
                // starting "ab123456" gives "12-34-56".
                time = measureUID.substring(2, 4) + "-" + measureUID.substring(4, 6) + "-" + measureUID.substring(6, 8);

                return data + "次/小时   " + time;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
