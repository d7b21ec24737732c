/*
 * Reads, writes and packs Record rows on top of the inherited MeasureDataController state
 * (isValid, getAccountAttached, snapshot, parameterizedClazz). Account-scoped reads return null or
 * 0 early when isValid() is false, while the static helpers skip that check and work on the whole
 * table. Queries use ORMLite builders or raw SQL built with String.format, and several of them
 * drop rows whose actionFlag is 1201 as well as test-created rows. The flush methods write back
 * only items whose isInvalidate() is true, and the pack and convert methods turn lists into JSON
 * array strings.
 */
package com.sellarel.cloud.measure.electrocardiogram.cache;

import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordCache extends MeasureDataController<Record, DataItem>
		implements NearValue {
	public RecordCache() {
		super();
		// The account is taken once here; the instance reads filter on getAccountAttached(), while
		// readFristMeasureTime and nearVal ask AccountProxy afresh.
		setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
	}

	@Override
	public List<Record> read(TreeNode<DataItem> node) {
		// Tree-node reads are not served by this class; callers always get null.
		return null;
	};

	/**
	 * Looks up by the numeric id column with no account or validity check; returns null when no
	 * row matches or the query fails.
	 */
	public static Record queryForId(long id) {
		Record record = null;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			QueryBuilder<Record, String> queryBuilder = dao.queryBuilder();
			queryBuilder.where().eq("id", id);
			record = dao.queryForFirst(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return record;
	}

	public Record read(String mMeasureUid) {
		if (!isValid()) {
			return null;
		}
		Record measureResult = null;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			QueryBuilder<Record, String> queryBuilder = dao.queryBuilder();
			Where<Record, String> w = queryBuilder.where();
			w.eq("measureUID", mMeasureUid);
			w.and();
			// Rows with actionFlag 1201 are skipped here, unlike readByMeasureUID, which can
			// return them.
			w.ne("actionFlag", 1201);
			w.and();
			w.eq("master_account_id", getAccountAttached().getId());
			List<Record> list = dao.query(queryBuilder.prepare());
			if (list != null && list.size() > 0) {
				measureResult = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return measureResult;
	}

	/**
	 * 读取当前帐号的所有记录
	 */
	@Override
	public List<Record> read() {
		List<Record> list = null;
		// An invalid state returns null rather than an empty list, so callers must handle both.
		if (!isValid())
			return list;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			QueryBuilder<Record, String> queryBuilder = dao.queryBuilder();
			Where<Record, String> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			list = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 读取所有记录（按测量时间降序），用于上传
	 */
	public List<Record> readUploadData() {
		// Unlike read(), no account filter is applied: rows of every account come back, newest
		// measureTime first.
		List<Record> list = null;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			QueryBuilder<Record, String> queryBuilder = dao.queryBuilder();
			queryBuilder.orderBy("measureTime", false);
			list = dao.query(queryBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 根据MeasureUID查询当前帐号下<br>
	 * 某一个指定的Record表中的数据
	 * 
	 * @param mMeasureUID
	 * @return
	 */
	public Record readByMeasureUID(String mMeasureUID) {
		if (!isValid()) {
			return null;
		}
		// The lock is this instance, so concurrent readByMeasureUID calls on one cache run one at
		// a time; the other reads take no lock.
		synchronized (this) {
			Record result = null;
			QueryBuilder<Record, String> builder;
			try {
				Dao<Record, String> dao = DatabaseManager.getInstance().getDao(
						Record.class);
				builder = dao.queryBuilder();

				Where<Record, String> where = builder.where();
				where.eq("measureUID", mMeasureUID);
				where.and();
				where.eq("master_account_id", getAccountAttached().getId());

				List<Record> list = null;
				PreparedQuery<Record> mPrepareQuery = builder.prepare();
				list = dao.query(mPrepareQuery);

				if (list == null || list.size() == 0) {
					return null;
				} else {
					result = list.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	public static boolean removeRecord(Record record) {

		boolean result = false;
		try {

			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);

			// delete matches by the record's id; true is returned even when no row was removed,
			// since the deleted count is ignored.
			dao.delete(record);
			result = true;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 持久化或更新记录<br>
	 * 
	 * @param record
	 * @return
	 */
	public static synchronized boolean persist(Record record) {
		boolean result = false;
		try {

			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);

			// persist and updateRecord both run createOrUpdate while locked on the RecordCache
			// class, so writes through either are serialized against each other.
			dao.createOrUpdate(record);
			result = true;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static synchronized boolean updateRecord(Record record) {
		boolean result = false;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			dao.createOrUpdate(record);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void setProxyPerson(ContactPerson person) {
		super.setProxyPerson(person);
	}

	public String convert2JSON(List<Record> records) {

		// Null and empty lists both give null, never the string "[]".
		if (records == null)
			return null;

		if (records.size() == 0)
			return null;

		JSONArray spaceKeys = new JSONArray();

		try {
			for (Record item : records) {
				JSONObject packet = new JSONObject();
				// Each record becomes one object with measureuid, source, readme, x and y; a
				// JSONException drops the whole array and yields null.
				packet.put("measureuid", item.getMeasureUID());
				packet.put("source", item.getSource());
				packet.put("readme", item.getReadme());
				packet.put("x", item.getX());
				packet.put("y", item.getY());
				spaceKeys.put(packet);
			}

			return spaceKeys.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/** 保存有改动的心电片段 */
	public void flush(EcgSegment item) {
		// A null item throws from checkNotNull before any database work; an unchanged item is a
		// no-op.
		Preconditions.checkNotNull(item, "item");
		try {
			Dao<EcgSegment, String> dao = DatabaseManager.getInstance().getDao(
					EcgSegment.class);
			if (item.isInvalidate()) {
				dao.createOrUpdate(item);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 将快照中有改动的记录写入数据库 */
	@Override
	public void flush() {
		// snapshot() is called once for the check and again for the loop, so it has to return a
		// non-null list both times.
		Preconditions.checkNotNull(snapshot(), "snapshot");
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(
					parameterizedClazz);
			for (Record item : snapshot()) {
				if (item.isInvalidate()) {
					// A SQL error leaves the loop, so items after the failing one stay unwritten.
					dao.createOrUpdate(item);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将列表中有改动的记录写入数据库
	 * 
	 * @param mList
	 */
	@Override
	public void flush(List<Record> mList) {
		Preconditions.checkNotNull(mList, "list");
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(
					parameterizedClazz);
			// The loop walks a shallow clone rather than the caller's list; the cast requires an
			// ArrayList, and any other List type throws ClassCastException.
			@SuppressWarnings("unchecked")
			List<Record> list = (List<Record>) ((ArrayList<Record>) mList)
					.clone();
			for (Record item : list) {
				if (item.isInvalidate()) {
					dao.createOrUpdate(item);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<Record> getSource(Integer... actionFlag) {
		List<Record> list = null;
		if (!isValid()) {
			return list;
		}

		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			QueryBuilder<Record, String> queryBuilder = dao.queryBuilder();
			// 按照测量时间降序排列
			queryBuilder.orderBy("measureTime", false);
			// actionFlag values feed an IN clause; results are further limited to the attached
			// account, stateFlag 1 and non-test rows, newest first.
			Where<Record, String> where = queryBuilder.where();
			where.eq("master_account_id", getAccountAttached().getId());
			where.and();
			where.eq("stateFlag", 1);
			where.and();
			where.in("actionFlag", (Object[]) actionFlag);
			where.and();
			where.eq("isTestCreateData", false);
			list = dao.query(queryBuilder.prepare());

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	public String packAdd(List<Record> mList) {

		if (mList == null)
			return null;

		if (mList.size() == 0)
			return null;

		JSONArray spaces = new JSONArray();
		try {
			byte[] hrList;
			byte[] eventList;
			String measureuid;
			for (Record item : mList) {
				measureuid = item.getMeasureUID();
				// hrList takes getEventList() and eventList takes getHeartRateThumbnail(), so
				// value1 below carries the thumbnail and value2 the event list.
				hrList = item.getEventList();
				eventList = item.getHeartRateThumbnail();

				// Absent arrays become empty ones so Base64 encodes an empty value instead of
				// failing on null.
				if (hrList == null) {
					hrList = new byte[] {};
				}

				if (eventList == null) {
					eventList = new byte[] {};
				}

				JSONObject packet = new JSONObject();
				try {
					packet.put("measureuid", measureuid);
					
					String value1=Base64.encodeToString(eventList, Base64.DEFAULT);
					String value2=Base64.encodeToString(hrList, Base64.DEFAULT);
					packet.put("value1", value1);
					packet.put("value2", value2);
					
					// value_duration is written only for a positive duration, so zero or negative
					// durations leave the key out.
					if( item.getDuration() > 0){
						packet.put("value_duration", item.getDuration());	
					}
					
					spaces.put(packet);
				} catch (JSONException e) {
					// A JSONException skips only this record; the others are still packed.
					e.printStackTrace();
				}

			}
			return spaces.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 读取当前帐号最早一条记录的测量时间，去掉测试数据和删除数据
	 * 
	 * @return
	 */
	public Long readFristMeasureTime() {

		// An invalid state gives 0, while no matching row or a SQL error gives null, so callers
		// see two different empty results.
		if (!isValid()) {
			return 0l;
		}

		// The account id comes from AccountProxy's current account, not the attached one; the
		// query keeps the smallest measuretime, excluding actionFlag 1201 and test data.
		String sql = String
				.format("SELECT measuretime FROM record WHERE master_account_id = %d AND actionFlag<> %d  AND isTestCreateData = 0 ORDER BY measuretime ASC LIMIT 1;",
						AccountProxy.getInstance().getCurrentAccount().getId(),
						1201);

		Long mResult = null;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);

			GenericRawResults<String[]> results = dao.queryRaw(sql);
			List<String[]> result = results.getResults();
			if (result != null && result.size() > 0) {
				mResult = Long.valueOf(result.get(0)[0]);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return mResult;
	}

	public List<Record> readMonthlyAllData(int year, int month) {
		if (!isValid()) {
			return null;
		}

		// measureTimeHelp is read as text whose characters one to four are the year and five to
		// six the month, so the month must be two digits: month 3 becomes '03' through the extra
		// literal 0 in this branch, while 11 is used as '11'. The branches differ only in that 0.
		if (month < 10) {
			String sql = String
					.format(
			" SELECT recordID,measureUID, duration,heartRateThumbnail,eventList,id,fulldataFlag"
			+" FROM"
			+" ("
			+" SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*"
			+" FROM record WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag<> %d)"
			+" AS total "
			+" WHERE  year ='%d' AND month  = '0%s'"
			+" ORDER BY measureTimeHelp DESC;",
					getAccountAttached().getId(),
					1201, year, month);

			return queryMonthAllData(sql);

		} else {

			String sql = String
					.format(
					" SELECT recordID,measureUID, duration,heartRateThumbnail,eventList,id,fulldataFlag"
					+" FROM"
					+" (	SELECT substr(measureTimeHelp , 5, 2 ) AS month,substr(measureTimeHelp,1,4) AS year ,*" 
					+" FROM record WHERE master_account_id='%d'  AND isTestCreateData = 0 AND actionFlag<> %d)"
					+" AS total "
					+" WHERE  year ='%d' AND month  = '%s'"
					+" ORDER BY measureTimeHelp DESC;",
							getAccountAttached().getId(),
							1201,year, month);

			return queryMonthAllData(sql);
		}

	}

	/**
	 * Each row fills only recordID, measureUID, duration, heart-rate thumbnail, event list, id and
	 * fulldataFlag of a fresh Record; a SQL error yields an empty list, never null.
	 */
	private List<Record> queryMonthAllData(String sql){
		List<Record> list_record=new ArrayList<Record>();
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);

			// The DataType array must match the SELECT column order and count, since each position
			// is cast below to the Java type chosen here.
			GenericRawResults<Object[]> results = dao.queryRaw(sql,new DataType[] { 
					DataType.INTEGER,
					DataType.STRING,
					DataType.LONG,
					DataType.BYTE_ARRAY,
					DataType.BYTE_ARRAY,
					DataType.INTEGER,
					DataType.INTEGER});
			List<Object[]> result = results.getResults();
			if(result!=null){
				int size=result.size();
				Record record=null;
				for (int i = 0; i < size; i++) {
					Object []items=result.get(i);
			        record=new Record();
			        record.setRecordID((Integer)items[0]);
			        record.setMeasureUID((String)items[1]);
			        record.setDuration((Long)items[2]);
			        record.setHeartThumbnail((byte[])items[3]);
			        record.setEventList((byte[])items[4]);
			        record.setId((Integer)items[5]);
					record.setFulldataFlag(((Integer)items[6]));
					list_record.add(record);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list_record;
	}
	
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}

		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		int id = getAccountAttached().getId();
		// A fixed list of month literals is left-joined to per-month counts, so months with no
		// records still appear, with counts of 0 through IFNULL.
		String sql_before = "SELECT D.MONTH,IFNULL(C.MEASURECOUNT,0) AS MEASURECOUNT,IFNULL(C.ABNORMALCOUNT,0) AS ABNORMALCOUNT FROM (";

		String[] date = null;

		// For the current year the list has DateUtils.getMonth() + 1 entries; any other year has
		// 12.
		if (year == DateUtils.getYear()) {
			date = new String[DateUtils.getMonth() + 1];
		} else {
			date = new String[12];
		}

		for (int i = 0; i < date.length; i++) {
			// Month literals are zero-padded to match substr(measureTimeHelp, 5, 2): i = 0 gives
			// '01', i = 8 gives '09', i = 9 gives '10'.
			if (i < 9) {
				date[i] = "0" + (i + 1);
			} else
				date[i] = String.valueOf(i + 1);

			if (i == 0) {
				// Only the first SELECT names the column MONTH; the UNION ALL rows inherit it, as
				// in SELECT '01' AS MONTH UNION ALL SELECT '02'.
				sql_before += "SELECT '" + date[i] + "' AS MONTH ";
			} else {
				sql_before += " UNION ALL SELECT '" + date[i] + "'";
			}
		}

		// Subquery A counts non-test rows per month except actionFlag 1201, B counts those with
		// abnormal > 0, and the output is ordered by month descending.
		String sql_real = String
				.format(
						sql_before
								+ ") "
								+ "AS D LEFT OUTER JOIN (SELECT A.MEASURECOUNT, A.MONTH, IFNULL(B.ABNORMALCOUNT,0) AS ABNORMALCOUNT "
								+ "FROM   "
								+ "(SELECT COUNT(MONTH) AS MEASURECOUNT,   MONTH FROM  (  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH  FROM  record  WHERE master_account_id = %d AND actionFlag<> %d "
								+ " AND isTestCreateData = 0 AND  substr(measureTimeHelp,1,4) = '%d' )  GROUP BY MONTH )  AS A LEFT OUTER JOIN  "
								+ "(SELECT COUNT(MONTH) AS ABNORMALCOUNT, MONTH FROM "
								+ "(  SELECT substr(measureTimeHelp , 5, 2 )  AS MONTH , abnormal  FROM  record   WHERE master_account_id = %d AND actionFlag<> %d AND  "
								+ "substr(measureTimeHelp,1,4) = '%d' AND isTestCreateData = 0 AND abnormal > 0) GROUP BY MONTH)  AS B ON A.MONTH = B.MONTH )"
								+ "AS C ON D.MONTH = C.MONTH ORDER BY D.MONTH DESC",
						id, 1201, year, id,
						1201, year);

		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			GenericRawResults<String[]> results = dao.queryRaw(sql_real);

			List<String[]> result = results.getResults();
			HashMap<String, String> map = null;
			// Each row maps to month, all_count and exception_count as strings; a SQL error
			// returns null instead of the partial list.
			for (int i = 0; i < result.size(); i++) {
				map = new HashMap<String, String>();
				String[] array = result.get(i);
				map.put("month", array[0]);
				map.put("all_count", array[1]);
				map.put("exception_count", array[2]);
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			list = null;
		}

		return list;
	}

	/**
	 * 数据迁移
	 */
	public static List<Record> prepareUpgradeData() {
		// Reads every row of the table regardless of account or flags.
		List<Record> result = null;
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);
			result = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void runUpgradeDataTransfer(Object[] relationObjects,
			Integer accountid, Integer oldIndex) {
		if (relationObjects == null) {
			return;
		}
		if (relationObjects.length > 0) {
			// Only the first element's type is checked; every element is then cast to Record.
			if (relationObjects[0] instanceof Record) {
				try {
					Dao<Record, String> dao = DatabaseManager.getInstance().getDao(
							Record.class);
					for (Object obj : relationObjects) {
						// A record that fails is lost alone; the rest are still written.
						try {
							dao.createOrUpdate((Record) obj);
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

	@Override
	public String nearVal() {
		// Summarizes the newest non-test record of AccountProxy's current account, skipping
		// actionFlag 1201.
		String sql = String
				.format("SELECT eventList,avgHeartRate,measureUID FROM Record WHERE master_account_id = %d "
						+ " AND actionFlag <> %d "
						+ " AND isTestCreateData = 0 "
						+ " ORDER BY measureTimeHelp DESC LIMIT 1;",

						AccountProxy.getInstance().getCurrentAccount().getId(),
						1201);

		DataType[] dt = new DataType[] { DataType.BYTE_ARRAY, DataType.SHORT,
				DataType.STRING, };
		try {
			Dao<Record, String> dao = DatabaseManager.getInstance().getDao(Record.class);

			GenericRawResults<Object[]> results = dao.queryRaw(sql, dt);
			List<Object[]> result = results.getResults();
			if (result != null && result.size() > 0) {
				Object[] items = result.get(0);

				byte[] evevtlist = (byte[]) items[0];
				short avgheartrate = (Short) items[1];
				String measureUID = (String) items[2];

				Record record = new Record();

				record.setEventList(evevtlist);

				// measureUID characters 2–3, 4–5 and 6–7 are used as year, month and day, so the
				// UID needs at least 8 characters; a shorter one throws, the catch takes any
				// exception, and null is returned.
				String year = measureUID.substring(2, 4);
				String month = measureUID.substring(4, 6);
				String day = measureUID.substring(6, 8);

				int evenTimes = record.getEventTimes();
				int unEvenTimes = record.getFeelTimes();

				// The two int counts are added before the string joins, as evaluation runs left to
				// right: 2 and 3 give "5次心律失常事件" followed by the date parts.
				return unEvenTimes+evenTimes+"次心律失常事件  "+ year+"-"+month+"-"+ day;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
