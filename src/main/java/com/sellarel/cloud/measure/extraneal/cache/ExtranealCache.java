/*
 * Reads the attached account's Extraneal rows from the local database through ORMLite, using query
 * builders and raw SQL. It turns them into a JSON upload payload, one-day entry lists, per-day
 * totals and a short balance text for the latest day. Day-level reads group rows by the first
 * eight characters of measureTimeHelp and leave out test data and rows with actionFlag 1201.
 * readOneDayDataNew is the day reader that read and nearVal build on, and each of its entries
 * carries the value1 of the row after it as drainage. Errors are printed and become null or
 * partial results.
 */
package com.sellarel.cloud.measure.extraneal.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.cloud.measure.urinaproduction.cache.UrinaryProductionCache;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.Extraneal;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtranealCache extends MeasureDataController<Extraneal, DataItem> implements NearValue, StatisticsSource<Extraneal> {

	/**
	 * Drainage goes out as value1 and inject as value2, with type, store time and in time as
	 * value_type, value_duration and value_time. A null or empty list, or a JSONException, gives
	 * null.
	 */
	@Override
	public String packAdd(List<Extraneal> list) {
		if (list == null || list.size() == 0)
			return null;
		JSONArray array = new JSONArray();
		try {
			for (Extraneal extraneal : list) {
				JSONObject json = new JSONObject();
				json.put("measureuid", extraneal.getMeasureUID());
				json.put("source", extraneal.getSource());
				json.put("readme", extraneal.getReadme());
				json.put("x", extraneal.getX());
				json.put("y", extraneal.getY());
				json.put("z", extraneal.getZ());
				json.put("value1", extraneal.getDrainage());
				json.put("value2", extraneal.getInject());
				json.put("value_type", extraneal.getExtranealType());
				json.put("value_duration", extraneal.getStoreTime());
				json.put("value_time", extraneal.getInTime());
				array.put(json);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches the account, stateFlag 1 and any actionFlag in the varargs, leaving out test data,
	 * newest measureTime first. Returns null when the controller is not valid or the query throws
	 * SQLException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Extraneal> getSource(Integer... actionFlag) {
		List<Extraneal> list = null;
		if (!isValid())
			return null;
		try {
			Dao<Extraneal, Integer> dao = DatabaseManager.getInstance().getDao(Extraneal.class);
			QueryBuilder<Extraneal, ?> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false);
			Where<?, ?> where = builder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.in("actionFlag", (Object[]) actionFlag);
			where.and();
			where.eq("isTestCreateData", false);
			list = dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Sums drainage minus inject from the first entry through the last one whose drainage is not
	 * negative. Entries after it are left out, while every entry before it counts. For drainage
	 * [500, 300, -1] and inject [200, 250, 100], the last index is 1 and the result is 300 + 50 =
	 * 350. A null or empty list gives 0.
	 */
	public int getUfv(List<Extraneal> list) {
		int tu = 0;
		if (list != null && !list.isEmpty()) {
			int tuLastIndex = -1;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getDrainage() >= 0) {
					tuLastIndex = i;
				}
			}
			for (int i = 0; i <= tuLastIndex; i++) {
				Extraneal extraneal = list.get(i);
				tu = tu + (extraneal.getDrainage() - extraneal.getInject());
			}
		}
		return tu;
	}

	/**
	 * Rows are matched on the yyyyMMdd prefix of measureTimeHelp and ordered newest first by its
	 * fourteen-character prefix. Unlike readOneDayDataNew, each entry keeps its own value1 as
	 * drainage, and rows lacking value1 or value_type are skipped.
	 */
	public List<Extraneal> readOneDayData(String yyyyMMdd) {
		if (!isValid())
			return null;
		StringBuilder sb = new StringBuilder("");
		// The account id is concatenated into the SQL, while the day is bound to the ?
		// placeholder. The outer select fixes the column order that the indexes q[0] to q[8] rely
		// on.
		sb.append("select value1,value2,value_type,value_time,value_duration,measureUID,id,recordID,readme  from ( " + "select recordID,value1,value2,value_type,value_time,value_duration,measureUID,substr(measureTimeHelp , 1, 8 ) as ymd ,substr(measureTimeHelp , 1, 14) as ymdhms ,id ,readme from Extraneal  "
				+ "where isTestCreateData=0  " + "and master_account_id = " + getAccountAttached().getId() + " "
				+ "and actionFlag <> 1201  " + "and ymd = ? " + ") as PD  order by PD.ymdhms desc;");
		List<Extraneal> lists = new ArrayList<Extraneal>();
		try {
			Dao<Extraneal, Integer> dao = DatabaseManager.getInstance().getDao(Extraneal.class);
			GenericRawResults<String[]> ts = dao.queryRaw(sb.toString(), yyyyMMdd);
			List<String[]> queryForFirst = ts.getResults();
			for (String[] q : queryForFirst) {
				if (q[0] == null || q[2] == null) {
					continue;
				}
				Extraneal ex = new Extraneal();
				ex.setDrainage(Integer.valueOf(q[0]));
				ex.setInject(Integer.valueOf(q[1]));
				ex.setExtranealType(Integer.valueOf(q[2]));
				ex.setInTime(q[3]);
				ex.setStoreTime(Double.valueOf(q[4]));
				ex.setMeasureUID(q[5]);
				ex.setId(Integer.valueOf(q[6]));
				ex.setReadme(q[8]);
				// A recordID that is null or not numeric becomes null instead of failing the read.
				try {
					ex.setRecordID(Integer.valueOf(q[7]));
				} catch (Exception e) {
					ex.setRecordID(null);
				}
				lists.add(ex);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * First counts the day's rows, then reads up to count + 1 rows from that day onward in
	 * ascending time order. The one extra row, the next day's first when one exists, only lends
	 * its value1 as drainage to the day's last entry.
	 */
	public List<Extraneal> readOneDayDataNew(String yyyyMMdd) {
		if (!isValid())
			return null;
		Dao<Extraneal, Integer> dao = null;
		try {
			dao = DatabaseManager.getInstance().getDao(Extraneal.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (dao == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("");
		sb.append("select count(*)  from ( " + "select recordID,value1,value2,value_type,value_time,value_duration,measureUID,substr(measureTimeHelp , 1, 8 ) as ymd ,substr(measureTimeHelp , 1, 14) as ymdhms ,id ,readme from Extraneal  " + "where isTestCreateData=0  "
				+ "and master_account_id = " + getAccountAttached().getId() + " "
				+ "and actionFlag <> 1201  " + "and ymd = ? " + ") as PD  order by PD.ymdhms desc;");
		int maxIndex;
		try {
			GenericRawResults<String[]> ts = dao.queryRaw(sb.toString(), yyyyMMdd);
			String[] queryForFirst = ts.getFirstResult();
			maxIndex = Integer.valueOf(queryForFirst[0]);
		} catch (Exception e) {
			e.printStackTrace();
			maxIndex = -1;
		}
		// A failed count gives -1 and a null result, and a count of 0 gives an empty list.
		if (maxIndex < 0) {
			return null;
		}
		sb = new StringBuilder("");
		// Ascending order with ymd >= ? puts the day's own rows first, so the limit admits at most
		// one row from a later day.
		sb.append("select value1,value2,value_type,value_time,value_duration,measureUID,id,recordID,readme  from ( " + "select recordID,value1,value2,value_type,value_time,value_duration,measureUID,substr(measureTimeHelp , 1, 8 ) as ymd ,substr(measureTimeHelp , 1, 14) as ymdhms ,id ,readme from Extraneal  "
				+ "where isTestCreateData=0  " + "and master_account_id = " + getAccountAttached().getId() + " "
				+ "and actionFlag <> 1201  " + "and ymd >= ? " + ") as PD  order by PD.ymdhms  limit " + (maxIndex + 1) + ";");
		List<Extraneal> lists = new ArrayList<Extraneal>();
		try {
			GenericRawResults<String[]> ts = dao.queryRaw(sb.toString(), yyyyMMdd);
			List<String[]> queryForFirst = ts.getResults();
			// Example: the day holds A and B and the next day starts with C, so the results are
			// [A, B, C] and maxIndex is 2. A takes B's value1, and B takes C's value1; without C,
			// or if the next value1 is null, the drainage is -1. Rows are still skipped on their
			// own null value1 or value_type.
			for (int i = 0; i < maxIndex; i++) {
				String[] q = queryForFirst.get(i);
				if (q[0] == null || q[2] == null) {
					continue;
				}
				Extraneal ex = new Extraneal();

				// 每条记录的引流量取自下一条记录
				if (i == maxIndex - 1 && maxIndex >= queryForFirst.size()) {
					ex.setDrainage(-1);
				} else if (queryForFirst.get(i + 1)[0] != null) {
					ex.setDrainage(Integer.valueOf(queryForFirst.get(i + 1)[0]));
				} else {
					ex.setDrainage(-1);
				}
				ex.setInject(Integer.valueOf(q[1]));
				ex.setExtranealType(Integer.valueOf(q[2]));
				ex.setInTime(q[3]);
				ex.setStoreTime(Double.valueOf(q[4]));
				ex.setMeasureUID(q[5]);
				ex.setId(Integer.valueOf(q[6]));
				ex.setReadme(q[8]);
				try {
					ex.setRecordID(Integer.valueOf(q[7]));
				} catch (Exception e) {
					ex.setRecordID(null);
				}
				lists.add(ex);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * @param startTime
	 *            起始时间
	 * @param endTime
	 *            结束时间
	 */
	public List<Extraneal> read(long startTime, long endTime) {
		if (!isValid())
			return null;

		long utcStartTime = startTime;
		utcStartTime = utcStartTime - utcStartTime % 86400000L;
		utcStartTime /= 1000;

		long utcEndTime = endTime;
		utcEndTime = utcEndTime - utcEndTime % 86400000L;
		utcEndTime /= 1000;
		List<Extraneal> mResult = new ArrayList<Extraneal>();
		// 先查出某些天
		StringBuilder sb = new StringBuilder("");
		sb.append("select substr(measureTimeHelp,1,8) ymd from Extraneal " + "where isTestCreateData=0  " + "and master_account_id = " + getAccountAttached().getId() + " " + "and actionFlag <> 1201 "
				+ "and measureTime between 0 and " + utcEndTime + " " + "group by ymd " + "order by measureTime desc " + "limit 33;");
		try {
			Dao<Extraneal, Integer> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);
			GenericRawResults<String[]> ts = dao.queryRaw(sb.toString());
			List<String[]> queryForFirst = ts.getResults();
			for (String[] q : queryForFirst) {
				// 查出这一天的所有UVF量，做增加
				List<Extraneal> lists = readOneDayDataNew(q[0]);
				int lastUvf = -1;
				// lastUvf marks the last entry with a known drainage. Up to it, only positive
				// drainage and inject values are added, so -1 placeholders add nothing.
				for (int i = 0; i < lists.size(); i++) {
					lastUvf = lists.get(i).getDrainage() >= 0 ? i : lastUvf;
				}
				int uv = 0;
				int dd = 0;
				for (int i = 0; i <= lastUvf; i++) {
					Extraneal ex = lists.get(i);
					if (ex.getDrainage() > 0) {
						uv += ex.getDrainage();
					}
					if (ex.getInject() > 0) {
						dd += ex.getInject();
					}
				}
				Extraneal ep = new Extraneal();
				ep.setDrainage(uv);
				ep.setInject(dd);
				ep.setMeasureUID(q[0] + "000000");
				mResult.add(ep);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mResult;
	}

	@Override
	public List<HashMap<String, String>> readStatistical(long startTime, long endTime, int statType) {
		return null;
	}

	@Override
	public Extraneal queryMax(long startTime, long endTime) {
		return null;
	}

	@Override
	public Extraneal queryMin(long startTime, long endTime) {
		return null;
	}

	public List<HashMap<String, String>> readStatListByYear(int year) {
		return null;
	}

	public List<HashMap<String, String>> readStatListByMonth(int year, int month) {
		return null;
	}

	public Extraneal readYearMonthMin(int year, int month) {
		return null;
	}

	@Override
	public String nearVal() {
		StringBuilder sb = new StringBuilder();
		sb.append("select substr(measureTimeHelp,1,8) as ymd from Extraneal " + "where isTestCreateData=0 and master_account_id = " + getAccountAttached().getId() + " " + "and actionFlag <> 1201 "
				+ "order by measureTime desc " + "limit 1");
		// 得到最近的一个日期
		String ymd = null;
		try {
			Dao<Extraneal, Integer> dao = DatabaseManager.getInstance().getDao(parameterizedClazz);
			GenericRawResults<String[]> ts = dao.queryRaw(sb.toString());
			List<String[]> queryForFirst = ts.getResults();
			for (String[] q : queryForFirst) {
				ymd = q[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ymd != null) {
			UrinaryProductionCache urinaryProductionCache = new UrinaryProductionCache();
			urinaryProductionCache.setAccountAttached(getAccountAttached());
			int up = urinaryProductionCache.readOneDayUp(ymd);
			// 查出这一天的所有UVF量，做增加
			List<Extraneal> lists = readOneDayDataNew(ymd);
			int tu = 0;
			for (Extraneal il : lists) {
				// Only entries with a known drainage count here, whereas getUfv counts every entry
				// up to the last known one.
				tu = il.getDrainage() >= 0 ? (tu + (il.getDrainage() - il.getInject())) : tu;
			}
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat sdFormat2 = new SimpleDateFormat("yy-MM-dd");
			Date date;
			try {
				date = sdFormat.parse(ymd);
				ymd = sdFormat2.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				ymd = null;
			}
			// tu and up are added as integers before the string join, so tu 350 and up 800 give
			// "1150ml", three spaces and the yy-MM-dd day. A day that fails to parse shows as
			// "null".
			return tu + up + "ml" + "   " + ymd;
		} else {
			return null;
		}
	}

}
