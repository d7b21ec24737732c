/*
 * Stores long-duration blood oxygen records (BloodOxygenLong) through an ORMLite DAO taken from
 * DatabaseManager, and reads them back as records, counts and JSON. New records come from
 * addNewMeasureData, grow through appendLongData as fragments arrive, and are read by raw SQL that
 * treats measureTimeHelp as text: the first four characters are the year and the next two are the
 * month. Most instance methods first check isValid() and scope their queries to
 * getAccountAttached(). They usually skip rows with actionFlag 1201 or isTestCreateData set. Reads
 * that return whole records go through invalidateAverage, which may write missing averages back to
 * the database.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.cache;

import android.util.Base64;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenLongCache extends MeasureDataController<BloodOxygenLong, DataItem> implements NearValue {

	/**
	 * 产生一个新的测量的数据，并记录到缓存，适用于测量完成时提交测量数据结果。
	 */
	public BloodOxygenLong addNewMeasureData(byte[] oxyl, byte[] ratel) {
		// The record gets a fresh UID, the current account and location, actionFlag 1002,
		// stateFlag 1 and period 2. After flush, it is looked up again by UID, so the caller gets
		// whatever queryForMeasureUID returns rather than the object built here.
		BloodOxygenLong oximeterDataRecord = new BloodOxygenLong();
		MeasureUtil.getCurrentTime().longValue();
		oximeterDataRecord.setMeasureUID(MeasureUtil.createMeasureUID());
		oximeterDataRecord.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
		oximeterDataRecord.setActionFlag(1002);
		oximeterDataRecord.setStateFlag(1);
		oximeterDataRecord.setOxyl(oxyl);
		oximeterDataRecord.setLocation(CloudLocationClient.getInstance().getLocation());
		oximeterDataRecord.setRatel(ratel);
		oximeterDataRecord.setPeriod(2);
		oximeterDataRecord.invalidate();
		flush(oximeterDataRecord);
		return queryForMeasureUID(oximeterDataRecord);
	}

	/**
	 * Single-record form of the average back-fill below, with the same null-or-zero rule.
	 */
	@Deprecated
	private BloodOxygenLong invalidateAverage(BloodOxygenLong data) {
		BloodOxygenLong longdata = null;
		if (!isValid()) {
			return null;
		} else {
			int sign = 0;
			if (data.getOxygenAverage() == null || data.getOxygenAverage() == 0) {
				data.setOxygenAverage((int) MeasureUtil.average(data.getOxygenLongList()));
				sign++;
			}

			if (data.getRateAverage() == null || data.getRateAverage() == 0) {
				data.setRateAverage((int) MeasureUtil.average(data.getRateLongList()));
				sign++;
			}
			if (sign != 0) {
				data.invalidate();
				flush(data);
			}
			longdata = data;
		}
		return longdata;

	}

	/**
	 * For each item, an oxygen or rate average that is null or 0 is replaced by
	 * MeasureUtil.average of its long list, cast to int, so 72.8 becomes 72. Only items that
	 * changed are invalidated and flushed. The same list is returned, or null when the controller
	 * is not valid.
	 */
	private List<BloodOxygenLong> invalidateAverage(List<BloodOxygenLong> data) {
		List<BloodOxygenLong> list = null;
		if (!isValid()) {
			return null;
		} else {
			for (BloodOxygenLong item : data) {

				int sign = 0;
				if (item.getOxygenAverage() == null || item.getOxygenAverage() == 0) {
					item.setOxygenAverage((int) MeasureUtil.average(item.getOxygenLongList()));
					sign++;
				}
				if (item.getRateAverage() == null || item.getRateAverage() == 0) {
					item.setRateAverage((int) MeasureUtil.average(item.getRateLongList()));
					sign++;
				}
				// sign counts how many averages were filled in, so an unchanged item is never
				// written.
				if (sign != 0) {
					item.invalidate();
					flush(item);
				}

			}
			list = data;
		}
		return list;
	}

	/**
	 * 删除数据
	 */
	public int deleteBloodOxygen(String measureID) {
		// Returns -1 when not valid and 0 on a SQL error; otherwise it returns the number of rows
		// deleted. Every row sharing the measureUID is removed, not just one.
		int result = -1;
		if (!isValid())
			return result;
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			// 调用其delete方法进行删除
			DeleteBuilder<BloodOxygenLong, Integer> deleteBuilder = dao.deleteBuilder();
			Where<BloodOxygenLong, Integer> where = deleteBuilder.where();
			where.eq("measureUID", measureID);
			result = dao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns one map per month with keys month, all_count and exception_count, newest month
	 * first, or null when not valid or on a SQL error.
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		List<HashMap<String, String>> result = null;
		if (!isValid())
			return result;
		result = new ArrayList<HashMap<String, String>>();
		int accountid = getAccountAttached().getId();

		String sql = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";
		String[] monthsArray;
		// For the current year the month list has DateUtils.getMonth() + 1 entries; for example,
		// if getMonth() returns 3, the list is '01' to '04'. Any other year gets all 12 months.
		if (year == DateUtils.getYear()) {
			monthsArray = new String[DateUtils.getMonth() + 1];
		} else {
			monthsArray = new String[12];
		}
		for (int i = 0; i < monthsArray.length; i++) {

			// Months are zero-padded ("01" to "09") because they are compared with the
			// two-character substr of measureTimeHelp.
			if (i < 9) {
				monthsArray[i] = "0" + (i + 1);
			} else {
				monthsArray[i] = String.valueOf((i + 1));
			}
			// Only the first SELECT names the MONTH column; the UNION ALL rows take that name,
			// which gives table D one row per month.
			if (i == 0) {
				sql += "SELECT '" + monthsArray[i] + "' AS MONTH ";
			} else {
				sql += " UNION ALL SELECT '" + monthsArray[i] + "'";
			}
		}

		// Table D is left-joined to the counts, so a month with no rows still appears, with IFNULL
		// giving 0 for both counts. The abnormal count covers rows whose abnormal value is not 1.
		sql += ") AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM"
				+ "   (SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH FROM  (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  BloodOxygenLong "
				+ " WHERE master_account_id = %d AND actionFlag <> %d AND isTestCreateData = 0  AND substr(measureTimeHelp,1,4) = '%d' %s )  GROUP BY MONTH )  AS A"
				+ " LEFT OUTER JOIN  (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  BloodOxygenLong  "
				+ " WHERE master_account_id = %d AND  substr(measureTimeHelp,1,4) = '%d' %s) WHERE abnormal !=%d GROUP BY MONTH) "
				+ " AS B ON A.MONTH = B.MONTH )AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC";

		// Arguments fill the placeholders in order: account, excluded actionFlag, year, extra
		// filter, then account, year, extra filter and the abnormal value 1 for the second
		// subquery.
		sql = String.format(sql, accountid, 1201, year, getDataTypeSql(), accountid, year, getDataTypeSql(), 1);
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			GenericRawResults<String[]> rqw = dao.queryRaw(sql);
			List<String[]> item = rqw.getResults();

			// Each row's columns follow the outer SELECT order: month, measure count, abnormal
			// count.
			for (int i = 0; i < item.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String[] j = item.get(i);
				map.put("month", j[0]);
				map.put("all_count", j[1]);
				map.put("exception_count", j[2]);
				result.add(map);
			}
		} catch (SQLException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The empty string makes every %s filter slot in the queries add nothing.
	 */
	private String getDataTypeSql() {
		return "";
	}

	/**
	 * Returns the month's records, newest measureTime first, with averages filled in by
	 * invalidateAverage. It returns null when not valid, on a SQL error, or when the raw result
	 * list is null.
	 */
	public List<BloodOxygenLong> readMonthlyAllData(Integer year, Integer month) {

		List<BloodOxygenLong> result = null;
		if (!isValid()) {
			return result;
		}
		int accountId = getAccountAttached().getId();
		// Example: month 3 becomes "03" and month 11 becomes "11", to match
		// substr(measureTimeHelp,5,2).
		String tmpMonth = month < 10 ? "0" + month : String.valueOf(month);
		result = new ArrayList<BloodOxygenLong>();
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			String sql = "SELECT oxygenAverage,oxyl64,rateAverage,ratel64,abnormal,readme," + "recordID,measureUID,id " + " FROM"
					+ " ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* "
					+ "FROM BloodOxygenLong " + "WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag <> '%d' %s" + " ) " + " AS total WHERE "
					+ " year ='%d' AND month  = '%s' ORDER BY measureTime DESC;";
			sql = String.format(sql, accountId, 1201, getDataTypeSql(), year, tmpMonth);
			/**
			 * 依次对应查询的各列，DataType.BYTE_ARRAY是二进制内容
			 */
			DataType[] dataTypes = new DataType[] { DataType.INTEGER, DataType.BYTE_ARRAY, DataType.INTEGER, DataType.BYTE_ARRAY, DataType.INTEGER,
					DataType.STRING, DataType.INTEGER, DataType.STRING, DataType.STRING, };
			// dataTypes must line up one-to-one with the nine selected columns. Adding or
			// reordering a column in the SELECT means changing this array too, or the casts below
			// will fail.
			GenericRawResults<Object[]> rqw = dao.queryRaw(sql, dataTypes);
			List<Object[]> item = rqw.getResults();
			if (item != null) {
				int dataCount = item.size();
				for (int i = 0; i < dataCount; i++) {
					Object[] j = item.get(i);
					BloodOxygenLong data = new BloodOxygenLong();

					// Nullable columns are checked before the cast so that a missing value leaves
					// the record's default in place.
					if (j[0] != null)
						data.setOxygenAverage((Integer) j[0]);
					if (j[1] != null) {
						data.setOxyl((byte[]) j[1]);
					}

					if (j[2] != null)
						data.setRateAverage((Integer) j[2]);
					if (j[3] != null) {
						data.setRatel((byte[]) j[3]);
					}

					data.setAbnormal((Integer) j[4]);

					data.setReadme((String) j[5]);

					if (j[6] != null)
						data.setRecordID((Integer) j[6]);
					data.setMeasureUID((String) j[7]);
					// The id column was read as STRING, so it is parsed here before setId.
					int id = Integer.valueOf((String) j[8]);
					data.setId(id);

					result.add(data);

				}
				return invalidateAverage(result);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 将统计的数据返回结果
	 */
	public List<HashMap<String, String>> readStatListByMonth(Integer year, Integer month) {

		// Groups the month's rows by abnormal value and returns one map per group, holding the
		// abnormal value and its count. It returns null when not valid or on a SQL error.
		List<HashMap<String, String>> result = null;
		if (!isValid()) {
			return result;
		}

		String tmpMonth = month < 10 ? ("0" + month) : ("" + month);

		result = new ArrayList<HashMap<String, String>>();

		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			String sql = "SELECT abnormal, count(abnormal)  FROM BloodOxygenLong " + "WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' "
					+ "AND SUBSTR( measureTimeHelp,5,2 ) = '%s' " + "AND master_account_id=%d "
					+ "  AND isTestCreateData = 0 and actionFlag <> %d " + " %s " + "GROUP BY abnormal;";
			sql = String.format(sql, year, tmpMonth, getAccountAttached().getId(), 1201,
					getDataTypeSql());

			GenericRawResults<String[]> rqw = dao.queryRaw(sql);
			List<String[]> item = rqw.getResults();
			if (item != null) {
				int size = item.size();
				for (int i = 0; i < size; i++) {
					String[] j = item.get(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Counts below 10 get a leading zero, so 7 becomes "07" and 12 stays "12".
					if (Integer.valueOf(j[1]) < 10) {
						hashMap.put("count", "0" + j[1]);
					} else {
						hashMap.put("count", "" + j[1]);
					}
					hashMap.put("abnormal", j[0]);
					result.add(hashMap);
				}
				return result;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	public int readMonthMeasureCounts(int year, int month) {
		// Returns -1 when not valid, the count when the query succeeds, and 0 when it returns no
		// row or throws.
		int result = -1;
		if (!isValid()) {
			return result;
		}

		String tmpMonth = month < 10 ? ("0" + month) : (String.valueOf(month));
		
		// The inner query adds derived year and month columns so that the outer WHERE can filter
		// on them by name.
		String sql = "SELECT count(*) "
				+ " FROM " + " ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* "
				+ "  FROM BloodOxygenLong WHERE master_account_id = %d ) AS TOTAL   " + "WHERE  year ='%d' AND month  = '%s' "
				+ " AND isTestCreateData = 0 AND actionFlag <> %d %s ORDER BY measureTimeHelp DESC;";

		sql = String.format(sql, getAccountAttached().getId(), year, tmpMonth, 1201, getDataTypeSql());
		
		Log.d(this.getClass().getSimpleName(), "-----------readMonthMeasureCounts------------");
		Log.d(this.getClass().getSimpleName(), sql);
		
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			GenericRawResults<String[]> rqw = dao.queryRaw(sql);
			List<String[]> list = rqw.getResults();

			if (list != null && list.size() > 0) {
				String[] j = list.get(0);
				result = Integer.valueOf(j[0]);
			} else {
				result = 0;
			}
		} catch (SQLException e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	public int readMonthMeasureExceptionCounts(int year, int month) {

		// Same return rules as readMonthMeasureCounts, but only rows whose abnormal value is not 1
		// are counted.
		int result = -1;

		if (!isValid()) {
			return result;
		}

		String tmpMonth = month < 10 ? ("0" + month) : (String.valueOf(month));

		// Note the missing space before AND in "= '%s'AND". SQLite still parses it because the
		// quoted literal ends the token.
		String sql = "SELECT count(*) " + " FROM " + " ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,* "
				+ "  FROM BloodOxygenLong WHERE master_account_id = %d ) AS TOTAL   "
				+ "WHERE  year ='%d' AND month  = '%s'AND abnormal !=%d " + "  AND isTestCreateData = 0 AND actionFlag<>%d %s ORDER BY measureTimeHelp DESC;";

		sql = String.format(sql, getAccountAttached().getId(), 
				year, tmpMonth, 1, 1201, getDataTypeSql());
		Log.d(this.getClass().getSimpleName(), "-----------readMonthMeasureExceptionCounts------------");
		Log.d(this.getClass().getSimpleName(), sql);
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			GenericRawResults<String[]> rqw = dao.queryRaw(sql);
			List<String[]> list = rqw.getResults();

			if (list != null && list.size() > 0) {
				String[] j = list.get(0);
				result = Integer.valueOf(j[0]);
			} else {
				result = 0;
			}
		} catch (SQLException e) {
			result = 0;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 追加片段的方法，适用于上传片段之后更新当前数据
	 * 
	 * @param id
	 *            当前数据的id
	 * @param oxyl
	 *            追加的血氧片段
	 * @param ratel
	 *            追加的脉率片段
	 */
	public void appendLongData(long id, byte[] oxyl, byte[] ratel) {

		// Appends uploaded fragments to the stored record with this id. The record is updated in
		// place through createOrUpdate, with stateFlag set back to 1.
		if (!isValid()) {
			return;
		}

		try {
			Dao dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			// The lookup ignores the attached account and matches on id alone.
			BloodOxygenLong b = (BloodOxygenLong) dao.queryForId(id);
			if (b == null) {
				// This RuntimeException is not caught by the SQLException handler below, so it
				// reaches the caller.
				throw new RuntimeException("appendLongData追加错误，未查找到历史片段");
			}

			// If either fragment is null, nothing changes: the two arrays are always updated
			// together.
			if (oxyl == null || ratel == null) {
				return;
			} else if (b.getOxyl() == null || b.getRatel() == null) {
				/**
				 * 设置并且更新
				 */
				b.setOxyl(oxyl);
				b.setRatel(ratel);
				b.setStateFlag(1);
				dao.createOrUpdate(b);
			} else {
				/**
				 * 拼接,新数据追加到原有数据后面
				 */
				b.setOxyl(join(b.getOxyl(), oxyl));
				b.setRatel(join(b.getRatel(), ratel));
				b.setStateFlag(1);
				dao.createOrUpdate(b);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 合并数组,后来的数据追加到原有数据后面
	 */
	private byte[] join(byte[] raw, byte[] row) {
		// A null input counts as empty. Example: raw of length 3 and row of length 2 give a 5-byte
		// array, with row copied starting at offset 3.
		byte[] data = null;
		int raw_len = raw == null ? 0 : raw.length;
		int row_len = row == null ? 0 : row.length;

		data = new byte[raw_len + row_len];
		if (raw != null) {
			System.arraycopy(raw, 0, data, 0, raw_len);
		}
		if (row != null) {
			System.arraycopy(row, 0, data, raw_len, row_len);
		}
		return data;
	}

	/**
	 * 获取第一条测量的时间
	 */
	public Long readFirstMeasureTime() {

		// Returns measureTime of the row with the smallest measureTimeHelp, parsed as a Long. It
		// returns null when not valid, when no row matches, or on a SQL error.
		Long result = null;

		if (!isValid()) {
			return result;
		}

		String sql = "SELECT measureTime FROM BloodOxygenLong WHERE master_account_id = %d "
				+ "  AND isTestCreateData = 0  AND actionFlag <> %d %s ORDER BY measureTimeHelp ASC LIMIT 1;";
		sql = String.format(sql, getAccountAttached().getId(), 1201, getDataTypeSql());

		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);

			GenericRawResults<String[]> rqw = dao.queryRaw(sql);
			List<String[]> list = rqw.getResults();
			if (list != null && list.size() > 0) {
				String[] j = list.get(0);
				result = Long.valueOf(j[0]);
			}
		} catch (SQLException e) {
			result = null;
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public List<BloodOxygenLong> getSource(Integer... actionFlag) {
		// Selects the attached account's rows that have stateFlag 1, an actionFlag in the given
		// values and no test flag, newest measureTime first, then back-fills their averages. It
		// returns null when not valid or when the query throws.
		List<BloodOxygenLong> list = null;
		if (!isValid()) {
			return list;
		}
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			QueryBuilder<BloodOxygenLong, Integer> queryBuilder = dao.queryBuilder();
			// Passing false to orderBy sorts descending.
			queryBuilder.orderBy("measureTime", false);
			Where<BloodOxygenLong, Integer> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.in("actionFlag", actionFlag);
			where.and();
			where.eq("isTestCreateData", false);
			list = dao.query(queryBuilder.prepare());
			list = invalidateAverage(list);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	public String packAdd(List<BloodOxygenLong> list) {
		// Returns null for a null or empty list, and for the whole batch if any JSONException
		// occurs.
		if (list == null || list.size() == 0)
			return null;
		String result = null;
		JSONArray a = new JSONArray();
		try {
			for (BloodOxygenLong vo : list) {
				JSONObject o = new JSONObject();
				o.put("measureuid", vo.getMeasureUID());
				o.put("source", vo.getSource());
				o.put("readme", vo.getReadme());
				o.put("x", vo.getX());
				o.put("y", vo.getY());
				// Base64.DEFAULT wraps output with line breaks, so long arrays produce multi-line
				// strings inside the JSON values.
				o.put("value1", new String(Base64.encode(vo.getOxyl(), Base64.DEFAULT)));
				o.put("value2", new String(Base64.encode(vo.getRatel(), Base64.DEFAULT)));
				o.put("value1_avg", vo.getOxygenAverage());
				o.put("value2_avg", vo.getRateAverage());
				o.put("value_period", vo.getPeriodSec());
				a.put(o);
			}
			result = a.toString();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 查询某一条记录
	 */
	public static BloodOxygenLong queryForId(long id) {

		// Static lookup that needs no attached account and does no validity check. It returns null
		// when the id is absent or the query fails.
		BloodOxygenLong bloodOxygenLong = null;
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);

			QueryBuilder<BloodOxygenLong, Integer> queryBuilder = dao.queryBuilder();
			Where<BloodOxygenLong, Integer> where = queryBuilder.where();
			where.eq("id", id);
			bloodOxygenLong = dao.queryForFirst(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bloodOxygenLong;
	}

	public static List<BloodOxygenLong> prepareUpgradeData() {
		// Reads every row for all accounts and logs the count at error level. The list is null if
		// the query threw.
		List<BloodOxygenLong> list = null;
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (list != null && list.size() > 0) {
			Log.e("UpgradeData", "prepareUpgradeData:" + list.size());
		} else {
			Log.e("UpgradeData", "prepareUpgradeData:0");
		}
		return list;
	}

	public static void runUpgradeDataTransfer(Object[] t, Integer old_user_version, Integer new_user_version) {
		// Only the first element's type is checked and every element is then cast, so the array
		// must hold only BloodOxygenLong. The version arguments are not read.
		if (t != null && t.length > 0 && t[0] instanceof BloodOxygenLong) {
			try {
				Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);
				for (Object object : t) {
					BloodOxygenLong bo = (BloodOxygenLong) object;
					// A record that fails is lost alone; the rest are still written.
					try {
						dao.createOrUpdate(bo);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String nearVal() {

		String sql = "SELECT oxyl64,measureUID FROM BloodOxygenLong WHERE master_account_id = %d  AND actionFlag <> %d  AND isTestCreateData = 0  ORDER BY measureTimeHelp DESC LIMIT 1;";
		sql = String.format(sql, AccountProxy.getInstance().getCurrentAccount().getId(), 1201);

		String result = null;
		try {
			Dao<BloodOxygenLong, Integer> dao = DatabaseManager.getInstance().getDao(BloodOxygenLong.class);

			DataType[] dataTypes = new DataType[] { DataType.BYTE_ARRAY, DataType.STRING };
			GenericRawResults<Object[]> rqw = dao.queryRaw(sql, dataTypes);
			List<Object[]> list = rqw.getResults();
			if (list != null && list.size() > 0) {
				Object[] j = list.get(0);
				byte[] bytes = (byte[]) j[0];
				String measureUID = (String) j[1];

				// A temporary record holding only oxyl is built so that getOxygenMin and
				// getOxygenMax can be computed from the bytes.
				BloodOxygenLong bloodOxyegenLong = new BloodOxygenLong();
				bloodOxyegenLong.setOxyl(bytes);
				// The date parts are characters 2–4, 4–6 and 6–8 of measureUID. A shorter UID
				// throws, and the catch of Exception then turns that into a null result.
				String year = measureUID.substring(2, 4);
				String month = measureUID.substring(4, 6);
				String day = measureUID.substring(6, 8);

				// Example: a min of 92 and a max of 98 give "92~98%", then four spaces, then
				// year-month-day.
				result = bloodOxyegenLong.getOxygenMin() + "~" + bloodOxyegenLong.getOxygenMax() + "%" + "    " + year + "-" + month + "-" + day;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
