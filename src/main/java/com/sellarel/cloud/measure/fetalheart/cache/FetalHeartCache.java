/*
 * Reads the attached account's fetal heart measurements from the local database and packs them for
 * upload. Most queries exclude test-created rows and rows whose actionFlag is 1002 or 1201. read
 * and getSource use the ORMLite query builder. The monthly counts, yearly statistics, first
 * measurement time and latest value are raw SQL strings built with String.format. These match year
 * and month against substrings of measureTimeHelp. getSourcePacked queries rows by actionFlag and
 * hands them to packAdd or packDelete_2, and the static methods load and re-save rows for data
 * upgrades.
 */
package com.sellarel.cloud.measure.fetalheart.cache;

import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎心缓存
 */
public class FetalHeartCache extends MeasureDataController<FetalHeart, DataItem> implements NearValue {

	/**
	 * 按节点的时间范围与条数读取测量数据。
	 * 
	 * @param node
	 * @return
	 */
	@Override
	public List<FetalHeart> read(TreeNode<DataItem> node) {
		// Stays null, and is returned as null, when the node is null, its weight is negative, no
		// account is attached, or the query throws.
		List<FetalHeart> data = null;
		if (node != null && node.getWeight() >= 0 && getAccountAttached() != null) {
			try {
				Dao<FetalHeart, Integer> dao = DatabaseManager.getInstance().getDao(FetalHeart.class);
				QueryBuilder<FetalHeart, Integer> queryBuilder = dao.queryBuilder();
				// false makes the order descending, so together with the limit below the newest
				// measurements inside the node's time range are kept.
				queryBuilder.orderBy("measureTime", false);
				// The node weight is used as the row cap; a weight of 5 returns at most the five
				// latest matching rows.
				queryBuilder.limit(Long.valueOf(node.getWeight()));
				// Each condition is chained with and(). A row must belong to the account, lie
				// between the node's start and end time, not be test-created, and have an
				// actionFlag other than 1002 and 1201.
				Where<FetalHeart, Integer> where = queryBuilder.where();
				where.eq("master_account_id", getAccountAttached().getId());
				where.and();
				where.between("measureTime", DataItem.getStartTime(node), DataItem.getEndTime(node));
				where.and();
				where.eq("isTestCreateData", false);
				where.and();
				where.ne("actionFlag", 1002);
				where.and();
				where.ne("actionFlag", 1201);
				data = dao.query(queryBuilder.prepare());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 读取某月的测量次数。
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public int readMonthMeasureCounts(int year, int month) {
		// Pads the month to two digits, so 3 becomes "03" and 11 stays "11", matching the two
		// characters cut from measureTimeHelp.
		String month_ = month < 10 ? "0" + month : String.valueOf(month);
		int total = 0;
		// The inner select labels characters 5–6 of measureTimeHelp as month and 1–4 as year for
		// the account's non-test rows without actionFlag 1201 or 1002. The outer count keeps only
		// the requested year and month, and the format arguments fill the placeholders strictly in
		// order.
		String selectSQL = "SELECT count(*)  " + " FROM  ( SELECT %s AS month," + "substr(measureTimeHelp,1,4)" + " AS year ,*  "
				+ " FROM %s WHERE %s = %d  " + " AND %s = 0 " + " AND %s <> %d AND %s <> %d " + " ) AS TOTAL  "
				+ " WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;";

		// 数据库查询
		selectSQL = String.format(selectSQL, "substr(measureTimeHelp , 5, 2 )", // 查询字段。截取月
				"FetalHeart", // 表名
				"master_account_id", // 条件1
				getAccountAttached().getId(), // 条件1 值
				"isTestCreateData", // 条件2
				"actionFlag", 1201, // 条件3
				"actionFlag", 1002, year, month_);

		try {
			// count(*) comes back as one row with one string column; total stays 0 if no row is
			// returned or the query throws.
			List<String[]> data = DatabaseManager.getInstance().getDao(FetalHeart.class).queryRaw(selectSQL).getResults();
			if (data != null && data.size() > 0) {
				total = Integer.valueOf(data.get(0)[0]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * 按年度查询月份的测量总次数
	 * 
	 * @param year
	 * @return 月份:测量次数
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		// Becomes null when no account is attached or the query fails; otherwise it holds one map
		// per listed month, newest month first.
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (getAccountAttached() == null) {
			list = null;
		} else {

			int accountId = getAccountAttached().getId();

			String selectSQL = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";

			// Each month string becomes one row of a UNION ALL list; only the first select names
			// the column MONTH, and the later rows take that name.
			String[] monthArr;
			// 若查询年份为本年，截取本月即可，否则获取全年月份个数
			if (year == DateUtils.getYear()) {
				// The array holds getMonth() + 1 entries, so if getMonth() returns 2 the list runs
				// "01" to "03"; for any other year all twelve months are listed.
				monthArr = new String[DateUtils.getMonth() + 1];
			} else {
				monthArr = new String[12];
			}

			for (int i = 0; i < monthArr.length; i++) {
				// Indices 0 to 8 get a leading zero ("01" to "09"); index 9 gives "10".
				if (i < 9) {
					monthArr[i] = "0" + (i + 1);
				} else {
					monthArr[i] = String.valueOf(i + 1);
				}

				if (i == 0) {
					selectSQL += "SELECT " + "'" + monthArr[i] + "'" + " AS MONTH ";
				} else {
					selectSQL += " UNION ALL SELECT " + "'" + monthArr[i] + "'";
				}
			}

			// Left-joining the month list D with the per-month counts C keeps months that have no
			// measurements, and IFNULL turns their missing counts into 0.
			selectSQL += ") AS D LEFT OUTER JOIN "
					+ "(SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM "
					+ "  (SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH "
					+ " FROM  (" + " SELECT substr(measureTimeHelp"
					+ " , 5, 2 )  AS MONTH " + " FROM  FetalHeart "
					+ " WHERE %s = %d  AND %s <> %d AND %s <> %d "
					+ " AND isTestCreateData = 0 " + " AND substr(measureTimeHelp,1,4) = '%d' " + " )"
					+ " GROUP BY MONTH )  AS A"

					+ " LEFT OUTER JOIN "
					+ " (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM (" + " SELECT substr(measureTimeHelp "
					+ ", 5, 2 )  AS MONTH " + ", abnormal "
					+ " FROM  FetalHeart  " + " WHERE %s = %d AND "
					+ " substr(measureTimeHelp,1,4) = '%d') GROUP BY MONTH)  AS B ON A.MONTH = B.MONTH" + " )"
					+ "AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC";

			// Arguments follow the placeholders in order: the account id, both actionFlag
			// exclusions and the year for the measurement counts, then the account id and the year
			// for the B subquery.
			selectSQL = String.format(selectSQL,
					"master_account_id", // 测量
					accountId, "actionFlag", 1201, "actionFlag", 1002,

					year // year
					, "master_account_id",// 测量异常
					accountId, year);

			GenericRawResults<String[]> results = null;
			try {
				results = DatabaseManager.getInstance().getDao(FetalHeart.class).queryRaw(selectSQL);
				List<String[]> data = results.getResults();
				for (int i = 0; i < data.size(); i++) {
					HashMap<String, String> item = new HashMap<String, String>();
					String[] tmp = data.get(i);
					// Only the month and the measurement count columns are copied into each map.
					item.put("month", tmp[0]);
					item.put("all_count", tmp[1]);
					list.add(item);
				}

			} catch (SQLException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;
	}

	/**
	 * 读取到制定月份内所有的列表，包括其中异常的。
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public List<FetalHeart> readMonthlyAllData(Integer year, Integer month) {
		List<FetalHeart> result = null;
		// Padded the same way as in readMonthMeasureCounts, e.g. 7 becomes "07".
		String month_ = month < 10 ? "0" + month : month + "";

		if (getAccountAttached() == null) {
			result = null;
		} else {
			int accountId = getAccountAttached().getId();
			// Starts as an empty list, so an account with no matching rows gets an empty list
			// rather than null.
			result = new ArrayList<FetalHeart>();
			// The eight selected columns must stay in the same order as the DataType array passed
			// to queryRaw, because each row is decoded by position.
			final String selectSQL = "SELECT %s,%s,%s,%s,%s,%s,%s,%s " + " FROM (" + " SELECT substr(measureTimeHelp"
					+ " , 5, 2 ) AS month," + "substr(measureTimeHelp,1,4) AS year ,*" + " FROM " + "fetalheart"
					+ " WHERE %s='%d' %s " + " AND %s<> %d AND %s <> %d)" + " AS total WHERE  year ='%d' AND month  = '%s' ORDER BY "
					+ "measureTimeHelp DESC;";

			try {
				String sql = String.format(selectSQL,
						// 查询的表中的列
						"id", "data", "measuretime", "readme", "recordID", "measureUID", "measure_duration",
						"avgFetal",
						// master_account_id
						"master_account_id", accountId, "AND isTestCreateData = 0", "actionFlag", 1201,
						"actionFlag", 1002,
						// year
						year,
						// month
						month_);
				// With a DataType array, ORMLite returns typed Object values, so column 0 arrives
				// as an Integer and column 1 as the raw byte array.
				GenericRawResults<Object[]> results = DatabaseManager.getInstance().getDao(FetalHeart.class).queryRaw(sql,
						new DataType[] { DataType.INTEGER, DataType.BYTE_ARRAY, DataType.LONG, DataType.STRING,
								DataType.INTEGER, DataType.STRING, DataType.INTEGER, DataType.INTEGER });
				List<Object[]> data = results.getResults();
				if (data != null) {
					int len = data.size();
					for (int i = 0; i < len; i++) {
						Object[] fh = data.get(i);
						// Rows without an id are skipped; the body bytes go through setBytes and
						// the other columns map to their setters by index.
						if (fh[0] != null) {
							FetalHeart info = new FetalHeart();
							info.setId((Integer) fh[0]);
							byte[] bodyByte = (byte[]) fh[1];
							info.setBytes(bodyByte);
							info.setReadme((String) fh[3]);
							info.setRecordID((Integer) fh[4]);
							info.setMeasureUID((String) fh[5]);
							info.setMeasureDuration((Integer) fh[6]);
							info.setAvgFetal((Integer) fh[7]);

							result.add(info);
						}
					}
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 读取第一次测量时间;
	 * 
	 * @return Long值，表示第一次测量时间。
	 */
	public Long readFirstMeasureTime() {
		Long result = null;
		if (getAccountAttached() == null) {
			result = null;
		} else {
			int accountId = getAccountAttached().getId();
			// Ascending order with LIMIT 1 gives the earliest measuretime among the account's
			// counted rows.
			final String selectSQL = "SELECT %s FROM %s WHERE %s = %d AND %s<> %d AND %s <> %d  %s  ORDER BY %s ASC LIMIT 1;";
			try {
				String sql = String.format(selectSQL,
						// 查询的表中的列
						"measuretime", "fetalheart", "master_account_id", accountId, "actionFlag",
						1201, "actionFlag", 1002, "AND isTestCreateData = 0",
						"measuretime" // Order By
				);
				GenericRawResults<String[]> results = DatabaseManager.getInstance().getDao(FetalHeart.class).queryRaw(sql);
				List<String[]> data = results.getResults();
				if (data != null && data.size() > 0) {
					String[] fh = data.get(0);
					// The raw result is a string and is parsed to Long; with no rows, result stays
					// null.
					result = Long.valueOf(fh[0]);
				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 打包新增的数据.
	 * 
	 * @param list
	 * @return
	 */
	@Override
	public String packAdd(List<FetalHeart> list) {
		String string = null;
		// A null or empty list gives null rather than an empty JSON array.
		if (list != null && list.size() != 0) {
			final JSONArray array = new JSONArray();
			JSONObject item;
			try {
				for (FetalHeart FetalHeart : list) {
					item = new JSONObject();
					item.put("measureuid", FetalHeart.getMeasureUID());
					item.put("source", FetalHeart.getSource());
					item.put("readme", FetalHeart.getReadme());
					item.put("x", FetalHeart.getX());
					item.put("y", FetalHeart.getY());
					item.put("z", FetalHeart.getZ());
					// 平均胎心率值
					item.put("value1_avg", FetalHeart.getAvgFetal());
					// 测量时长
					item.put("value_duration", FetalHeart.getMeasureDuration());

					// 胎心率值数组 + 每次记录的测量时间
					byte[] buffer = FetalHeart.packFetalList(FetalHeart.getHrTimeArray(), FetalHeart.getHrArray());
					byte[] compressByte = MeasureUtil.compress(buffer);

					// 胎心值集合得包装过程中，如果出现错误， 采取忽略策略。
					if (compressByte != null && compressByte.length > 0) {
						item.put("value1", new String(Base64.encode(compressByte, Base64.DEFAULT)));
					}
					array.put(item);
				}
				// The string is set only after the whole loop finishes, so a JSONException on any
				// item makes the method return null.
				string = array.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return string;
	}

	/**
	 * 打包待删除数据。
	 * 
	 * @param list
	 * @return
	 */
	@Override
	public String packDelete(List<FetalHeart> list) {
		// Delete packing is shared with getSourcePacked through packDelete_2.
		return packDelete_2(list);
	}

	/**
	 * 按照接口固定，进行查表操作。
	 * 
	 * @return
	 */
	@Override
	public List<FetalHeart> getSource(Integer... action) {
		// Null when no account is attached or the query throws.
		List<FetalHeart> data = null;
		if (getAccountAttached() != null) {
			try {
				Dao<FetalHeart, Integer> dao = DatabaseManager.getInstance().getDao(FetalHeart.class);
				QueryBuilder<FetalHeart, Integer> queryBuilder = dao.queryBuilder();
				queryBuilder.orderBy("measureTime", false);
				// Rows must belong to the account, have stateFlag 1, carry an actionFlag among the
				// given values and not be test-created; they come back newest first.
				Where<FetalHeart, Integer> where = queryBuilder.where();
				where.eq("master_account_id", getAccountAttached().getId());
				where.and();
				where.eq("stateFlag", 1);
				where.and();
				where.in("actionFlag", action);
				where.and();
				where.eq("isTestCreateData", false);
				data = dao.query(queryBuilder.prepare());
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 根据操作标志查询并打包数据。
	 */
	@Override
	public String getSourcePacked(int action) {
		String data = null;
		switch (action) {
		// Action 1001 is packed as added rows and 1201 as a list of record ids; any other action
		// returns null.
		case 1001:
			data = packAdd(getSource(action));
			break;
		case 1201:
			data = packDelete_2(getSource(action));
			break;
		}
		return data;
	}

	/**
	 * Joins the non-null recordIDs with commas, e.g. ids 5, null, 9 give "5,9". A null list, an
	 * empty list or one with no non-null id gives null.
	 */
	public String packDelete_2(List<FetalHeart> list) {
		String string = null;
		if (list != null && list.size() != 0) {
			boolean begin = true;
			for (FetalHeart FetalHeart : list) {
				Integer recordID = FetalHeart.getRecordID();
				if (recordID != null) {
					if (begin) {
						string = new String("");
						string += recordID;
						begin = false;
					} else {
						string += "," + recordID;
					}
				}
			}
		}
		return string;
	}

	/**
	 * 根据本地id查询数据库
	 * 
	 * @param localId
	 * @return
	 */
	public static FetalHeart queryForId(long localId) {
		// Returns the row with this id unless its actionFlag is 1201; null when nothing matches or
		// the query throws.
		FetalHeart info = null;
		try {
			Dao<FetalHeart, Integer> dao = DatabaseManager.getInstance().getDao(FetalHeart.class);
			QueryBuilder<FetalHeart, Integer> qb = dao.queryBuilder();
			Where<FetalHeart, Integer> where = qb.where();
			where.eq("id", localId);
			where.and();
			where.ne("actionFlag", 1201);
			info = dao.queryForFirst(qb.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Loads every row of the table with no filter and logs the count; the result is null if the
	 * query throws.
	 */
	public static List<FetalHeart> prepareUpgradeData() {
		List<FetalHeart> data = null;
		try {
			data = DatabaseManager.getInstance().getDao(FetalHeart.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (data != null && data.size() > 0) {
			Log.e("tracer", "prepareUpgradeData:" + data.size());
		} else {
			Log.e("tracer", "prepareUpgradeData:0");
		}
		return data;
	}

	/**
	 * Only the first element's type is checked; every element is then cast to FetalHeart and
	 * written with createOrUpdate. The outer catch covers getting the Dao.
	 */
	public static void runUpgradeDataTransfer(Object[] data, Integer second, Integer third) {
		if (data != null && data.length > 0) {
			if (data[0] instanceof FetalHeart) {
				try {
					Dao<FetalHeart, Integer> dao = DatabaseManager.getInstance().getDao(FetalHeart.class);
					for (Object item : data) {
						// A record that fails is lost alone; the rest are still written.
						try {
							dao.createOrUpdate((FetalHeart) item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取最新胎心内容
	 */
	@Override
	public String nearVal() {

		// Takes data and measureUID from the current account's newest non-test row whose
		// actionFlag is not 1201, ordered by measureTimeHelp.
		final String selectSQL = "SELECT %s,%s FROM %s WHERE %s = %d  AND %s <> %d  AND isTestCreateData = 0  ORDER BY measureTimeHelp DESC LIMIT 1;";
		String sql = String.format(selectSQL, "data", "measureUID", "FetalHeart", "master_account_id",
				AccountProxy.getInstance().getCurrentAccount().getId(), "actionFlag", 1201);
		try {

			List<Object[]> data = DatabaseManager.getInstance().getDao(FetalHeart.class)
					.queryRaw(sql, new DataType[] { DataType.BYTE_ARRAY, DataType.STRING }).getResults();

			if (data != null && data.size() > 0) {
				Object[] fh = data.get(0);
				byte[] bodyByte = (byte[]) fh[0];
				String measureUID = (String) fh[1];
				FetalHeart info = new FetalHeart();
				info.setBytes(bodyByte);
				// Characters at indices 2–3, 4–5 and 6–7 of measureUID are shown as year, month
				// and day. A shorter measureUID throws, and the catch below turns that into a null
				// result.
				String year = measureUID.substring(2, 4);
				String month = measureUID.substring(4, 6);
				String day = measureUID.substring(6, 8);
				// Yields the minimum and maximum rate decoded from the bytes, then "bpm", then the
				// date part.
				return info.getRateMin() + "~" + info.getRateMax() + "bpm" + "    " + year + "-" + month + "-" + day;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
