/*
 * Reads, aggregates and packs blood-sugar readings stored in the BloodSugar table, using the
 * ORMLite DAO from DatabaseManager. Most instance readers first check isValid(). They then limit
 * their SQL to the current or attached account's id and leave out rows with isTestCreateData set
 * and rows whose actionFlag is 1201, the flag that getSourcePacked packs as deletions. The raw
 * string columns are turned back into BloodSugar objects or string maps. Sync runs getSourcePacked
 * → getSource → packAdd (a JSON array) or packDeleteBloodSugars (a comma list of recordIDs).
 * Static methods handle rows with isTestCreateData true (select, pack, mark uploaded, delete) and
 * copy rows during a database upgrade, and SQLExceptions are printed and turned into null, 0 or an
 * empty result instead of being thrown.
 */
package com.sellarel.cloud.measure.bloodsugar.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the MeasureDataController sync hooks for BloodSugar (packAdd, packDelete, getSource,
 * getSourcePacked), the NearValue latest-reading text, and the StatisticsSource window queries
 * readStatistical, queryMax and queryMin.
 */
public class BloodSugarCache extends
		MeasureDataController<BloodSugar, DataItem> implements NearValue,
		StatisticsSource<BloodSugar> {

	/**
	 * Values for the type argument of readStatistical: 1 keeps measureState 0, 1, 3 and 5, 2 keeps
	 * measureState 2, 4, 6 and 7, and any other value applies no state filter.
	 */
	public static final int ISTATISTICAL_TYPE_BEFORE_MEAL = 1;
	public static final int ISTATISTICAL_TYPE_AFTER_MEAL = 2;

	/**
	 * Delegates to packDeleteBloodSugars, so the result is a comma-separated list of recordIDs, or
	 * null when no record has one.
	 */
	@Override
	public String packDelete(List<BloodSugar> data) {
		return packDeleteBloodSugars(data);
	}

	public Object readYearMonthMin(int year, int month) {
		return readYearMonthMinData(year, month);
	}

	/**
	 * Looks up a record by measureUID in any account, skipping rows whose actionFlag is 1201.
	 * Returns the first match, or null when nothing matches, isValid() fails or the query throws.
	 */
	public BloodSugar read(String measureUID) {
		if (!isValid()) {
			return null;
		}
		List<BloodSugar> list = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("measureUID", measureUID);
			where.and();
			where.ne("actionFlag", 1201);
			list = dao.query(queryBuilder.prepare());
			return list == null || list.size() <= 0 ? null : list.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;

	}

	/**
	 * Gives one row per month of iyear for the attached account: the number of readings and the
	 * number whose abnormal is not 4. Months are an inline UNION ALL table D that is left-joined
	 * to the counts, so a month with no readings still appears with 0s through IFNULL. Rows come
	 * newest month first, each as a map with keys month, all_count and exception_count.
	 */
	public List<HashMap<String, String>> readStatListByYear(int iyear) {
		if (!isValid()) {
			return null;
		}
		List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
		int iaccountID = getAccountAttached().getId();

		String s = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";
		// For the current year only months up to now are listed, using an array of
		// DateUtils.getMonth() + 1 entries (a return of 4 gives months 01 to 05). Any other year
		// gets all 12.
		boolean b = iyear == DateUtils.getYear();
		String[] ar_temps;
		if (b) {
			ar_temps = new String[DateUtils.getMonth() + 1];
		} else {
			ar_temps = new String[12];
		}
		for (int i = 0; i < ar_temps.length; i++) {
			// 拼接月份。
			if (i < 9) {
				ar_temps[i] = "0" + (i + 1);
			} else {
				ar_temps[i] = String.valueOf(i + 1);
			}

			// Only the first SELECT names the column MONTH. UNION ALL takes its column names from
			// the first select, so the later parts need no alias.
			if (i == 0) {
				s += "SELECT '" + ar_temps[i] + "' AS MONTH ";
			} else {
				s += " UNION ALL SELECT '" + ar_temps[i] + "'";

			}
		}
		// Subquery A counts every reading per month, and B counts only those whose abnormal
		// differs from the given value. A LEFT JOIN B keeps months with no exceptions, and IFNULL
		// turns their count into 0.
		s += ") AS D "
				+ "LEFT OUTER JOIN ("
				+ "SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT "
				+ "FROM "
				+ "  (SELECT COUNT(MONTH) AS MEASURECOUNT,"
				+ "   MONTH "
				+ "FROM "
				+ " (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  BloodSugar"
				+ "  WHERE master_account_id = %d"
				+ " AND actionFlag<> %d and isTestCreateData = 0  AND  substr(measureTimeHelp,1,4) = '%d' ) "
				+ " GROUP BY MONTH ) "
				+ " AS A LEFT OUTER JOIN  (SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM ( "
				+ " SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  BloodSugar"
				+ "   WHERE master_account_id = %d"
				+ " AND actionFlag<> %d AND isTestCreateData = 0"
				+ " AND  substr(measureTimeHelp,1,4) = '%d' "
				+ "AND isTestCreateData = 0  ) WHERE abnormal !=%d GROUP BY MONTH) "
				+ " AS B ON A.MONTH = B.MONTH )"
				+ "AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC";
		// The arguments fill the placeholders in order: account id, the excluded actionFlag 1201
		// and the year for A, the same three for B, and last the abnormal value 4 that the
		// exception count leaves out.
		s = String.format(s, iaccountID, 1201, iyear, iaccountID, 1201,
				iyear, 4);
		GenericRawResults<String[]> rawResults = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			Logger.verbose("dana", s);
			rawResults = dao.queryRaw(s);
			// The SELECT order D.MONTH, MEASURECOUNT, ABNORMALCOUNT fixes the indexes 0, 1 and 2
			// read below.
			List<String[]> results = rawResults.getResults();
			for (int i = 0; i < results.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				String[] entry = results.get(i);
				map.put("month", entry[0]);
				map.put("all_count", entry[1]);
				map.put("exception_count", entry[2]);
				dataList.add(map);
			}
			return dataList;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// Runs on both the success and the error path, so the raw result cursor is released
			// either way.
			if (null != rawResults) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	/**
	 * Returns at most one reading per calendar day of the month for the attached account. When
	 * state is non-null, only readings whose measureState equals it are kept. The inner query
	 * sorts by measureTimeHelp ascending before GROUP BY day, where day is the first 8 characters
	 * of measureTimeHelp, and the outer SELECT takes its bare columns from one row of each day's
	 * group.
	 */
	public List<BloodSugar> readMonthlyLimitData(Integer year, Integer month,
			Integer state) {

		if (!isValid()) {
			return null;
		}
		int iaccountID = getAccountAttached().getId();
		// Zero-pads the month so it compares with the two-character substring: 3 becomes '03', and
		// 11 stays '11'.
		String targetMonth = month < 10 ? "0" + month : String.valueOf(month);
		String targetstate = "";
		// The state filter is concatenated as text and enters through the last %s. With a null
		// state that %s receives an empty string and no filter is added.
		if (state != null) {
			targetstate = " and measureState = " + state;
		}
		String sql = "select value1,measureUID, abnormal,measureState,readme from "
				+ "  ( SELECT  substr(measureTimeHelp , 1, 8 ) as day,*  from BloodSugar"
				+ " where substr(measureTimeHelp,1,4) = '%d'"
				+ " AND substr(measureTimeHelp , 5, 2 ) = '%s'"
				+ " AND master_account_id=%d  AND actionFlag <> %d AND isTestCreateData = 0 %s  order by measureTimeHelp asc) "
				+ "group by day ";

		GenericRawResults<String[]> rawResults = null;
		List<BloodSugar> listRaws = new ArrayList<BloodSugar>();
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			String s = String.format(sql, year, targetMonth, iaccountID,
					1201, targetstate);

			rawResults = dao.queryRaw(s);

			List<String[]> results = rawResults.getResults();
			if (results != null) {
				final int len = results.size();
				for (int i = 0; i < len; i++) {
					String[] entry = results.get(i);
					// Columns arrive as value1, measureUID, abnormal, measureState, readme. Rows
					// with a null value1 are skipped, abnormal is set only when non-empty, and an
					// empty measureState becomes null.
					if (entry[0] != null) {
						BloodSugar b = new BloodSugar();
						b.setSugar(Float.valueOf(entry[0]));

						b.setMeasureUID(String.valueOf(entry[1]));
						if (!TextUtils.isEmpty(entry[2])) {
							b.setAbnormal(Integer.valueOf(entry[2]));
						}
						
						b.setMeasureState(TextUtils.isEmpty(entry[3]) ? null
								: Integer.valueOf(entry[3]));
						b.setReadme(entry[4]);
						listRaws.add(b);
					}
				}
			}

			return listRaws;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an SQLException, which happens before any row is added, so the caller
		// gets an empty list rather than null.
		return listRaws;
	}

	/**
	 * Builds one map per day of the month that has any reading. For each measureState from 0 to 7,
	 * the map holds that day's rounded sugar, measureUID and abnormal. Table Z lists the distinct
	 * days, and A, B, D, F, H, J, L and N each hold one row per day for states 0 to 7. These are
	 * chained with LEFT OUTER JOINs on day, so a missing state yields null columns instead of
	 * dropping the day.
	 */
	public List<Map<String, String>> readMonthDataForEachState(Integer year,
			Integer month) {

		if (!isValid()) {
			return null;
		}

		int iaccountID = getAccountAttached().getId();
		String targetMonth = month < 10 ? "0" + month : String.valueOf(month);
		List<Map<String, String>> listdata = new ArrayList<Map<String, String>>();
		String sql = "select * from((((((((select substr(measureTimeHelp,7,2) as day from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' "
				+ "AND master_account_id='%d'  AND actionFlag <>1201 AND isTestCreateData = 0 "
				+ "group by day "
				+ "order by day)"
				+ "as Z "
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='0'"
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 order by measuretime) group by day) as A"
				+ " on A.day = Z.day)as X"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='1'  "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 order by measuretime) group by day) as B "
				+ " on X.day = B.day)as C"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='2' "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0  "
				+ " order by measuretime ) group by day) as D "
				+ " on C.day = D.day) as E"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='3' "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 "
				+ " order by measuretime) group by day) as F "
				+ " on E.day = F.day )as G"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='4'  "
				+ " AND master_account_id='%d' AND actionFlag <>'1201' AND isTestCreateData = 0 "
				+ " order by measuretime) group by day) as H "
				+ " on G.day = H.day )as I"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='5' "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 "
				+ " order by measuretime) group by day) as J "
				+ " on I.day = J.day )as K"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='6' "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0 "
				+ " order by measuretime) group by day) as L "
				+ " on K.day = L.day )as M"
				+ " left outer join"
				+ "(select * from (select substr(measureTimeHelp,7,2) as  day, measurestate as state,value1 as sugar,measureUID measureId,abnormal abnormal from BloodSugar "
				+ "where substr(measureTimeHelp,1,4) = '%s' "
				+ "And substr(measureTimeHelp,5,2) = '%s' and state='7' "
				+ " AND master_account_id='%d'  AND actionFlag <>'1201' AND isTestCreateData = 0"
				+ " order by measuretime) group by day )as N "
				+ " on M.day = N.day";

		GenericRawResults<String[]> rawResults = null;

		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			// Each of the nine subqueries (Z plus eight state tables) takes year, month and
			// account id in that order, which gives 27 arguments. The Integer year fills '%s'
			// slots as its decimal text.
			String s = String.format(sql, year, targetMonth, iaccountID, year,
					targetMonth, iaccountID, year, targetMonth, iaccountID,
					year, targetMonth, iaccountID, year, targetMonth, iaccountID,
					year, targetMonth, iaccountID, year, targetMonth, iaccountID,
					year, targetMonth, iaccountID, year, targetMonth, iaccountID);

			rawResults = dao.queryRaw(s);

			List<String[]> results = rawResults.getResults();
			if (results != null) {
				final int len = results.size();
				for (int i = 0; i < len; i++) {
					String[] entry = results.get(i);
					if (entry[0] != null) {
						Map<String, String> map = new HashMap<String, String>();
						// select * puts Z.day at index 0, followed by five columns per state table
						// (day, state, sugar, measureId, abnormal). So state k has its sugar at 3
						// + 5k, its measureUID at 4 + 5k and its abnormal at 5 + 5k; for example
						// state 2 maps to 13, 14 and 15, and state 7 to 38, 39 and 40.
						map.put("name_statistic_date", String.valueOf(entry[0]));
						map.put("name_statistic_before_dawn",
								TextUtils.isEmpty(entry[3]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[3]))
												.toString());
						// String.valueOf on a null column stores the text "null", while an empty
						// sugar above becomes "". This is how a missing state shows up in the map.
						map.put("measureUIDname_statistic_before_dawn",
								String.valueOf(entry[4]));
						map.put("abnormalname_statistic_before_dawn",
								String.valueOf(entry[5]));
						map.put("name_statistic_before_breakfast",
								TextUtils.isEmpty(entry[8]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[8]))
												.toString());
						map.put("measureUIDname_statistic_before_breakfast",
								String.valueOf(entry[9]));
						map.put("abnormalname_statistic_before_breakfast",
								String.valueOf(entry[10]));
						map.put("name_statistic_after_breakfast",
								TextUtils.isEmpty(entry[13]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[13]))
												.toString());
						map.put("measureUIDname_statistic_after_breakfast",
								String.valueOf(entry[14]));
						map.put("abnormalname_statistic_after_breakfast",
								String.valueOf(entry[15]));
						map.put("name_statistic_before_lunch",
								TextUtils.isEmpty(entry[18]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[18]))
												.toString());
						map.put("measureUIDname_statistic_before_lunch",
								String.valueOf(entry[19]));
						map.put("abnormalname_statistic_before_lunch",
								String.valueOf(entry[20]));
						map.put("name_statistic_after_lunch",
								TextUtils.isEmpty(entry[23]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[23]))
												.toString());
						map.put("measureUIDname_statistic_after_lunch",
								String.valueOf(entry[24]));
						map.put("abnormalname_statistic_after_lunch",
								String.valueOf(entry[25]));
						map.put("name_statistic_before_dinner",
								TextUtils.isEmpty(entry[28]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[28]))
												.toString());
						map.put("measureUIDname_statistic_before_dinner",
								String.valueOf(entry[29]));
						map.put("abnormalname_statistic_before_dinner",
								String.valueOf(entry[30]));
						map.put("name_statistic_after_dinner",
								TextUtils.isEmpty(entry[33]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[33]))
												.toString());
						map.put("measureUIDname_statistic_after_dinner",
								String.valueOf(entry[34]));
						map.put("abnormalname_statistic_after_dinner",
								String.valueOf(entry[35]));
						map.put("name_statistic_before_sleep",
								TextUtils.isEmpty(entry[38]) ? ""
										: MeasureUtil
												.round(Float.valueOf(entry[38]))
												.toString());
						map.put("measureUIDname_statistic_before_sleep",
								String.valueOf(entry[39]));
						map.put("abnormalname_statistic_before_sleep",
								String.valueOf(entry[40]));
						listdata.add(map);
					}
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != rawResults) {
				try {
					rawResults.close();
				} catch (SQLException e) {
				}
			}

		}
		// Also returned after an SQLException, in which case it is empty. Only a failed isValid()
		// gives null.
		return listdata;
	}

	/**
	 * Returns every reading of the month for the attached account, newest first, as BloodSugar
	 * objects. Each object gets sugar, measureState, abnormal, readme, recordID, measureUID and id
	 * from the columns at indexes 0, 1, 3, 4, 5, 6 and 7.
	 */
	public List<BloodSugar> readMonthlyAllData(Integer year, Integer month) {

		if (!isValid()) {
			return null;
		}

		String targetMonth = month < 10 ? "0" + month : "" + month;
		int iaccountID = getAccountAttached().getId();

		String sql = "SELECT value1,measureState,measureTime, abnormal,readme,recordID,measureUID,id FROM"
				+ " ( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year"
				+ " ,* FROM "
				+ "BloodSugar"
				+ " WHERE master_account_id='%d' AND actionFlag<> %d AND isTestCreateData = 0"
				+ ") AS total WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;";

		GenericRawResults<String[]> rawResults = null;
		List<BloodSugar> listRaws = new ArrayList<BloodSugar>();
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			String s = String.format(sql, iaccountID, 1201,
					year, targetMonth);

			rawResults = dao.queryRaw(s);

			List<String[]> results = rawResults.getResults();
			if (results != null) {
				final int len = results.size();
				for (int i = 0; i < len; i++) {
					String[] entry = results.get(i);
					if (entry[0] != null) {
						BloodSugar b = new BloodSugar();
						b.setSugar(Float.valueOf(entry[0]));
						// An empty measureState is read as 0 instead of null, unlike
						// readMonthlyLimitData.
						b.setMeasureState(Integer
								.valueOf(TextUtils.isEmpty(entry[1]) ? "0"
										: entry[1]));
						if (!TextUtils.isEmpty(entry[3])) {
							b.setAbnormal(Integer.valueOf(entry[3]));
						}

						// 重新给异常赋值。
						int abnormal = BloodSugarModule.requireDiabeteState(b);
						// The abnormal read from the table is replaced by the value
						// BloodSugarModule.requireDiabeteState returns for this object, which
						// already carries the sugar, state and stored abnormal set above.
						b.setAbnormal(abnormal);
						b.setReadme(entry[4]);
						// recordID is set only when the column is non-null.
						if (entry[5] != null) {
							b.setRecordID(Integer.valueOf(entry[5]));
						}
						b.setMeasureUID(entry[6]);
						b.setId(Integer.valueOf(entry[7]));
						listRaws.add(b);
					}
				}
			}

			return listRaws;
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return listRaws;
	}

	/**
	 * Counts the month's readings for the account from AccountProxy (not getAccountAttached) by
	 * the category requireDiabeteState derives. abnormalStat describes the shape of the result.
	 * Returns null when isValid() fails or the query throws.
	 */
	public List<HashMap<String, String>> readStatListByMonth(int iyear,
			int imonth) {
		if (!isValid()) {
			return null;
		}
		String targetMonth = imonth < 10 ? "0" + imonth : "" + imonth;

		GenericRawResults<String[]> rawResults = null;
		List<HashMap<String, String>> listithData = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			int iaccountID = AccountProxy.getInstance().getCurrentAccount().getId();
			String sql = "SELECT abnormal, value1,measureState  FROM BloodSugar WHERE SUBSTR( measureTimeHelp,1,4 ) = '%d' AND SUBSTR( measureTimeHelp,5,2 ) = '%s' AND master_account_id = %d AND actionFlag<>%d AND isTestCreateData = 0 ;";

			rawResults = dao.queryRaw(String.format(sql, iyear, targetMonth,
					iaccountID, 1201));

			listithData = new ArrayList<HashMap<String, String>>();
			listithData = abnormalStat(rawResults.getResults());

			return listithData;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rawResults != null) {
				try {
					rawResults.close();
				} catch (SQLException e) {
				}
			}

		}
		return null;
	}

	/**
	 * 文件abnormal与高低血糖状态的统计.
	 * 
	 * @param listDat
	 *            数据库文件列表.
	 */
	private List<HashMap<String, String>> abnormalStat(List<String[]> listDat) {
		// Each raw row (abnormal, value1, measureState) becomes a BloodSugar whose category comes
		// from requireDiabeteState. The output has one map per distinct category, in first-seen
		// order, with the keys abnormal and count.
		List<HashMap<String, String>> listithData = new ArrayList<HashMap<String, String>>();
		if (listDat != null) {
			int listLen = listDat.size();
			for (int i = 0; i < listLen; i++) {
				String dataList[] = listDat.get(i);
				BloodSugar bloodSugar = new BloodSugar();

				if (!TextUtils.isEmpty(dataList[0])) {
					bloodSugar.setAbnormal(Integer.valueOf(dataList[0]));
				}

				bloodSugar.setSugar(Float.valueOf(dataList[1]));
				bloodSugar.setMeasureState(Integer.valueOf(dataList[2]));

				// The first row creates the first map directly. Each later row scans the list and
				// either increments the matching map or, when the scan reaches the last map
				// without a match, appends a new one. For example, rows whose categories are 2, 2,
				// 3 give [{abnormal=2,count=02},{abnormal=3,count=01}].
				if (listithData.size() != 0) {
					int abnomal = BloodSugarModule
							.requireDiabeteState(bloodSugar);
					HashMap<String, String> mapith;
					// 计算高低血糖次数。
					for (int it = 0; it < listithData.size(); it++) {
						mapith = listithData.get(it);
						if (mapith.containsKey("abnormal")
								&& Integer.valueOf(mapith.get("abnormal")) == abnomal) {
							// 已存在相同状态，更新次数。
							int count = Integer
									.valueOf(mapith.get("count")) + 1;
							// count is kept as a zero-padded string: 9 becomes '09', and 10 stays
							// '10'. The next match parses it back with Integer.valueOf, so the
							// padding does not disturb counting.
							if (count < 10) {
								mapith.put("count", "0" + count);
							} else {
								mapith.put("count", "" + count);
							}
							break;
						} else if (it == listithData.size() - 1) {
							// 不存在等于情况，重新创建一个map元素放入statistic list集合中。
							mapith = new HashMap<String, String>();

							// 创建一个新的map集合，赋值，插入。
							mapith = new HashMap<String, String>();
							mapith.put("count", "01");
							mapith.put(
									"abnormal",
									""
											+ BloodSugarModule
													.requireDiabeteState(bloodSugar));
							listithData.add(mapith);
							break;
						}
					}

				} else {
					HashMap<String, String> mapimp = new HashMap<String, String>();
					mapimp.put("count", "01");
					mapimp.put("abnormal", ""
							+ BloodSugarModule.requireDiabeteState(bloodSugar));
					listithData.add(mapimp);
				}

			}
		}
		return listithData;

	}

	/**
	 * Returns the month's highest value1 for the attached account, together with its measureUID
	 * and measureState. SQLite takes the bare columns beside a single MAX() from the row that
	 * holds the maximum.
	 */
	public BloodSugar readYearMonthMaxSugar(Integer year, Integer month) {
		if (!isValid()) {
			return null;
		}
		String targetMonth = month < 10 ? "0" + month : "" + month;

		BloodSugar b = null;
		int iaccountID = getAccountAttached().getId();

		String wherePairs = "SELECT MAX( value1 ) , measureUID,measureState  FROM (SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR ," +
				" measuretime, value1, measureUID, measureState FROM BloodSugar WHERE master_account_id ='%d' AND actionFlag<> %d AND isTestCreateData = 0 ORDER BY measureTimeHelp DESC) AS total WHERE YEAR ='%d' AND MONTH ='%s';";

		String sql = String.format(wherePairs, iaccountID, 1201, year,
				targetMonth);
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
			List<String[]> result = rawResults.getResults();
			// An aggregate without GROUP BY always yields one row. For a month with no readings
			// MAX is null, so the caller gets an empty BloodSugar with no sugar set rather than
			// null.
			if (result == null || result.size() <= 0) {
				return null;
			}

			String[] results = result.get(0);

			b = new BloodSugar();
			if (results[0] != null) {
				b.setSugar(Float.valueOf(results[0]));
				b.setMeasureUID(String.valueOf(results[1]));
				// An empty measureState is read as 0.
				b.setMeasureState(Integer.valueOf(TextUtils
						.isEmpty(results[2]) ? "0" : results[2]));

			}

			return b;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Counts the month's readings for the attached account whose measureState equals state.
	 * Returns -1 when isValid() fails and 0 when there is no row or the query throws.
	 */
	public int readMonthMeasureStateCounts(int year, int month, int state) {
		if (!isValid()) {
			return -1;
		}

		String targetMonth = month < 10 ? "0" + month : String.valueOf(month);
		String sql = "SELECT count(*)  FROM  "
				+ "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,"
				+ "*   FROM BloodSugar"
				+ " WHERE master_account_id = %d AND actionFlag<>%d AND isTestCreateData = 0"
				+ ") AS TOTAL   WHERE  year ='%d' AND month  = '%s' And measureState= '%d' ORDER BY measureTimeHelp DESC;";

		sql = String.format(sql, getAccountAttached().getId(),
				1201, year, targetMonth, state);

		GenericRawResults<String[]> rawResults = null;
		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			rawResults = dao.queryRaw(sql);

			List<String[]> result = rawResults.getResults();
			if (result != null && result.size() > 0) {
				int countMonth = Integer.valueOf(result.get(0)[0]);
				return countMonth;
			}
			return 0;

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (null != rawResults) {
				try {
					rawResults.close();
				} catch (SQLException e) {
				}
			}
		}
		return 0;
	}

	/**
	 * Counts all of the month's readings for the attached account with no state filter. Returns -1
	 * when isValid() fails and 0 otherwise on failure.
	 */
	public int readMonthMeasureCounts(int year, int month) {
		if (!isValid()) {
			return -1;
		}
		String amTargetMonth = month < 10 ? "0" + month : String.valueOf(month);
		int iaccountID = getAccountAttached().getId();
		String amSql = "SELECT count(*)  FROM  "
				+ "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,"
				+ "*   FROM BloodSugar"
				+ " WHERE master_account_id = %d AND actionFlag<>%d AND isTestCreateData = 0"
				+ ") AS TOTAL   WHERE  year ='%d' AND month  = '%s' ORDER BY measureTimeHelp DESC;";

		amSql = String.format(amSql, iaccountID, 1201, year,
				amTargetMonth);

		GenericRawResults<String[]> rawResults = null;
		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			rawResults = dao.queryRaw(amSql);
			List<String[]> result = rawResults.getResults();
			if (result != null && result.size() > 0) {
				String[] am_results = result.get(0);
				rawResults.close();
				int amCountMonth = Integer.valueOf(am_results[0]);

				return amCountMonth;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Counts the month's readings whose abnormal is not 4, using the same filter as
	 * exception_count in readStatListByYear.
	 */
	@Deprecated
	public int readMonthMeasureExceptionCounts(int year, int month) {
		if (!isValid()) {
			return -1;
		}
		String targetMonth = month < 10 ? "0" + month : String.valueOf(month);
		int iaccountID = getAccountAttached().getId();

		String sql = "SELECT count(*)  FROM  "
				+ "( SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,"
				+ "*   FROM BloodSugar"
				+ " WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0"
				+ ") AS TOTAL   WHERE  year ='%d' AND month  = '%s'AND abnormal !=%d  ORDER BY measureTimeHelp DESC;";

		sql = String.format(sql, iaccountID, 1201, year,
				targetMonth, 4);

		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
			List<String[]> result = rawResults.getResults();

			if (result != null && result.size() > 0) {
				String[] am_results = result.get(0);
				int amCountMonth = Integer.valueOf(am_results[0]);

				return amCountMonth;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Removes every row with this measureUID, whatever its account or actionFlag, and returns the
	 * number of rows deleted. Returns -1 when isValid() fails and 0 when the delete throws.
	 */
	public int deleteBloodSugar(String measureUid) {
		if (!isValid()) {
			return -1;
		}
		int ireturn = 0;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			DeleteBuilder<BloodSugar, Integer> deleteBuilder = dao
					.deleteBuilder();
			deleteBuilder.where().eq("measureUID", measureUid);
			ireturn = dao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return ireturn;
	}

	/**
	 * Returns the earliest measuretime of the current account as a Long. Returns -1 when isValid()
	 * fails, and null when the account has no rows or the query throws.
	 */
	public Long readFirstMeasureTime() {
		if (!isValid()) {
			return -1L;
		}
		int iaccountID = AccountProxy.getInstance().getCurrentAccount().getId();
		String sql = "SELECT measuretime FROM BloodSugar"
				+ " WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;";
		sql = String.format(sql, iaccountID, 1201);
		try {
			Dao<BloodSugar, Integer> dao_query = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			GenericRawResults<String[]> rawResults = dao_query.queryRaw(sql);
			List<String[]> result = rawResults.getResults();
			if (result != null && result.size() > 0) {
				String[] strResults = result.get(0);
				Long first_time = Long.valueOf(strResults[0]);
				return first_time;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Serializes each record into a JSON object with keys measureuid, source, readme, x, y, z,
	 * value1 (sugar) and value_period (measureState), and returns the array text. Returns null for
	 * empty input or on a JSONException. Android's org.json put removes a key when given null, so
	 * null fields are simply absent.
	 */
	@Override
	public String packAdd(List<BloodSugar> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		try {
			for (BloodSugar bloodSugar : data) {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("measureuid", bloodSugar.getMeasureUID());// 添加measureuid字段。
				jsonObject.put("source", bloodSugar.getSource());
				jsonObject.put("readme", bloodSugar.getReadme());
				jsonObject.put("x", bloodSugar.getX());
				jsonObject.put("y", bloodSugar.getY());
				jsonObject.put("z", bloodSugar.getZ());
				jsonObject.put("value1", bloodSugar.getSugar());
				jsonObject.put("value_period", bloodSugar.getMeasureState());

				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray.toString();
	}

	/**
	 * 通过stateFlag和actionFlag获取待同步的数据.
	 */
	@Override
	public List<BloodSugar> getSource(Integer... actionFlag) {

		if (!isValid()) {
			return null;
		}

		List<BloodSugar> list = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			// Selects the attached account's rows with stateFlag 1, an actionFlag equal to any of
			// the given values, and isTestCreateData false, newest measureTime first. Returns null
			// when isValid() fails or the query throws.
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("master_account_id",
					getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.in("actionFlag", actionFlag);
			where.and();
			where.eq("isTestCreateData", false);

			list = dao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 获取同步源。
	 */
	@Override
	public String getSourcePacked(int actionFlag) {

		String packed = null;

		// Flag 1001 packs the pending rows as JSON records, and 1201 packs them as a recordID
		// list. Any other flag returns null without querying.
		switch (actionFlag) {
		case 1001:
			packed = packAdd(getSource(actionFlag));
			break;
		case 1201:
			packed = packDeleteBloodSugars(getSource(actionFlag));
			break;
		default:
			break;
		}
		return packed;
	}

	/**
	 * Joins the non-null recordIDs with commas in list order, so recordIDs 7, null, 12 give
	 * "7,12". Returns null when the input is empty or every recordID is null.
	 */
	public String packDeleteBloodSugars(List<BloodSugar> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		boolean isFirstItem = true;
		String ids = null;

		for (BloodSugar bloodSugar : data) {
			Integer id = bloodSugar.getRecordID();
			if (id == null) {
				continue;
			}
			if (isFirstItem) {
				ids = new String("");
				ids += id;
				isFirstItem = false;
			} else {
				ids += ",";
				ids += id;
			}
		}
		return ids;
	}

	/**
	 * 代测功能提交数据。
	 * 
	 * @param accountId
	 *            用户ID。
	 * @param cp
	 *            代测对象。
	 */
	public static String getGeguaSourcePacked(int accountId, ContactPerson cp,
			int actionFlag) {
		// Produces the same JSON shape as packAdd, but from the rows getGeguaSource selects. cp is
		// dereferenced in the log line and the query, so it must not be null.
		List<BloodSugar> data = getGeguaSource(accountId, cp, actionFlag);
		if (data == null || data.size() <= 0) {
			return null;
		}
		Logger.info(BloodSugarCache.class.getSimpleName(), "[代测数据同步]["+accountId+"]替<"+cp.getContactPersonID()+">代测的数据条目为："+data.size()+"条");
		JSONArray jsonArray = new JSONArray();
		try {
			for (BloodSugar bloodSugar : data) {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("measureuid", bloodSugar.getMeasureUID());// 添加measureuid字段。
				jsonObject.put("source", bloodSugar.getSource());
				jsonObject.put("readme", bloodSugar.getReadme());
				jsonObject.put("x", bloodSugar.getX());
				jsonObject.put("y", bloodSugar.getY());
				jsonObject.put("z", bloodSugar.getZ());
				jsonObject.put("value1", bloodSugar.getSugar());
				jsonObject.put("value_period", bloodSugar.getMeasureState());

				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonArray.toString();

	}
	/**
	 * 获取需要上传的代测数据。
	 */
	public static List<BloodSugar> getGeguaSource(int accountId,
			ContactPerson owner, int actionFlag) {

		// Selects rows with isTestCreateData true that belong to owner's account and contact
		// person, were created by accountId (dataCreateID), and have stateFlag 1 and exactly the
		// given actionFlag, newest first. The prepared SQL is logged before it runs. Returns null
		// on an SQLException.
		List<BloodSugar> list = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("master_account_id", owner.getBelongAccount().getId());
			where.and();
			where.eq("master_contact_person_id", owner.getId());
			where.and();
			where.eq("dataCreateID", accountId);
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.eq("actionFlag", actionFlag);
			where.and();
			where.eq("isTestCreateData", true);

			PreparedQuery<BloodSugar> preparedQuery = queryBuilder.prepare();
			Logger.verbose(GeguaDataController.class.getSimpleName(),
					String.format("查询%s的代测数据：%s",owner.getDisplayName(),preparedQuery.getStatement()));
			list = dao.query(preparedQuery);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 标记代测数据上传完成之后需要进行的操作。
	 *
	 * @param measureUIDs 上传的代测数据的唯一标示。
	 * @param recordIDs 资源在云端的标示。
	 *
	 * @return 代测条目数据状态标记是否成功。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUIDs, int[] recordIDs) {
		// measureUIDs[i] is paired with recordIDs[i], so recordIDs needs at least as many entries
		// as measureUIDs.
		if (measureUIDs == null || measureUIDs.length == 0) {
			return false;
		}
		boolean marked = false;
		for (int i = 0; i < measureUIDs.length; i++) {
			// Each UID gets its own try, so an SQLException on one UID still lets the remaining
			// UIDs be processed.
			try {
					Dao<BloodSugar, Integer> dao;
					dao = DatabaseManager.getInstance().getDao(BloodSugar.class);
					QueryBuilder<BloodSugar, Integer> queryBuilder = dao.queryBuilder();
					Where<BloodSugar, Integer> where = queryBuilder.where();
					where.eq("measureUID", measureUIDs[i]);
					where.and();
					where.eq("isTestCreateData", true);//是否是代测生成的数据
					where.and();
					where.ne("actionFlag", 1201);

					BloodSugar bloodSugar = dao.queryForFirst(queryBuilder
							.prepare());

					// A matched row with no contact person is deleted. Otherwise it receives the
					// cloud recordID, actionFlag 1000 and stateFlag 2, and is saved with
					// createOrUpdate.
					if (bloodSugar != null) {
						if (bloodSugar.getBelongContactPerson() == null) {
							dao.delete(bloodSugar);
						} else {
							bloodSugar.setRecordID(recordIDs[i]);
							bloodSugar.setActionFlag(1000);
							bloodSugar.setStateFlag(2);
							dao.createOrUpdate(bloodSugar);
						}
					}
					// Set after any index whose query and write finished, even when no row
					// matched. The result is therefore true if at least one UID went through
					// without an SQLException.
					marked = true;
			}catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return marked;
		
	}
	/**
	 * 删除代测数据。
	 * @param accountId
	 * @param contactPersonID
	 */
	public static void  delGeguaRecordComplete(int accountId,int contactPersonID){
		// Deletes every row with isTestCreateData true for this account and contact person id,
		// whatever its actionFlag or stateFlag. Errors are only printed.
		DeleteBuilder<BloodSugar, Integer> builder;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(BloodSugar.class);
			builder = dao.deleteBuilder();
			Where<BloodSugar, Integer> where = builder.where();
			where.eq("isTestCreateData", true);
			where.and();
			where.eq("master_account_id", accountId);
			where.and();
			where.eq("master_contact_person_id", contactPersonID);
			
			builder.setWhere(where);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the row with this primary key unless its actionFlag is 1201, without any account
	 * filter. Returns null when there is no match or the query throws.
	 */
	public static BloodSugar queryForId(long cursorId) {

		BloodSugar bloodSugar = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			QueryBuilder<BloodSugar, Integer> queryBuilder = dao
					.queryBuilder();
			Where<BloodSugar, Integer> where = queryBuilder.where();
			where.eq("id", cursorId);
			where.and();
			where.ne("actionFlag", 1201);
			
			bloodSugar = dao.queryForFirst(queryBuilder
					.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return bloodSugar;
	}

	@Override
	public List<HashMap<String, String>> readStatistical(long endTime,
			long mmInterval, int type) {

		if (!isValid()) {
			return null;
		}

		// The window is [endTime - mmInterval, endTime], and SQL BETWEEN includes both ends. For
		// example, endTime 1000 with mmInterval 300 covers measureTime 700 to 1000.
		long startTime = endTime - mmInterval;

		List<HashMap<String, String>> listithData = new ArrayList<HashMap<String, String>>();

		GenericRawResults<String[]> rawResults = null;
		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			int iaccountID = getAccountAttached().getId();

			// The table name is written in lower case here. SQLite matches table names without
			// regard to case, so this reaches the BloodSugar table.
			String sql = "SELECT abnormal, value1,measureState  FROM bloodsugar WHERE measureTime between %d and %d AND master_account_id=%d   ";
			sql += "AND isTestCreateData = " + 0;

			String state = "";
			switch (type) {
			case ISTATISTICAL_TYPE_BEFORE_MEAL:
				state = " and actionFlag <> %d and  measureState in (0,1,3,5)";
				break;
			case ISTATISTICAL_TYPE_AFTER_MEAL:
				state = " and actionFlag <> %d and  measureState in (2,4,6,7)";
				break;
			default:
				state = " and actionFlag <> %d ";
				break;
			}
			sql += state;

			// The %d for 1201 sits in the appended state clause, after the three %d of the base
			// query, so the arguments run start, end, account id, 1201.
			sql = String.format(sql, startTime, endTime, iaccountID, 1201);

			rawResults = dao.queryRaw(sql);

			// Groups the window's readings by requireDiabeteState category; abnormalStat describes
			// the maps.
			listithData = abnormalStat(rawResults.getResults());
			if (rawResults != null) {
				rawResults.close();
			}
			return listithData;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the highest value1 in the window [endTime - mmInterval, endTime] with its
	 * measureUID, id and measureState. It relies on SQLite taking bare columns from the row that
	 * holds the MAX.
	 */
	@Override
	public BloodSugar queryMax(long endTime, long mmInterval) {

		if (!isValid()) {
			return null;
		}

		long startTime = endTime - mmInterval;
		int iaccountID = getAccountAttached().getId();

		BloodSugar b = null;
		String sql = "SELECT MAX(value1), measureUID,id ,measureState FROM "
				+ "(SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM "
				+ "bloodsugar WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d ORDER BY measureTimeHelp DESC) AS total WHERE measureTime between %d and %d %s;";
		// The trailing %s receives an empty string, so no extra condition is added.
		sql = String.format(sql, iaccountID, 1201, startTime, endTime, "");

		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

			List<String[]> result = rawResults.getResults();

			// Only an SQLException leads to null, because the aggregate always returns one row. An
			// empty window leaves MAX null, so the caller gets a BloodSugar with no fields set.
			if (result == null || result.size() <= 0) {
				return null;
			}

			String[] results = result.get(0);

			b = new BloodSugar();
			if (results[0] != null) {
				b.setSugar(Float.valueOf(results[0]));
				b.setMeasureUID(String.valueOf(results[1]));
				b.setId(Integer.valueOf(results[2]));
				b.setMeasureState(Integer.valueOf(results[3]));

			}

			return b;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Mirrors queryMax with MIN(value1). The bare columns come from the row that holds the
	 * minimum, and an empty window gives a BloodSugar with no fields set.
	 */
	@Override
	public BloodSugar queryMin(long endTime, long mmInterval) {
		if (!isValid()) {
			return null;
		}

		long startTime = endTime - mmInterval;
		int iaccountID = getAccountAttached().getId();

		BloodSugar b = null;
		String sql = "SELECT MIN(value1) , measureUID,id,measureState FROM "
				+ "(SELECT SUBSTR(measureTimeHelp , 5, 2 ) AS MONTH , SUBSTR(measureTimeHelp , 1, 4 ) AS YEAR , * FROM "
				+ "bloodsugar WHERE master_account_id ='%d'  AND isTestCreateData = 0 AND actionFlag<> %d ORDER BY measureTimeHelp DESC) AS total WHERE measureTime between %d and %d %s;";
		sql = String.format(sql, iaccountID, 1201, startTime, endTime, "");

		try {

			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

			List<String[]> result = rawResults.getResults();

			if (result == null || result.size() <= 0) {
				return null;
			}

			String[] results = result.get(0);

			b = new BloodSugar();
			if (results[0] != null) {
				b.setSugar(Float.valueOf(results[0]));
				b.setMeasureUID(String.valueOf(results[1]));
				b.setId(Integer.valueOf(results[2]));
				b.setMeasureState(Integer.valueOf(results[3]));
			}

			return b;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 查询一个月中的最小值。
	 */
	public BloodSugar readYearMonthMinData(int year, int month) {
		return null;
	}

	/**
	 * Returns every BloodSugar row across all accounts and flags, and logs how many were read.
	 * Returns null on an SQLException.
	 */
	public static List<BloodSugar> prepareUpgradeData() {
		List<BloodSugar> list = null;
		try {
			Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (list != null && list.size() > 0) {
			Logger.debug("dana", "prepareUpgradeData:" + list.size());
		} else {
			Logger.debug("dana", "prepareUpgradeData:" + 0);
		}
		return list;

	}

	/**
	 * Proceeds only when the array is non-empty and its first element is a BloodSugar. Each
	 * element is then written with createOrUpdate, which inserts or updates it by id.
	 */
	public static void runUpgradeDataTransfer(Object[] daos, Integer oldVersion,
			Integer newVersion) {
		if (daos != null && daos.length > 0) {
			if (daos[0] instanceof BloodSugar) {
				try {
					Dao<BloodSugar, Integer> dao = DatabaseManager.getInstance().getDao(
							BloodSugar.class);
					for (Object obj : daos) {
						// A record that fails is lost alone; the rest are still written.
						try {
							dao.createOrUpdate((BloodSugar) obj);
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
	 * Builds a one-line summary of the current account's newest reading, ordered by
	 * measureTimeHelp. The line has the state label, the sugar display with mmol/L, and three
	 * two-character pieces of measureUID. The catch covers every exception, so any failure yields
	 * null.
	 */
	@Override
	public String nearVal() {
		String sql = "SELECT value1,measureState,measureUID FROM BloodSugar"
				+ " WHERE master_account_id = %d  AND actionFlag <> %d  AND isTestCreateData = 0  ORDER BY measureTimeHelp DESC LIMIT 1;";
		String result = null;
		sql = String.format(
				sql,
				AccountProxy.getInstance().getCurrentAccount().getId(),
				1201);
		try {
			Dao<BloodSugar, Integer> dao_query = DatabaseManager.getInstance().getDao(
					BloodSugar.class);
			GenericRawResults<String[]> rawResults = dao_query.queryRaw(sql);
			List<String[]> resList = rawResults.getResults();
			String[] res;
			if (resList == null || resList.size() <= 0) {
				return null;
			}
			res = resList.get(0);
			BloodSugar b = new BloodSugar();

			String value1 = res[0];
			String status = res[1];
			String measureUID = res[2];

			// value1 and measureState are set only when non-empty, so the display getters see
			// unset fields for missing columns.
			if(!TextUtils.isEmpty(value1)){
				b.setSugar(Float.valueOf(value1));
			}
			if(!TextUtils.isEmpty(status)){
				b.setMeasureState(Integer.valueOf(status));
			}
			b.setMeasureUID(measureUID);

			// Takes measureUID characters 2–3, 4–5 and 6–7 and places them as _month-_year-_day. A
			// measureUID shorter than 8 characters makes substring throw, which the catch turns
			// into a null result.
			String _month = measureUID.substring(2, 4);
			String _year = measureUID.substring(4, 6);
			String _day = measureUID.substring(6, 8);

			result = CloudApplication.getApplicationInstance().getString(b.getMeasureStateDisplay())+ "  " +b.getSugarDisplay() + "mmol/L    "+_month + "-" + _year + "-" + _day;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
