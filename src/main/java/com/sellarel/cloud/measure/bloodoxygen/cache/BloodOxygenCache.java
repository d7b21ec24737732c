package com.sellarel.cloud.measure.bloodoxygen.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 血氧记录的本地缓存：按账号读写BloodOxygen表。读取时都排除已删除（actionFlag 1201）的记录和代测数据，
 * 账号无效时返回null。血氧状态1为正常，2（血氧饱和度下降）和3（低氧血症）为异常。
 */
public class BloodOxygenCache extends MeasureDataController<BloodOxygen, DataItem> implements
		StatisticsSource<BloodOxygen>, NearValue {

	private static Dao<BloodOxygen, Integer> dao() throws SQLException {
		return DatabaseManager.getInstance().getDao(BloodOxygen.class);
	}

	/**
	 * 本账号自己的、未删除的记录
	 */
	private Where<BloodOxygen, Integer> mine(QueryBuilder<BloodOxygen, Integer> builder) throws SQLException {
		return builder.where().eq("master_account_id", getAccountAttached().getId()).and().ne("actionFlag", 1201)
				.and().eq("isTestCreateData", false);
	}

	/**
	 * 一年中每个月的测量次数和异常次数，新的月份在前。当年只列到当前月份。每项含 month（两位月份）、
	 * all_count 和 exception_count。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}
		int months = year == DateUtils.getYear() ? DateUtils.getMonth() + 1 : 12;
		int[] all = new int[13];
		int[] exceptions = new int[13];
		GenericRawResults<String[]> results = null;
		try {
			results = dao().queryRaw("SELECT substr(measureTimeHelp, 5, 2) AS month, COUNT(*),"
					+ " SUM(CASE WHEN abnormal = 1 THEN 0 ELSE 1 END) FROM BloodOxygen"
					+ " WHERE master_account_id = ? AND actionFlag <> 1201 AND isTestCreateData = 0"
					+ " AND substr(measureTimeHelp, 1, 4) = ? GROUP BY month",
					String.valueOf(getAccountAttached().getId()), String.valueOf(year));
			for (String[] row : results) {
				int month = Integer.parseInt(row[0]);
				all[month] = Integer.parseInt(row[1]);
				exceptions[month] = Integer.parseInt(row[2]);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(results);
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for (int month = months; month >= 1; month--) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("month", month < 10 ? "0" + month : String.valueOf(month));
			map.put("all_count", String.valueOf(all[month]));
			map.put("exception_count", String.valueOf(exceptions[month]));
			list.add(map);
		}
		return list;
	}

	/**
	 * 某年某月（月份从1起）的记录，新的在前。
	 */
	public List<BloodOxygen> readMonthlyAllData(Integer year, Integer month) {
		long[] range = DateFormatUtil.getMonthRange(year, month);
		return retrieveData(range[0], range[1]);
	}

	/**
	 * 测量时间（秒）在 start 到 end 之间的记录，新的在前。
	 */
	public List<BloodOxygen> retrieveData(long start, long end) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			mine(builder).and().between("measureTime", start, end);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 最早一条记录的测量时间（秒），没有记录时为null。
	 */
	public Long readFirstMeasureTime() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", true);
			mine(builder);
			BloodOxygen first = builder.queryForFirst();
			return first == null ? null : first.getMeasureTime();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 全部记录，不加筛选，供数据库升级和导出使用。
	 */
	public static List<BloodOxygen> prepareUpgradeData() {
		try {
			return dao().queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 待同步的本地记录（stateFlag 1）中动作标记为给定值的那些。
	 */
	@Override
	public List<BloodOxygen> getSource(Integer... actionFlag) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", getAccountAttached().getId()).and().eq("stateFlag", 1).and()
					.in("actionFlag", (Object[]) actionFlag).and().eq("isTestCreateData", false);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String packAdd(List<BloodOxygen> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (BloodOxygen bloodOxygen : data) {
				array.put(pack(bloodOxygen));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return array.toString();
	}

	private static JSONObject pack(BloodOxygen bloodOxygen) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("measureuid", bloodOxygen.getMeasureUID());
		object.put("source", bloodOxygen.getSource());
		object.put("readme", bloodOxygen.getReadme());
		object.put("x", bloodOxygen.getX());
		object.put("y", bloodOxygen.getY());
		object.put("z", bloodOxygen.getZ());
		object.put("value1", bloodOxygen.getOxygen());
		object.put("value2", bloodOxygen.getRate());
		object.put("abnormal", bloodOxygen.getAbnormal());
		object.put("location", bloodOxygen.getLocation());
		return object;
	}

	/**
	 * 统计窗口 [end - span, end]（秒）内各状态的次数：每项含 abnormal 和 count。
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long end, long span, int type) {
		if (!isValid()) {
			return null;
		}
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		GenericRawResults<String[]> results = null;
		try {
			results = dao().queryRaw("SELECT abnormal, COUNT(*) FROM BloodOxygen WHERE master_account_id = ?"
					+ " AND actionFlag <> 1201 AND isTestCreateData = 0 AND abnormal IS NOT NULL"
					+ " AND measureTime BETWEEN ? AND ? GROUP BY abnormal",
					String.valueOf(getAccountAttached().getId()), String.valueOf(end - span), String.valueOf(end));
			for (String[] row : results) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("abnormal", row[0]);
				map.put("count", row[1]);
				list.add(map);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(results);
		}
		return list;
	}

	/**
	 * 统计窗口内血氧最低的一次，没有记录时为null。
	 */
	@Override
	public BloodOxygen queryMin(long end, long span) {
		return queryExtreme(end, span, true);
	}

	/**
	 * 统计窗口内血氧最高的一次，没有记录时为null。
	 */
	@Override
	public BloodOxygen queryMax(long end, long span) {
		return queryExtreme(end, span, false);
	}

	private BloodOxygen queryExtreme(long end, long span, boolean lowest) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("value1", lowest).orderBy("measureTime", false);
			mine(builder).and().between("measureTime", end - span, end);
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 最近一次测量：“血氧% 心率bpm  月-日”，没有记录时为null。
	 */
	@Override
	public String nearVal() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			mine(builder);
			BloodOxygen last = builder.queryForFirst();
			if (last == null || last.getOxygen() == null || last.getRate() == null) {
				return null;
			}
			return last.getOxygen().intValue() + "%  " + last.getRate().intValue() + "bpm    "
					+ DateUtils.format(last.getMeasureTime() * 1000L, "MM-dd");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 代测：本账号（accountId）替联系人cp测量、尚未上传的记录，打包为JSON数组；没有时为null。
	 */
	public static String getGeguaSourcePacked(int accountId, ContactPerson cp, int actionFlag) {
		try {
			QueryBuilder<BloodOxygen, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", cp.getBelongAccount().getId()).and()
					.eq("master_contact_person_id", cp.getId()).and().eq("dataCreateID", accountId).and()
					.eq("stateFlag", 1).and().eq("actionFlag", actionFlag).and().eq("isTestCreateData", true);
			List<BloodOxygen> data = builder.query();
			if (data == null || data.isEmpty()) {
				return null;
			}
			JSONArray array = new JSONArray();
			for (BloodOxygen bloodOxygen : data) {
				array.put(pack(bloodOxygen));
			}
			return array.toString();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 代测记录上传完成：有联系人的记录记下云端ID并标为已同步，没有联系人的删除。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUIDs, int[] recordIDs) {
		if (measureUIDs == null || measureUIDs.length == 0) {
			return false;
		}
		boolean marked = false;
		for (int i = 0; i < measureUIDs.length; i++) {
			try {
				Dao<BloodOxygen, Integer> dao = dao();
				QueryBuilder<BloodOxygen, Integer> builder = dao.queryBuilder();
				builder.where().eq("measureUID", measureUIDs[i]).and().eq("isTestCreateData", true).and()
						.ne("actionFlag", 1201);
				BloodOxygen bloodOxygen = builder.queryForFirst();
				if (bloodOxygen != null) {
					if (bloodOxygen.getBelongContactPerson() == null) {
						dao.delete(bloodOxygen);
					} else {
						bloodOxygen.setRecordID(recordIDs[i]);
						bloodOxygen.setActionFlag(1000);
						bloodOxygen.setStateFlag(2);
						dao.createOrUpdate(bloodOxygen);
					}
				}
				marked = true;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return marked;
	}

	/**
	 * 删除本账号替联系人测量的全部代测记录。
	 */
	public static void delGeguaRecordComplete(int accountId, int contactPersonID) {
		try {
			DeleteBuilder<BloodOxygen, Integer> builder = dao().deleteBuilder();
			builder.where().eq("isTestCreateData", true).and().eq("master_account_id", accountId).and()
					.eq("master_contact_person_id", contactPersonID);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private static void close(GenericRawResults<?> results) {
		if (results != null) {
			try {
				results.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
