/*
 * Reads, aggregates and syncs urine-amount records stored in a local ORMLite table, scoped to one
 * account and kept apart by the isTestCreateData flag. Instance readers first pass isValid(), then
 * build raw SQL that drops rows with actionFlag 1201 and sums or counts value1 per day, where the
 * day key is the first 8 characters of measureTimeHelp (measureUID in readStatListByYear).
 * readMonthlyAllData and nearVal call readOneDayData and readOneDayUp once per day found, so one
 * result can cost several queries. Static helpers select, pack, mark or delete rows with
 * isTestCreateData true for a contact person, and copy all rows for a data transfer. The shared
 * state is the months table and the childYearData list, which callers fill and clear through the
 * accessors.
 */
package com.sellarel.cloud.measure.urinaproduction.cache;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * nearVal fulfils NearValue; isValid, getAccountAttached and parameterizedClazz are used here
 * without being declared in this class.
 */
public class UrinaryProductionCache extends MeasureDataController<UrinaryProduction, DataItem> implements NearValue {

	/**
	 * Returns up to 33 daily totals, newest day first, for the attached account; null when
	 * isValid() fails or the query throws, and an empty list when nothing matches.
	 */
	public List<UrinaryProduction> read(long is, long ie) {
		Calendar c = Calendar.getInstance();
		if (!isValid()) {
			return null;
		}

		// 切出时分秒
		long start = (is - is % (24 * 3600 * 1000)) / 1000;// 转换为秒
		// Drops the time of day from a millisecond value, then converts it to seconds; e.g. ie =
		// 90,000,000 leaves remainder 3,600,000, giving 86,400,000 ms and end = 86,400.
		long end = (ie - ie % (24 * 3600 * 1000)) / 1000;

		List<UrinaryProduction> result = new ArrayList<UrinaryProduction>();

		StringBuilder sql = new StringBuilder("");
		// Groups by the 8-character day prefix of measureTimeHelp and keeps groups with a
		// measureTime from 0 to end seconds, so the 33 newest matching days come back.
		sql.append("select sum(value1),measureTime,substr(measureTimeHelp , 1, 8 ) as ymd ").append("from urinaryproduction ").append("where isTestCreateData=0 ").append(" and master_account_id = " + getAccountAttached().getId() + " and actionFlag <> 1201 ").append(" and measureTime between 0 and " + end + " ").append(" group by ymd ").append(" order by ymd desc ").append(" limit 33;");

		try {
			GenericRawResults<String[]> rawResults = DatabaseManager.getInstance().getDao(parameterizedClazz).queryRaw(sql.toString());
			if (rawResults != null) {
				for (String[] srs : rawResults) {

					// A group whose sum comes back null or empty adds no item.
					if (TextUtils.isEmpty(srs[0])) {
						// 没有数据？
						continue;
					}

					UrinaryProduction item = new UrinaryProduction();
					// The sum is carried in the urine-amount field; a sum that is not an integer
					// string becomes 0 through parseValue.
					item.setUrinaryProduction(parseValue(srs[0]));
					String temp = srs[2];
					// Pads the 8-character day key with six zeros to the 14-character layout that
					// readOneDayData reads back as ymdhms.
					item.setMeasureUID(temp + "000000");

					result.add(item);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			// Any partial list is dropped, so callers can tell a failure (null) from no data
			// (empty list).
			result = null;
		}
		return result;
	}

	/**
	 * Returns 0 for null or any text Integer.valueOf rejects, such as "12.5", since every
	 * exception is swallowed.
	 */
	private int parseValue(String s) {
		int result = 0;
		try {
			result = Integer.valueOf(s);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获得账户的尿量第一条数据的测量时间；
	 * 如果账户没有测量过尿量,返回null
	 * 
	 * @return 第一条测量数据的时间
	 */
	public Long readFristMeasureTime() {
		if (!isValid()) {
			return null;
		}
		
		// Scopes by AccountProxy's current account, not getAccountAttached(); the single row is
		// the earliest measuretime.
		String sql = String.format("SELECT measuretime FROM UrinaryProduction WHERE master_account_id = %d AND actionFlag<> %d  AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;", AccountProxy.getInstance().getCurrentAccount().getId(), 1201);

		try {
			Dao<UrinaryProduction, String> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);

			GenericRawResults<String[]> rawResults = null;
			try {
				rawResults = dao.queryRaw(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}

			List<String[]> srsList = rawResults.getResults();
			// Returns the first column of the only row as a Long; with no rows it falls through to
			// null.
			if (srsList != null && srsList.size() > 0) { return Long.valueOf(srsList.get(0)[0]); }
		} catch (SQLException e) {
			// 初始化失败，需要处理异常
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * 将数据打包为上传用的JSON字符串；
	 * 
	 * @return 无数据或打包失败时返回null
	 */
	@Override
	public String packAdd(List<UrinaryProduction> mls) {

		// null or empty input gives null rather than an empty JSON array.
		if (mls == null || mls.size() == 0) {
			return null;
		}

		JSONArray array = new JSONArray();
		try {
			for (UrinaryProduction up : mls) {
				JSONObject o = new JSONObject();

				// Each record becomes one object; value1 carries the urine amount and, unlike
				// getGeguaSourcePacked, no "state" key is written.
				o.put("measureuid", up.getMeasureUID());
				o.put("source", up.getSource());
				o.put("readme", up.getReadme());

				o.put("x", up.getX());
				o.put("y", up.getY());
				o.put("z", up.getZ());

				o.put("value1", up.getUrinaryProduction());

				array.put(o);
			}
			return array.toString();
		} catch (JSONException e) {
			// One failing record drops the whole batch and the method returns null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the attached account's rows with stateFlag 1, isTestCreateData false and an
	 * actionFlag in argus, newest measureTime first; null when invalid or on a query error.
	 */
	@Override
	public List<UrinaryProduction> getSource(Integer... argus) {
		if (!isValid()) {
			return null;
		}

		// 读取当前用户的数据；
		List<UrinaryProduction> mUrinaryProductionList = null;

		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			QueryBuilder<UrinaryProduction, Integer> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false);

			Where<UrinaryProduction, Integer> w = builder.where();
			w.eq("master_account_id", getAccountAttached().getId());
			w.and();
			w.eq("stateFlag", 1);
			w.and();
			// The cast passes argus as the varargs array itself, so each flag becomes one IN
			// value.
			w.in("actionFlag", (Object[]) argus);
			w.and();
			w.eq("isTestCreateData", false);
			PreparedQuery<UrinaryProduction> query = builder.prepare();
			mUrinaryProductionList = dao.query(query);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mUrinaryProductionList;
	}
	@Override
	public String nearVal() {
		
		// Picks the single latest record of the current account by measureTimeHelp.
		String sql = String.format("SELECT value1,measureUID FROM UrinaryProduction WHERE " +
				"master_account_id = %d " +
				" AND actionFlag <> %d " +
				" AND isTestCreateData = 0 " +
				" ORDER BY measureTimeHelp DESC LIMIT 1;", AccountProxy.getInstance().getCurrentAccount().getId(), 1201);
		
		try {
			Dao<UrinaryProduction, String> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);
			
			List<String[]> srsList = rawResults.getResults();
			if (srsList != null && srsList.size() > 0) {
				String[] srs = srsList.get(0);
				String value = srs[0];
				String uid = srs[1];
				// For an 8-character key "12345678" the label parts are "34", "56" and "78",
				// giving e.g. "250ml 34-56-78".
				String mm = uid.substring(2, 4);
				String dd = uid.substring(4, 6);
				String yy = uid.substring(6, 8);

				// The amount shown is the total of that record's whole day, not its own value1;
				// any exception here, such as a measureUID shorter than 8 characters, makes the
				// method return null.
				return String.valueOf(readOneDayUp(uid.substring(0, 8))) + "ml " + mm + "-" + dd + "-" + yy;
			}
		} catch (Exception e) {
			// 初始化失败，需要处理异常
			e.printStackTrace();
		}
		
		return null;
	}
	

	/**
	 * Returns 12 rows, month "12" down to "01", each with the number of distinct measured days in
	 * that month of the year; months without data still appear with "00".
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}

		StringBuilder sql = new StringBuilder("");
		sql.append("select D.ym, ifnull(allcount,0) from ");
		sql.append("( select '" + year + "12' as ym ");
		// Starts at 1 because months[0], "12", is already the first select of the derived table.
		for (int i = 1; i < months.length; i++) {
			sql.append(" union select '" + year + months[i] + "' ");
		}

		// 此处产生形如以下sql：
		// select '201412' as ym
		// union select '201411'
		// union select '201410'
		// union select '201409' ... 等12项

		sql.append(") as D ").append("left outer join ( ");
		// The inner query groups by day first, so count(*) counts days, not records: three records
		// on one day and one on another give allcount 2.
		sql.append("select count(*) as allcount, substr(ymd,1,6) ym, substr(ymd,1,4) as y from ");
		sql.append("( select substr(measureUID ,1,8) as ymd from UrinaryProduction ");
		sql.append(" where isTestCreateData = 0 and actionFlag<>1201 and master_account_id = " + getAccountAttached().getId());
		sql.append(" group by ymd ) as yy ");
		// The year filter is applied after grouping, on the first four characters of the day key.
		sql.append(" where y = '" + year + "' ");
		sql.append("group by ym");
		sql.append(") as C ");
		sql.append(" on D.ym = C.ym ");
		sql.append("order by D.ym desc;");

		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		GenericRawResults<String[]> rawResults = null;
		try {
			Dao<UrinaryProduction, String> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			// Writes the whole statement to the log at error level under the tag "dev".
			Logger.e("dev", sql.toString());
			rawResults = dao.queryRaw(sql.toString());
			final List<String[]> srsList = rawResults.getResults();
			for (int i = 0; i < srsList.size(); i++) {
				HashMap<String, String> hm = new HashMap<String, String>();
				String[] map = srsList.get(i);
				hm.put("month", map[0].substring(map[0].length() - 2));// 第一个元素就是month的值
				// ifnull turns months missing from the join into 0, and the count is padded to two
				// digits, e.g. 7 becomes "07".
				hm.put("all_count", String.format("%02d", Integer.valueOf(map[1])));
				// No abnormal count is computed; the key always holds "00".
				hm.put("exception_count", "00");
				result.add(hm);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (rawResults != null) rawResults.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * @return 第一条测量数据的测量时间；无效时返回-1
	 */
	public Long readFirstMeasureTime() {
		// Unlike readFristMeasureTime, an invalid state gives -1; no row or a query error still
		// gives null.
		if (!isValid()) {
			return -1L;
		}
		String sql = String.format("SELECT measuretime FROM UrinaryProduction WHERE master_account_id = %d AND actionFlag<> %d AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;", AccountProxy.getInstance().getCurrentAccount().getId(), 1201);
		try {
			Dao<UrinaryProduction, String> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);

			GenericRawResults<String[]> rawResults = dao.queryRaw(sql);

			final List<String[]> srsList = rawResults.getResults();
			if (srsList != null && srsList.size() > 0) { return Long.valueOf(srsList.get(0)[0]);

			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Month codes in descending order; index 0 is "12", which readStatListByYear places in its
	 * first select.
	 */
	private String[] months = { "12", "11", "10", "09", "08", "07", "06", "05", "04", "03", "02", "01" };

	/** --------------------历史数据的时候使用--------------------- */

	private List<TreeMap<UrinaryProduction, List<UrinaryProduction>>> childYearData = new ArrayList<TreeMap<UrinaryProduction, List<UrinaryProduction>>>();

	public void addChildYearDataItem(TreeMap<UrinaryProduction, List<UrinaryProduction>> tm) {
		childYearData.add(tm);
	}

	/**
	 * Hands out the live list, so changes by the caller show up in this cache.
	 */
	public List<TreeMap<UrinaryProduction, List<UrinaryProduction>>> getYnearChildData() {
		return childYearData;
	}

	public void clearChildYearData() {
		childYearData.clear();
	}

	// 取出被减某天准确到天的一堆数目列表
	public TreeMap<UrinaryProduction, List<UrinaryProduction>> readMonthlyAllData(Integer year, Integer month) {
		if (!isValid()) {
			return null;
		}

		// 按照日分组，返回结果集；
		String y = "" + year;
		// Pads one-digit months, e.g. 3 becomes "03", so ym matches the 6-character prefix of
		// measureTimeHelp.
		String m = month >= 10 ? ("" + month) : ("0" + month);
		String ym = y + m;

		StringBuilder sql = new StringBuilder();
		// Sums value1 per day for the given month of the attached account, newest day first.
		sql.append("select sum(value1),measureTime,UP.ymd ").append("   from (")
				.append("   select value1,abnormal,measureTime,substr(measureTimeHelp , 1, 8 ) as ymd ,substr(measureTimeHelp,1,6) as ym ").append("   from UrinaryProduction ").append("   where isTestCreateData=0 ").append(" and master_account_id = " + getAccountAttached().getId() + " and actionFlag <> 1201 ").append("   and ym = '" + ym + "' ").append("   ) as UP ").append("   group by UP.ymd ").append("   order by up.ymd desc;");

		// The comparator orders by measureTime descending and never returns 0, so every put adds a
		// new key even when times are equal.
		TreeMap<UrinaryProduction, List<UrinaryProduction>> tm = new TreeMap<UrinaryProduction, List<UrinaryProduction>>(new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareMeasureTime((UrinaryProduction) lhs, (UrinaryProduction) rhs);
			}

			public int compareMeasureTime(UrinaryProduction lhs, UrinaryProduction rhs) {
				return lhs.getMeasureTime() > rhs.getMeasureTime() ? -1 : 1;
			}
		});
		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			GenericRawResults<String[]> rawResult = dao.queryRaw(sql.toString());
			for (String[] srs : rawResult) {
				// A day whose sum is null is skipped.
				if (srs[0] == null) continue;
				UrinaryProduction data = new UrinaryProduction();
				data.setUrinaryProduction(Integer.valueOf(srs[0]));
				data.setMeasureUID(srs[2] + "000000");
				// Each day key maps to that day's records, fetched by one extra query per day.
				tm.put(data, readOneDayData(srs[2]));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A query error returns the map filled so far, not null; null only comes from the
		// isValid() check.
		return tm;
	}

	// 取出某天的尿量以及哪些测量数据组成了这个尿液值
	public int readOneDayUp(String ymd) {
		// Adds value1 of every record of the day; a day with no records gives 0.
		List<UrinaryProduction> data = readOneDayData(ymd);

		int result = 0;
		int size = data == null ? 0 : data.size();

		for (int i = 0; i < size; i++) {
			result += data.get(i).getUrinaryProduction();
		}
		return result;
	}

	/**
	 * @param ymd 形如yyyyMMdd的日期
	 * @return UP对象只携带value、measureUID、id和recordID属性，由调用者负责转换为所需类型
	 */
	public List<UrinaryProduction> readOneDayData(String ymd) {
		StringBuilder sql = new StringBuilder("");
		// The day key is bound through the ? placeholder while the account id is concatenated;
		// rows come newest first by the 14-character time prefix.
		sql.append("select value1,measureUID,id,recordID ").append(" from ( ").append("select recordID,value1,measureUID,substr(measureTimeHelp , 1, 8 ) as ymd ,substr(measureTimeHelp , 1, 14) as ymdhms ,id ").append(" from UrinaryProduction ").append(" where isTestCreateData=0 ").append(" and master_account_id = " + getAccountAttached().getId() + " and actionFlag <> 1201 ").append(" and ymd = ? ").append(") as UP ").append(" order by up.ymdhms desc;");

		List<UrinaryProduction> upList = new ArrayList<UrinaryProduction>();

		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			GenericRawResults<String[]> rawResult = dao.queryRaw(sql.toString(), ymd);
			for (String[] srs : rawResult) {
				// Rows lacking a value or an id add no record.
				if (srs[0] == null || srs[2] == null) continue;

				UrinaryProduction up = new UrinaryProduction();
				// value1和measureUID在0和1的位置，id/recordID依次在2/3；
				up.setUrinaryProduction(Integer.valueOf(srs[0]));
				up.setMeasureUID(srs[1]);
				up.setId(Integer.valueOf(srs[2]));
				try {
					// A null or non-numeric recordID throws inside Integer.valueOf and is stored
					// as null instead.
					up.setRecordID(Integer.valueOf(srs[3]));
				} catch (Exception e) {
					up.setRecordID(null);
				}

				upList.add(up);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		// A query error returns the records read so far, never null.
		return upList;
	}

	/* ----------------------历史逻辑完毕------------------------- */

	/**
	 * 代测数据的方法
	 */
	/**
	 * 获取代测的数据的上传源
	 * 
	 * @param actionFlag
	 */
	public static String getGeguaSourcePacked(int dataCreatedId, ContactPerson cp, int actionFlag) {
		// Rows come from getGeguaSource; the JSON keys match packAdd plus "state" from the
		// abnormal field.
		List<UrinaryProduction> mUrinaryProductionList = getGeguaSource(dataCreatedId, cp, actionFlag);

		if (mUrinaryProductionList != null && mUrinaryProductionList.size() > 0) {
			// Logs how many rows were found for this dataCreatedId and contact person.
			Logger.log(UrinaryProductionCache.class.getSimpleName(), "[代测数据同步][" + dataCreatedId + "]替<" + cp.getContactPersonID() + ">代测的数据条目为：" + mUrinaryProductionList.size() + "条");
			JSONArray array = new JSONArray();
			try {
				for (UrinaryProduction item : mUrinaryProductionList) {
					JSONObject o = new JSONObject();

					o.put("measureuid", item.getMeasureUID());
					o.put("source", item.getSource());
					o.put("readme", item.getReadme());

					o.put("x", item.getX());
					o.put("y", item.getY());
					o.put("z", item.getZ());
					o.put("state", item.getAbnormal());
					o.put("value1", item.getUrinaryProduction());
					array.put(o);
				}
				return array.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// No rows, a query error or a JSON failure all give null.
		return null;
	}

	/**
	 * 获取代测的数据的上传源
	 * 
	 * @param actionFlag
	 */
	public static List<UrinaryProduction> getGeguaSource(int dataCreatedId, ContactPerson cp, int actionFlag) {
		// 读取当前用户的数据；
		List<UrinaryProduction> mUrinaryProductionList = null;

		// Matches the contact person's owning account, the contact person, dataCreateID, stateFlag
		// 1, the exact actionFlag and isTestCreateData true, newest first; null on a query error.
		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			QueryBuilder<UrinaryProduction, Integer> builder = dao.queryBuilder();
			builder.orderBy("measureTime", false);

			Where<UrinaryProduction, Integer> w = builder.where();
			w.eq("master_account_id", cp.getBelongAccount().getId());
			w.and();
			w.eq("master_contact_person_id", cp.getId());
			w.and();
			w.eq("dataCreateID", dataCreatedId);
			w.and();
			w.eq("stateFlag", 1);
			w.and();
			w.eq("actionFlag", actionFlag);
			w.and();
			w.eq("isTestCreateData", true);
			PreparedQuery<UrinaryProduction> query = builder.prepare();
			mUrinaryProductionList = dao.query(query);

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return mUrinaryProductionList;
	}

	/**
	 * 标记代测记录上传完成：按measureUID更新recordID及同步状态，无归属联系人的记录则删除；
	 * 
	 * @param measureuid
	 * @param recordID
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureuid, int[] recordID) {
		// Nothing to process returns false at once.
		if (measureuid == null || measureuid.length == 0) return false;

		// A SQLException moves on to the next uid. Every uid is handled; true means at least one
		// lookup did not throw, matched or not. False means empty input or every attempt threw.
		boolean done = false;
		for (int i = 0; i < measureuid.length; i++) {
			try {
				// recordID is read at the same index as measureuid, so it must have an entry for
				// every uid that finds a record with a contact person.
				Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
				QueryBuilder<UrinaryProduction, Integer> builder = dao.queryBuilder();

				Where<UrinaryProduction, Integer> w = builder.where();
				w.eq("measureUID", measureuid[i]);
				w.and();

				w.eq("isTestCreateData", true);
				w.and();
				w.ne("actionFlag", 1201);

				// Only the first match for this uid is changed; later rows with the same
				// measureUID are left as they are.
				UrinaryProduction entity = dao.queryForFirst(builder.prepare());

				if (entity != null) {
					if (entity.getBelongContactPerson() == null) {
						// A record with no contact person is deleted instead of being marked.
						dao.delete(entity);
					} else {
						entity.setRecordID(recordID[i]);
						// stateFlag 2 takes the record out of getGeguaSource, which asks for
						// stateFlag 1, so it is not packed again.
						entity.setActionFlag(1000);
						entity.setStateFlag(2);
						dao.createOrUpdate(entity);
					}
				}
				// 进行到这里，一条消息处理完毕，继续处理下一条；
				// TODO 具体的每一条数据的处理结果，暂时没有考虑
				done = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return done;
	}

	public static void delGeguaRecordComplete(int accountid, int cpid) {
		// Deletes every isTestCreateData row of this account and contact person, whatever its
		// state or action flags; errors are only printed.
		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			DeleteBuilder<UrinaryProduction, Integer> builder = dao.deleteBuilder();
			Where<UrinaryProduction, Integer> w = builder.where();

			w.eq("isTestCreateData", true);
			w.and();
			w.eq("master_account_id", accountid);
			w.and();
			w.eq("master_contact_person_id", cpid);

			builder.setWhere(w);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static List<UrinaryProduction> prepareUpgradeData() {
		// Loads every row of the table with no account or flag filter; null on error.
		List<UrinaryProduction> list = null;
		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			list = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void runUpgradeDataTransfer(Object[] array, Integer accountId, Integer newContactId) {
		// Only the first element's type is checked, so every element must be a UrinaryProduction
		// for the casts below.
		if (array == null || array.length <= 0 || !(array[0] instanceof UrinaryProduction)) return;
		try {
			Dao<UrinaryProduction, Integer> dao = DatabaseManager.getInstance().getDao(UrinaryProduction.class);
			for (Object item : array) {
				UrinaryProduction entity = (UrinaryProduction) item;
				// A record that fails is lost alone; the rest are still written.
				try {
					// Inserts the row or updates the one with the same id.
					dao.createOrUpdate(entity);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
}
