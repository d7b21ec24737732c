/*
 * Reads CheckListFactor rows through ORMLite for the attached account, and packs rows for sync as
 * JSON or comma-joined ids. read delegates to queryLatestByType, and getSourcePacked applies
 * toJson for action code 1001 or packDeleteIds for 1201 to rows from getSource. Most queries share
 * one filter: master_account_id is the attached account, isTestCreateData is false, and actionFlag
 * is neither 1002 nor 1201. A type of CUSTOM means every value_type not in FactorManager's
 * selected item codes. A SQLException is printed, and the method returns what it had, usually
 * null.
 */
package com.sellarel.cloud.archive.query;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.archive.factor.FactorManager;
import com.sellarel.cloud.measure.MeasureStatisticsController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListFactorQuery extends MeasureStatisticsController<String, CheckListFactor, DataItem> {


    @Override
    public List read(String type, TreeNode range) {
        // The range sets both the time window and the row limit in queryLatestByType.
        return queryLatestByType(type, range);
    }

    @Override
    public String packAdd(List source) {
        // Unchecked: source must hold CheckListFactor items.
        return toJson(source);
    }

    @Override
    public String packDeleteIds(List source) {
        // Returns null for a null or empty list, and also when every record lacks an id; records
        // with a null id are skipped. For ids 5, null and 9 the result is "5,9".
        String ids = null;

        if (source != null && source.size() != 0) {
            boolean first = true;
            for (CheckListFactor weight : (List<CheckListFactor>) source) {
                Integer id = weight.getRecordID();
                if (id != null) {
                    if (first) {
                        ids = "" + id;
                        first = false;
                    } else {
                        ids += ",";
                        ids += id;
                    }
                }
            }
        }
        return ids;
    }


    public String toJson(List<CheckListFactor> source) {
        // Returns null for a null or empty list, and also on a JSONException, since json is set
        // only after the loop. upload_file and value_file both carry getUploadFile(). Android's
        // JSONObject.put drops a key whose value is null, so null fields are left out of that
        // object.
        String json = null;

        if (source != null && source.size() != 0) {
            JSONArray arr = new JSONArray();
            try {
                for (CheckListFactor weight : source) {

                    JSONObject o = new JSONObject();

                    o.put("measureuid", weight.getMeasureUID());
                    o.put("source", weight.getSource());
                    o.put("readme", weight.getReadme());
                    o.put("value_origin", weight.getValueOrigin());
                    o.put("value_date", weight.getValueDate());
                    o.put("value_type", weight.getValueType());
                    o.put("upload_file", weight.getUploadFile());
                    o.put("value_file", weight.getUploadFile());
                    o.put("item_label", weight.getItemLabel());
                    o.put("values", weight.getValueJson());
                    o.put("state", weight.getAbnormal());
                    o.put("x", weight.getX());
                    o.put("y", weight.getY());
                    o.put("z", weight.getZ());
                    arr.put(o);
                }

                json = arr.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public List<CheckListFactor> getSource(Integer... actionType) {
        // Unlike the read queries, this orders by measureTime with the newest first, requires
        // stateFlag 1, and keeps only rows whose actionFlag is one of the given codes. Returns
        // null when no account is attached.
        List<CheckListFactor> weights = null;
        if (getAccountAttached() != null) {
            try {

                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> queryBuilder = weightsDao.queryBuilder();
                queryBuilder.orderBy("measureTime", false);
                Where where = queryBuilder.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("stateFlag", 1);
                where.and();
                where.in("actionFlag", actionType);
                where.and();
                where.eq("isTestCreateData", false);
                PreparedQuery<CheckListFactor> preparedQuery = queryBuilder.prepare();
                weights = weightsDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return weights;
    }

    @Override
    public String getSourcePacked(int actionType) {
        String json = null;
        // The int is boxed into a one-element varargs call to getSource; codes other than 1001 and
        // 1201 return null.
        switch (actionType) {
            case 1001:
                json = toJson(getSource(actionType));
                break;
            case 1201:
                json = packDeleteIds(getSource(actionType));
                break;
        }

        return json;
    }

    /**
     * 查询range内的一定数量的数据
     *
     * @param type
     * @param range
     */
    public List<CheckListFactor> queryLatestByType(String type, TreeNode<DataItem> range) {
        List<CheckListFactor> g = null;

        // A null range, a negative weight or no attached account returns null without querying.
        // Otherwise the weight is the row limit: with weight 20, at most the 20 newest rows
        // between the range's start and end come back.
        if (range != null && range.getWeight() >= 0 && getAccountAttached() != null) {
            try {
                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
                // value_date holds yyyyMMddHHmmss strings; with fixed-width digits, text order
                // matches time order, so sorting and the inclusive BETWEEN work on the text.
                qb.orderBy("value_date", false);
                qb.limit((long) range.getWeight());
                Where<CheckListFactor, Integer> where = qb.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.between("value_date", DateUtils.format(DataItem.getStartTime(range), "yyyyMMddHHmmss"), DateUtils.format(DataItem.getEndTime(range), "yyyyMMddHHmmss"));
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                where.and();
                // The type filter always applies here, so the and() before it is unconditional;
                // CUSTOM excludes every selected code instead of matching one value.
                if (TextUtils.equals(type, "CUSTOM")) {
                    where.notIn("value_type", getValueTypes());
                } else {
                    where.eq("value_type", type);
                }
                PreparedQuery<CheckListFactor> preparedQuery = qb.prepare();
                g = weightsDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return g;
    }

    public CheckListFactor findNextAfter(String type, CheckListFactor source, boolean isTypes) {
        CheckListFactor t = null;
        try {
            Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
            QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
            // Together with the ascending order set below, limit 1 yields the earliest record
            // strictly after source's value_date.
            qb.limit(1l);
            Where<CheckListFactor, Integer> where = qb.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.gt("value_date", source.getValueDate());
            where.and();
            where.eq("isTestCreateData", false);
            where.and();
            where.ne("actionFlag", 1002);
            where.and();
            where.ne("actionFlag", 1201);
            // and() sits inside the branch, so with isTypes false no dangling AND is left and
            // records of every type count.
            if (isTypes) {
                where.and();
                if (TextUtils.equals(type, "CUSTOM")) {
                    where.notIn("value_type", getValueTypes());
                } else {
                    where.eq("value_type", type);
                }
            }
            qb.orderBy("value_date", true);
            List<CheckListFactor> g = weightsDao.query(qb.prepare());
            if (g != null && g.size() >= 1) {
                t = g.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return t;
    }

    public CheckListFactor findPreviousBefore(String type, CheckListFactor source, boolean isTypes) {
        CheckListFactor t = null;

        try {
            // Mirrors findNextAfter: a strictly earlier value_date, newest first, limit 1, giving
            // the latest record before source.
            Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
            QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
            qb.orderBy("value_date", false);
            qb.limit(1l);
            Where<CheckListFactor, Integer> where = qb.where();
            where.eq("master_account_id", getAccountAttached().getId());
            where.and();
            where.lt("value_date", source.getValueDate());
            where.and();
            where.eq("isTestCreateData", false);
            where.and();
            where.ne("actionFlag", 1002);
            where.and();
            where.ne("actionFlag", 1201);
            if (isTypes) {
                where.and();
                if (TextUtils.equals(type, "CUSTOM")) {
                    where.notIn("value_type", getValueTypes());
                } else {
                    where.eq("value_type", type);
                }
            }
            qb.orderBy("value_date", false);
            List<CheckListFactor> g = weightsDao.query(qb.prepare());
            if (g != null && g.size() >= 1) {
                t = g.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return t;
    }


    /**
     * 查询日期范围内的数据，介于startTime与endTime之间
     *
     * @param startTime
     * @param endTime
     * @param latestNum Long.MAX_VALUE 相当于全部
     */
    public List<CheckListFactor> queryByDateRange(String valueType, long startTime, long endTime, long latestNum) {
        List<CheckListFactor> g = null;
        // An empty valueType skips the type filter, so every type in the window comes back, newest
        // first, up to latestNum rows.
        if (getAccountAttached() != null) {
            try {
                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
                qb.orderBy("value_date", false);
                qb.limit(latestNum);
                Where<CheckListFactor, Integer> where = qb.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.between("value_date", DateUtils.format(startTime, "yyyyMMddHHmmss"), DateUtils.format(endTime, "yyyyMMddHHmmss"));
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                if (!TextUtils.isEmpty(valueType)) {
                    where.and();
                    if (TextUtils.equals(valueType, "CUSTOM")) {
                        where.notIn("value_type", getValueTypes());
                    } else {
                        where.eq("value_type", valueType);
                    }
                }
                PreparedQuery<CheckListFactor> preparedQuery = qb.prepare();
                g = weightsDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return g;
    }

    /**
     * 获取一个因子最后一次测量的时间
     *
     * @param valueType
     */
    public Long getLatestMeasureTime(String valueType) {
        Long g = null;
        // Returns the newest value_date parsed as epoch milliseconds with the same pattern it is
        // stored in, or null when no account is attached, no row matches, or a SQLException
        // occurs.
        if (getAccountAttached() == null) {
            return g;
        } else {
            try {
                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
                qb.orderBy("value_date", false);
                qb.limit(1l);
                Where<CheckListFactor, Integer> where = qb.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                if (!TextUtils.isEmpty(valueType)) {
                    where.and();
                    if (TextUtils.equals(valueType, "CUSTOM")) {
                        where.notIn("value_type", getValueTypes());
                    } else {
                        where.eq("value_type", valueType);
                    }
                }
                PreparedQuery<CheckListFactor> preparedQuery = qb.prepare();
                List<CheckListFactor> list = weightsDao.query(preparedQuery);
                if (list != null && list.size() > 0) {
                    return DateUtils.parse(list.get(0).getValueDate(), "yyyyMMddHHmmss").getTime();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return g;
    }

    public List<CheckListFactor> queryLatestPerItem() {
        List<CheckListFactor> g = null;
        // Returns one row per item_label, with newer groups first, limited to value types outside
        // the selected codes.
        if (getAccountAttached() != null) {
            try {
                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
                qb.orderBy("value_date", false);
                qb.groupBy("item_label");
                // with one MAX in the query, SQLite takes each label's columns from the row holding it: its latest record
                qb.having("value_date = MAX(value_date)");
                Where<CheckListFactor, Integer> where = qb.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                where.and();
                where.notIn("value_type", getValueTypes());
                PreparedQuery<CheckListFactor> preparedQuery = qb.prepare();
                g = weightsDao.query(preparedQuery);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return g;
    }

    public List<List<CheckListFactor>> queryByItemLabels(List<String> itemLabels) {
        List<List<CheckListFactor>> result = new ArrayList<>();

        // Returns one list per label that has records, in the order of itemLabels; labels whose
        // result is null or empty are skipped, so labels A, B and C with nothing under B give two
        // lists.
        for (String item : itemLabels) {
            List<CheckListFactor> g = queryByItemLabel(item);
            if (g != null && !g.isEmpty()) {
                result.add(g);
            }
        }
        return result;
    }

    public List<CheckListFactor> queryByItemLabel(String itemLabel) {
        List<CheckListFactor> g = null;
        // Returns all records under one item_label, newest first, always limited to value types
        // outside the selected codes; returns null when no account is attached.
        if (getAccountAttached() != null) {
            try {
                Dao<CheckListFactor, Integer> weightsDao = DatabaseManager.getHelper().getDao(CheckListFactor.class);
                QueryBuilder<CheckListFactor, Integer> qb = weightsDao.queryBuilder();
                qb.orderBy("value_date", false);
                Where<CheckListFactor, Integer> where = qb.where();
                where.eq("master_account_id", getAccountAttached().getId());
                where.and();
                where.eq("isTestCreateData", false);
                where.and();
                where.ne("actionFlag", 1002);
                where.and();
                where.ne("actionFlag", 1201);
                where.and();
                where.notIn("value_type", getValueTypes());
                where.and();
                where.eq("item_label", itemLabel);
                g = weightsDao.query(qb.prepare());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return g;
    }

    public List<String> getValueTypes() {
        // These codes are excluded when CUSTOM is requested, and always by queryLatestPerItem and
        // queryByItemLabel; they are fetched from FactorManager on each call.
        return FactorManager.getInstance().getSelectedItemCodes();
    }
}
