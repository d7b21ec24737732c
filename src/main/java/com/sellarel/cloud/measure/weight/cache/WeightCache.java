/*
 * Reads weight measurements for an account from the local WeightEntity table through ORMLite DAOs
 * taken from DatabaseManager, mostly with raw SQL built by string concatenation or String.format.
 * Most instance queries first call isValid() and return null when it fails. They then filter on
 * getAccountAttached()'s id, isTestCreateData = 0 and actionFlag other than 1201. Day, month and
 * year grouping takes substrings of measureTimeHelp, reading characters 1-8 as yyyyMMdd, 1-4 as
 * the year and 5-6 as the month. The static methods serve two flows: copying rows with
 * prepareUpgradeData and runUpgradeDataTransfer, and packing, then marking, isTestCreateData rows
 * tied to a contact person and creator id.
 */
package com.sellarel.cloud.measure.weight.cache;

import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.model.WeightModel;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightCache extends MeasureDataController<WeightEntity, DataItem> implements
		NearValue, StatisticsSource<WeightEntity>, WeightModel {

	public Object readYearMonthMin(int year, int month) {
		return readYearMonthMinEntity(year, month);
	}

	/**
	 * Returns one entity per distinct day in the range, newest day first and at most 33 days. Each
	 * entity is that day's earliest reading from readOneDayData, with its measureUID replaced by a
	 * day key. The result is null when there is no valid account or the query fails, and an empty
	 * list when nothing matches.
	 */
	public List<WeightEntity> read(long beginTime, long endTime) {
		// 没有账户，直接返回null
		if (!isValid()) {
			return null;
		}
		/** 这里需要抹掉时分秒信息，保证 **/
		beginTime = beginTime - beginTime % 86400000L;
		beginTime = beginTime / 1000;

		endTime = endTime - endTime % 86400000L;
		endTime = endTime / 1000;

		List<WeightEntity> retEntities = new ArrayList<WeightEntity>();

		StringBuilder sb = new StringBuilder("");

		// Groups on the yyyyMMdd prefix of measureTimeHelp, so each row of the raw result carries
		// only a day key, in column 0.
		sb.append("select ")
				.append(" substr(measureTimeHelp,1,8) ymd ").append("from weightentity ")
				.append("where isTestCreateData=0 ").append(" and master_account_id = " + getAccountAttached().getId() + " ")
				.append("and actionFlag <> " + 1201 + " ").append(" and measureTime between " + beginTime + " and "
						+ endTime + " ")
				.append("group by ymd ").append("order by measureTime desc ")
				.append("limit 33;");

		try {
			GenericRawResults<String[]> rawResults = DatabaseManager.getInstance().getDao(parameterizedClazz)
					.queryRaw(sb.toString());
			if (rawResults != null) {
				String ymd;
				WeightEntity weight;
				for (String[] strings : rawResults) {
					// Rows with no day key are skipped rather than passed to readOneDayData.
					if (strings == null || TextUtils.isEmpty(strings[0]))
						continue;

					ymd = strings[0];

					// Index 0 is the earliest reading of that day, because readOneDayData sorts by
					// time ascending.
					weight = readOneDayData(ymd).get(0);

					if (weight != null) {
						// The day key is padded to 14 characters, so "yyyyMMdd" becomes
						// "yyyyMMdd000000" and callers can treat it like a full timestamp key.
						weight.setMeasureUID(ymd + "000000");
						retEntities.add(weight);
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// Null, rather than an empty list, tells callers that the query itself failed.
			retEntities = null;
		}

		return retEntities;
	}

	/**
	 * 读一天内
	 */
	public WeightEntity readOneDayFirst(String measureUID) {
		// The argument is compared with the yyyyMMdd day key in readOneDayData, so it must be an
		// 8-character day, not a full measureUID. The result is null when that day has no
		// readings.
		WeightEntity firstWeight = null;

		List<WeightEntity> weightList = readOneDayData(measureUID);
		if (weightList != null && !weightList.isEmpty()) {
			firstWeight = weightList.get(0);
		}

		return firstWeight;
	}

	/**
	 * 读取一天内所有的体重信息
	 */
	public List<WeightEntity> readOneDayData(String measureUID) {
		// The inner query derives ymd and ymdhms from measureTimeHelp so that it can filter on the
		// day and sort on the full timestamp. The day key is bound as a query parameter rather
		// than concatenated.
		StringBuilder sb = new StringBuilder("");
		sb.append("select weight,measureUID,id,recordID ")
				.append(" from ( ")
				.append("select recordID,weight,measureUID,")
				.append("substr(measureTimeHelp , 1, 8 ) as ymd ,")
				.append("substr(measureTimeHelp , 1, 14) as ymdhms ,")
				.append("id ").append(" from weightEntity ").append(" where isTestCreateData=0 ")
				.append(" and master_account_id = " + getAccountAttached().getId() + " ")
				.append("and actionFlag <> " + 1201 + " ").append(" and ymd = ? ")
				.append(") as wt ").append(" order by wt.ymdhms asc;"); // 最早的时候测量值显示在顶部

		List<WeightEntity> retEntities = new ArrayList<WeightEntity>();

		try {
			GenericRawResults<String[]> rawResults = DatabaseManager.getInstance().getDao(WeightEntity.class)
					.queryRaw(sb.toString(), String.valueOf(measureUID));

			// Only the weight, measureUID, id and recordID columns are filled in. Rows whose
			// weight or id is null are dropped.
			for (String[] strings : rawResults) {
				if (strings[0] != null && strings[2] != null) {
					WeightEntity weighteEntity = new WeightEntity();
					weighteEntity.setWeight(Float.valueOf(strings[0]));
					weighteEntity.setMeasureUID(strings[1]);
					weighteEntity.setId(Integer.valueOf(strings[2]));
					// A null recordID column makes Integer.valueOf throw NumberFormatException, so
					// the catch stores null instead of losing the row.
					try {
						weighteEntity.setRecordID(Integer.valueOf(strings[3]));
					} catch (Exception e) {
						weighteEntity.setRecordID(null);
					}

					retEntities.add(weighteEntity);
				}
			}
		} catch (SQLException e) {
			// On a query failure the method still returns the empty list, never null.
			e.printStackTrace();
		}

		return retEntities;
	}

	/**
	 * Looks up by measureUID alone, so it is not limited to the attached account. It returns the
	 * first match, or null when nothing matches or the query fails.
	 */
	public WeightEntity read(final String measureUID) {

		if (!isValid()) {
			return null;
		}

		WeightEntity weightEntity = null;
		try {
			final Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);

			final QueryBuilder<WeightEntity, Integer> queryBuilder = dao.queryBuilder();

			final Where<WeightEntity, Integer> where = queryBuilder.where();
			where.eq("measureUID", measureUID);
			where.and();
			where.ne("actionFlag", 1201);

			List<WeightEntity> weightEntitys = dao.query(queryBuilder.prepare());
			if (weightEntitys != null && weightEntitys.size() > 0) {
				weightEntity = weightEntitys.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return weightEntity;
	}

	/**
	 * Returns the account's rows with stateFlag 1, an actionFlag among the given values and
	 * isTestCreateData false, newest measureTime first. The result is null when there is no valid
	 * account or the query fails.
	 */
	@Override
	public List<WeightEntity> getSource(Integer... dataType) {

		List<WeightEntity> weightEntitys = null;
		if (isValid()) {
			try {

				final Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
				final QueryBuilder<WeightEntity, Integer> queryBuilder = dao.queryBuilder();
				queryBuilder.orderBy("measureTime", false);

				final Where<WeightEntity, Integer> where = queryBuilder.where();
				where.eq("master_account_id", getAccountAttached().getId());
				where.and();
				where.eq("stateFlag", 1);
				where.and();
				where.in("actionFlag", (Object[]) dataType);
				where.and();
				where.eq("isTestCreateData", false);

				weightEntitys = dao.query(queryBuilder.prepare());

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return weightEntitys;
	}

	/**
	 * Serializes each entity into a JSON object and returns the array as text. It returns null for
	 * a null or empty list, and null for the whole batch if any entity raises JSONException.
	 */
	@Override
	public String packAdd(List<WeightEntity> weightEntitys) {

		if (weightEntitys != null && weightEntitys.size() != 0) {

			String source = null;
			JSONArray jsonArray = new JSONArray();
			try {
				JSONObject json;
				for (WeightEntity weightEntity : weightEntitys) {
					json = new JSONObject();
					json.put("measureuid", weightEntity.getMeasureUID());
					json.put("source", weightEntity.getSource());
					json.put("readme", weightEntity.getReadme());
					json.put("x", weightEntity.getX());
					json.put("y", weightEntity.getY());
					json.put("z", weightEntity.getZ());
					json.put("state", weightEntity.getAbnormal());
					json.put("value1", weightEntity.getWeight());
					json.put("values", weightEntity.getArrayValues());
					// Profile text is parsed and nested as an object only when it is non-empty.
					// Unparseable profile text throws JSONException and fails the whole batch.
					if (!TextUtils.isEmpty(weightEntity.getProfile())) {
						json.put("profile", new JSONObject(weightEntity.getProfile()));
					}
					jsonArray.put(json);
				}
				source = jsonArray.toString();
			} catch (JSONException e) {
				source = null;
				e.printStackTrace();
			}
			return source;
		}
		return null;
	}

	/**
	 * 功能描述: 根据结束时间和统计时长获取统计值
	 *
	 * @param endTime
	 * @param period
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long endTime, long period,
															int méasureTime) {
		// Counts readings per abnormal code where measureTime lies between endTime - period and
		// endTime, both ends included. Each map holds "abnormal" and a "count" zero-padded to two
		// digits.
		if (!isValid()) {
			return null;
		}

		long beginTime = endTime - period;
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		try {
			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			int accountID = getAccountAttached().getId();

			// The trailing %s is given an empty string, so it adds nothing to the WHERE clause.
			GenericRawResults<String[]> rawResults = dao
					.queryRaw(String.format(
							"SELECT abnormal, count(abnormal)  "
									+ "FROM WeightEntity "
									+ "WHERE measureTime between %d and %d "
									+ "AND master_account_id=%d "
									+ "  AND isTestCreateData = 0 and actionFlag <> %d  %s "
									+ "GROUP BY abnormal;", beginTime, endTime, accountID,
							1201, ""));

			List<String[]> list = rawResults.getResults();
			if (list != null) {
				String[] tmp;
				HashMap<String, String> hashMap;
				for (int i = 0, size = list.size(); i < size; i++) {
					tmp = list.get(i);
					hashMap = new HashMap<String, String>();

					// Counts below 10 get a leading zero; for example, "7" becomes "07", while
					// "12" stays "12".
					if (Integer.valueOf(tmp[1]) < 10) {
						hashMap.put("count", "0" + tmp[1]);
					} else {
						hashMap.put("count", tmp[1]);
					}

					hashMap.put("abnormal", tmp[0]);
					results.add(hashMap);
				}

				return results;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Finds the heaviest reading of the account with measureTime between time - step and time,
	 * both ends included. With MAX, SQLite fills measureUID and id from the row that holds the
	 * maximum.
	 */
	@Override
	public WeightEntity queryMax(long time, long step) {

		if (!isValid()) {
			return null;
		}

		long beginTime = time - step;
		int accountId = getAccountAttached().getId();
		WeightEntity res = null;

		try {
			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(String.format("SELECT MAX(weight), measureUID,id "
							+ " FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , *"
							+ " FROM WeightEntity WHERE master_account_id ='%d' " + " AND isTestCreateData = 0 " + "AND actionFlag<> %d "
							+ "%s ORDER BY measureTimeHelp DESC) AS total " + "WHERE measureTime between %d and %d ;", accountId,
							1201, "", beginTime, time

					));

			List<String[]> out = rawResults.getResults();
			// An aggregate without GROUP BY always yields one row. When nothing matches,
			// strings1[0] is null and an entity with no fields set is returned instead of null.
			if (out != null && out.size() > 0) {
				String[] strings1 = out.get(0);

				res = new WeightEntity();

				if (strings1[0] != null) {
					res.setWeight(Float.valueOf(strings1[0]));
					res.setMeasureUID(String.valueOf(strings1[1]));
					res.setId(Integer.valueOf(strings1[2]));
				}
				return res;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Mirrors queryMax using MIN(weight). With no match it likewise returns an empty entity, and
	 * it returns null only when there is no valid account or the query fails.
	 */
	@Override
	public WeightEntity queryMin(long time, long step) {

		if (!isValid()) {
			return null;
		}
		long beginTime = time - step;

		int accountId = getAccountAttached().getId();

		WeightEntity res = null;

		try {
			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(String.format("SELECT MIN(weight), measureUID,id "
							+ " FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , *"
							+ " FROM WeightEntity WHERE master_account_id ='%d' " + " AND isTestCreateData = 0 " + "AND actionFlag<> %d "
							+ "%s ORDER BY measureTimeHelp DESC) AS total " + "WHERE measureTime between %d and %d ;", accountId,
							1201, "", beginTime, time

					));

			List<String[]> out = rawResults.getResults();
			if (out != null && out.size() > 0) {
				String[] strings1 = out.get(0);

				res = new WeightEntity();

				if (strings1[0] != null) {
					res.setWeight(Float.valueOf(strings1[0]));
					res.setMeasureUID(String.valueOf(strings1[1]));
					res.setId(Integer.valueOf(strings1[2]));
				}
				return res;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Gives, for each month of the year, the total reading count and the count of readings with
	 * abnormal other than 2, newest month first. Months without readings still appear with zero
	 * counts.
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {

		if (!isValid()) {
			return null;
		}

		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();

		int accountID = getAccountAttached().getId();

		// Table D is a literal list of month strings. Left-joining the counts onto it is what
		// keeps empty months in the result.
		String preSql = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";

		String[] monthArray;
		// For the current year the list has DateUtils.getMonth() + 1 entries; for any other year
		// it has all 12.
		if (year == DateUtils.getYear()) {
			monthArray = new String[DateUtils.getMonth() + 1];
		} else {
			monthArray = new String[12];
		}

		for (int i = 0; i < monthArray.length; i++) {

			// Pads to two digits so the values match substr(measureTimeHelp, 5, 2); for example, i
			// = 8 gives "09" and i = 9 gives "10".
			if (i < 9) {
				monthArray[i] = "0" + (i + 1);
			} else {
				monthArray[i] = String.valueOf(i + 1);
			}

			// Only the first SELECT names its column MONTH, because UNION ALL takes the column
			// names from the first branch.
			if (i == 0) {
				preSql += "SELECT '" + monthArray[i] + "' AS MONTH ";
			} else {
				preSql += " UNION ALL SELECT '" + monthArray[i] + "'";
			}
		}

		// A counts all rows per month and B counts rows whose abnormal is not 2. They are joined
		// as C, and IFNULL turns the counts of missing months into 0.
		String sql = String
				.format(preSql
						+ ") AS D "
						+ "LEFT OUTER JOIN "
						+ "(SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT "
						+ "FROM  " + " (SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH "
						+ "FROM "
						+ " ( "
						+ " SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH "
						+ " FROM "
						+ " WeightEntity "
						+ " WHERE master_account_id = %d AND actionFlag <> %d AND isTestCreateData = 0  AND substr(measureTimeHelp,1,4) = '%d' %s"
						+ " )  GROUP BY MONTH" + " )  AS A LEFT OUTER JOIN " + " (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH "
						+ "FROM (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal "
						+ " FROM " + " WeightEntity  "
						+ " WHERE master_account_id = %d AND actionFlag <> %d AND isTestCreateData = 0  AND substr(measureTimeHelp,1,4) = '%d' %s"
						+ ") WHERE abnormal !=%d GROUP BY MONTH)  AS B " + "ON A.MONTH = B.MONTH" + " )AS C ON D.MONTH = C.MONTH"
						+ " ORDER BY D.MONTH DESC", accountID, 1201, year, "", accountID,
						1201, year, "", 2);
		try {
			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

			List<String[]> list = rawResults.getResults();
			String[] tmp;
			HashMap<String, String> hashMap;

			for (int i = 0; i < list.size(); i++) {
				hashMap = new HashMap<String, String>();
				tmp = list.get(i);
				// Maps use the keys month, all_count and exception_count, in the order of the
				// columns of the outer SELECT.
				hashMap.put("month", tmp[0]);
				hashMap.put("all_count", tmp[1]);
				hashMap.put("exception_count", tmp[2]);
				results.add(hashMap);
			}

			return results;

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Works like readStatistical but selects by year and month of measureTimeHelp instead of a
	 * time window. It returns the same "abnormal"/"count" maps with counts padded to two digits.
	 */
	public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
		// 没有账户，直接返回null
		if (!isValid()) {
			return null;
		}

		String monthStr;
		// A month of 3 becomes "03", matching the two-character substring of measureTimeHelp.
		if (month < 10) {
			monthStr = "0" + month;
		} else {
			monthStr = month + "";
		}

		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();

		Dao<WeightEntity, Integer> dao = null;
		try {
			dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			int accountID = getAccountAttached().getId();

			GenericRawResults<String[]> rawResults = dao
					.queryRaw(String.format(
							"SELECT abnormal, count(abnormal)  "
									+ "FROM WeightEntity "
									+ "WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' " + "AND SUBSTR( measureTimeHelp,5,2 ) = '%s' "
									+ "AND master_account_id=%d " + "  AND isTestCreateData = 0 and actionFlag <> %d  %s "
									+ "GROUP BY abnormal;", year, monthStr,
							accountID, 1201, ""));

			List<String[]> list = rawResults.getResults();
			if (list != null) {
				String[] tmp;
				HashMap<String, String> hashMap;

				for (int i = 0, size = list.size(); i < size; i++) {
					tmp = list.get(i);
					hashMap = new HashMap<String, String>();
					if (Integer.valueOf(tmp[1]) < 10) {
						hashMap.put("count", "0" + tmp[1]);
					} else {
						hashMap.put("count", tmp[1]);
					}
					hashMap.put("abnormal", tmp[0]);
					results.add(hashMap);
				}

				return results;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public WeightEntity readYearMonthMinEntity(int year, int month) {
		return null;
	}

	/**
	 * 读取首次测量的时间
	 */
	public Long readFirstMeasureTime() {
		if (!isValid()) {
			return null;
		}

		int accountId = getAccountAttached().getId();

		String sql = String.format(

				"SELECT measureTime"
						+ " FROM WeightEntity"
						+ " WHERE master_account_id = %d " + "  AND isTestCreateData = 0 " + " AND actionFlag <> %d "
						+ "%s ORDER BY measureTimeHelp ASC LIMIT 1;", accountId,
				1201, "");

		final Dao<WeightEntity, Integer> dao;

		try {
			dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
			List<String[]> list = rawResults.getResults();

			if (list != null && list.size() > 0) {
				String[] data = list.get(0);
				return Long.valueOf(data[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询月对应的所有数据
	 *
	 * @param year  年
	 * @param month 月（1-12）
	 */
	public List<WeightEntity> readMonthlyAllData(Integer year, Integer month) {
		// 没有账户，直接返回null
		if (!isValid()) {
			return null;
		}

		int accountID = getAccountAttached().getId();

		String monthStr;
		if (month < 10) {
			monthStr = "0" + month;
		} else {
			monthStr = month + "";
		}

		List<WeightEntity> retWeightEntity = new ArrayList<WeightEntity>();

		try {
			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			String sql = String
					.format("SELECT valueJson,weight,abnormal,readme,recordID,measureUID,id,profileJson FROM "
									+ "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*"
									+ " FROM WeightEntity "
									+ "WHERE master_account_id='%d' "
									+ " AND isTestCreateData = 0 "
									+ "AND actionFlag <> '%d' "
									+ "%s"
									+ " )  "
									+ "AS total WHERE  year ='%d'"
									+ " AND month  = '%s' ORDER BY measureTime DESC;", accountID,
							1201, "", year, monthStr);
			// The DataType array maps one type to each of the eight selected columns in order.
			// Reordering the SELECT list without updating it breaks the casts below.
			GenericRawResults<Object[]> rawResults = dao.queryRaw(sql, new DataType[]{DataType.BYTE_ARRAY, DataType.FLOAT,
					DataType.INTEGER, DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.INTEGER,
					DataType.BYTE_ARRAY});

			List<Object[]> weList = rawResults.getResults();

			if (weList != null) {

				Object[] objArr;
				WeightEntity weightEntity = null;
				for (int i = 0, size = weList.size(); i < size; i++) {
					objArr = weList.get(i);
					weightEntity = new WeightEntity();
					// 数据体
					if (objArr[0] != null) {
						weightEntity.setValue((byte[]) objArr[0]);
					}
					// 第一个体征参数
					if (objArr[1] != null) {
						weightEntity.setWeight(((Float) objArr[1]));
					}
					// 状态异常码
					weightEntity.setAbnormal((Integer) objArr[2]);
					weightEntity.setReadme((String) objArr[3]);
					// 公网ID
					if (objArr[4] != null) {
						weightEntity.setRecordID((Integer) objArr[4]);
					}
					// 本地唯一ID
					weightEntity.setMeasureUID((String) objArr[5]);
					weightEntity.setId(((Integer) objArr[6]));

					weightEntity.setProfileJson((byte[]) objArr[7]);

					retWeightEntity.add(weightEntity);
				}

				return retWeightEntity;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns at most one row per day, newest day first. The node's getWeight() serves as the row
	 * limit, and a null node or a negative limit gives null.
	 */
	@Override
	public List<WeightEntity> readDistinct(TreeNode<DataItem> item) {
		if (!isValid()) {
			return null;
		}

		List<WeightEntity> weightEntities = null;

		if (item == null || item.getWeight() < 0) {
			return weightEntities;
		}

		try {

			Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);

			long endTime = DataItem.getEndTime(item);

			// Long.MAX_VALUE is used as an open end and left unchanged. Any other end, in seconds,
			// goes through DateUtils.toDate with the pattern yyyyMMdd at millisecond scale and
			// comes back as seconds.
			if (endTime < Long.MAX_VALUE) {
				// 转日期 再转秒
				endTime = DateUtils.toDate(endTime * 1000, "yyyyMMdd").getTime() / 1000;
			}

			// Groups on the first eight characters of measureUID. The time window excludes the
			// start and includes the end, and SQLite picks which row of each day supplies the
			// other columns.
			GenericRawResults<Object[]> rawResults = dao
					.queryRaw(String
									.format(Locale.CHINA,
											"SELECT substr(measureUID ,1, 8) as sub_date,valueJson,weight,abnormal,readme,recordID,measureUID,id,measureTime,profileJson FROM WeightEntity "
													+ "WHERE master_account_id='%d' "
													+ " AND isTestCreateData = 0 "
													+ "AND actionFlag <> '%d' "
													+ "and measuretime>%d and measuretime<=%d  " + "group by sub_date "
													+ "ORDER BY sub_date DESC limit %d", getAccountAttached()
											.getId(), 1201,
											DataItem.getStartTime(item),
											endTime, item.getWeight()
									), new DataType[]{DataType.STRING, DataType.BYTE_ARRAY, DataType.FLOAT,
							DataType.INTEGER, DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.INTEGER,
							DataType.LONG, DataType.BYTE_ARRAY});

			weightEntities = new ArrayList<WeightEntity>();

			List<Object[]> weList = rawResults.getResults();

			if (weList != null) {
				Object[] objArr;
				WeightEntity weightEntity;
				for (int i = 0, size = weList.size(); i < size; i++) {
					objArr = weList.get(i);

					weightEntity = new WeightEntity();

					// 数据体
					if (objArr[1] != null) {
						weightEntity.setValue((byte[]) objArr[1]);
					}
					// 第一个体征参数
					if (objArr[2] != null) {
						weightEntity.setWeight(((Float) objArr[2]));
					}
					// 状态异常码
					weightEntity.setAbnormal((Integer) objArr[3]);
					weightEntity.setReadme((String) objArr[4]);
					// 公网ID
					if (objArr[5] != null) {
						weightEntity.setRecordID((Integer) objArr[5]);
					}
					// 本地唯一ID
					weightEntity.setMeasureUID((String) objArr[6]);
					weightEntity.setId(((Integer) objArr[7]));

					// profileJson is column 9. Column 0, the day key, and column 8, measureTime,
					// are not copied into the entity.
					weightEntity.setProfileJson((byte[]) objArr[9]);

					weightEntities.add(weightEntity);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();

			weightEntities = null;
		}

		return weightEntities;
	}

	/**
	 * Passes "desc" so queryForRecent picks the heaviest of the recent readings.
	 */
	@Override
	public WeightEntity readMax(final int step) {
		return queryForRecent(step, "desc");
	}

	@Override
	public WeightEntity readMin(final int step) {
		// Passes "asc" so queryForRecent picks the lightest of the recent readings.
		return queryForRecent(step, "asc");
	}

	/**
	 * Loads every WeightEntity row with no account or flag filter, for runUpgradeDataTransfer. It
	 * returns null if the query fails.
	 */
	public static List<WeightEntity> prepareUpgradeData() {
		List<WeightEntity> res = null;
		try {
			res = DatabaseManager.getInstance().getDao(WeightEntity.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Takes the account's latest step readings by measuretime, groups them by weight and returns
	 * the first after sorting by weight in the given order. The order string is inserted into the
	 * SQL as is. It returns null when there are no rows, no valid account or a query failure.
	 */
	private WeightEntity queryForRecent(int step, final String oder) {

		if (!isValid()) {
			return null;
		}
		WeightEntity mWeightEntity;
		try {

			GenericRawResults<Object[]> rawResults = DatabaseManager.getInstance().getDao(parameterizedClazz)
					.queryRaw(String.format(Locale.CHINA, "SELECT weight,measureUID,id "
									+ "FROM (select * from WeightEntity " + "WHERE master_account_id='%d' "
									+ " AND isTestCreateData = 0 " + "AND actionFlag <> '%d' "
									+ "order by measuretime desc limit %d) group by weight "
									+ "ORDER BY weight %s limit 1", getAccountAttached().getId(),
							1201, step, oder),
							new DataType[]{DataType.FLOAT, DataType.STRING, DataType.INTEGER});

			// Only weight, measureUID and id are filled in.
			mWeightEntity = new WeightEntity();

			List<Object[]> weList = rawResults.getResults();
			Object[] objArr;
			if (weList != null && weList.size() >= 1) {

				objArr = weList.get(0);

				// 第一个体征参数
				if (objArr[0] != null) {
					mWeightEntity.setWeight((Float) objArr[0]);
				}
				// 本地唯一ID
				mWeightEntity.setMeasureUID((String) objArr[1]);

				mWeightEntity.setId(((Integer) objArr[2]));

				return mWeightEntity;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 执行数据的迁移操作 Run data transfer.
	 */
	public static void runUpgradeDataTransfer(Object[] results, Integer accountID, Integer profileId) {
		// Does nothing unless the array is non-empty and its first element is a WeightEntity.
		if (results == null || results.length <= 0 || !(results[0] instanceof WeightEntity)) {
			return;
		}

		try {
			Dao<WeightEntity, Integer> daoWeightEntity = DatabaseManager.getInstance().getDao(WeightEntity.class);

			for (Object obj : results) {
				// createOrUpdate matches on the entity id, so rows already present are
				// overwritten. A record that fails is lost alone; the rest are still written.
				try {
					daoWeightEntity.createOrUpdate((WeightEntity) obj);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serializes the same rows as getGeguaSource into a JSON array. It returns null when there are
	 * none or on JSONException.
	 */
	public static String getGeguaSourcePacked(int dataCreatorID, ContactPerson contactPerson, final int dataType) {

		List<WeightEntity> weightEntities = getGeguaSource(dataCreatorID, contactPerson, dataType);
		if (weightEntities == null || weightEntities.size() <= 0) {
			return null;
		}
		// Logs the creator id, the contact person's id and the row count before packing.
		Log.v(WeightCache.class.getSimpleName(), "[代测数据同步][" + dataCreatorID + "]替<" + contactPerson.getContactPersonID()
				+ ">代测的数据条目为：" + weightEntities.size() + "条");

		JSONArray array = new JSONArray();
		JSONObject item;
		try {
			for (WeightEntity weightEntity : weightEntities) {
				item = new JSONObject();
				item.put("measureuid", weightEntity.getMeasureUID());
				item.put("source", weightEntity.getSource());
				item.put("readme", weightEntity.getReadme());
				item.put("x", weightEntity.getX());
				item.put("y", weightEntity.getY());
				item.put("z", weightEntity.getZ());
				item.put("value1", weightEntity.getWeight());
				item.put("values", weightEntity.getArrayValues());
				item.put("state", weightEntity.getAbnormal());
				// Unlike packAdd, the profile is put as plain text, and org.json removes the key
				// when the value is null.
				item.put("profile", weightEntity.getProfile());
				array.put(item);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Selects rows of the contact person's account and of that contact, created by dataCreatorID,
	 * with stateFlag 1, actionFlag equal to dataType and isTestCreateData true, newest first. The
	 * result is null on a query failure.
	 */
	public static List<WeightEntity> getGeguaSource(int dataCreatorID, ContactPerson contactPerson, int dataType) {

		List<WeightEntity> weightEntitys = null;
		try {

			final Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
			final QueryBuilder<WeightEntity, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);

			final Where<WeightEntity, Integer> where = queryBuilder.where();
			where.eq("master_account_id", contactPerson.getBelongAccount().getId());
			where.and();
			where.eq("master_contact_person_id", contactPerson.getId());
			where.and();
			where.eq("dataCreateID", dataCreatorID);
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", dataType);
			where.and();
			where.eq("isTestCreateData", true);

			weightEntitys = dao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return weightEntitys;
	}

	/**
	 * The uuids and idArray entries are paired by index, so idArray must be at least as long as
	 * uuids. For each uuid, the first matching isTestCreateData row is deleted when it has no
	 * contact person. Otherwise it gets idArray[i] as recordID, actionFlag 1000 and stateFlag 2.
	 */
	public static boolean markGeguaRecordUploadComplete(String[] uuids, int[] idArray) {
		if (uuids == null || uuids.length == 0) {
			return false;
		}

		boolean marked = false;
		for (int i = 0; i < uuids.length; i++) {
			try {
				final Dao<WeightEntity, Integer> dao = DatabaseManager.getInstance().getDao(WeightEntity.class);
				final QueryBuilder<WeightEntity, Integer> queryBuilder = dao.queryBuilder();
				final Where<WeightEntity, Integer> where = queryBuilder.where();
				where.eq("measureUID", uuids[i]);
				where.and();
				where.eq("isTestCreateData", true);
				where.and();
				where.ne("actionFlag", 1201);

				final WeightEntity model = dao.queryForFirst(queryBuilder.prepare());
				if (model != null) {

					// 没有所属联系人时从数据库中删除该实体
					if (model.getBelongContactPerson() == null) {
						dao.delete(model);
					} else {
						model.setRecordID(idArray[i]);
						model.setActionFlag(1000);
						model.setStateFlag(2);
						dao.createOrUpdate(model);
					}
				}
				// Set whenever an iteration finishes without SQLException, even when no row
				// matched. The method therefore returns true if at least one uuid was processed.
				marked = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return marked;
	}

	/**
	 * Uses AccountProxy's current account rather than the attached one and does not check
	 * isValid(). It formats the latest reading as the weight, then "kg", three spaces and
	 * characters 3-8 of measureUID. For example, a weight of 62.5 with a measureUID starting
	 * "YYYYMMDD" gives "62.5kg   YY-MM-DD".
	 */
	@Override
	public String nearVal() {
		String sql = String.format(
				"SELECT weight,measureUID FROM WeightEntity WHERE master_account_id = %d  AND actionFlag <> %d  " + "AND isTestCreateData = 0  "
						+ "ORDER BY measureTimeHelp DESC LIMIT 1;",
				AccountProxy.getInstance().getCurrentAccount().getId(), 1201);
		try {
			GenericRawResults<String[]> rawResults = DatabaseManager.getInstance().getDao(WeightEntity.class).queryRaw(sql);
			List<String[]> list = rawResults.getResults();
			String val = null;

			// Returns null when the account has no readings.
			if (list != null && list.size() > 0) {
				String[] arr = list.get(0);
				String weightVal = arr[0];
				String yyyymmdd = arr[1];

				val = weightVal + "kg   " + yyyymmdd.substring(2, 4) + "-" + yyyymmdd.substring(4, 6) + "-" + yyyymmdd.substring(6, 8);

			}

			return val;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
