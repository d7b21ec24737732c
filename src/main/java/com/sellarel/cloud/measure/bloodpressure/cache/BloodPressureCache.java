package com.sellarel.cloud.measure.bloodpressure.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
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
 * 血压记录的本地缓存：按账号读写BloodPressure表。读取时都排除已删除（actionFlag 1201）的记录和代测数据，
 * 账号无效时返回null。血压状态2、3、4为正常，其余为异常。
 */
public class BloodPressureCache extends MeasureDataController<BloodPressure, DataItem> implements
		StatisticsSource<BloodPressure>, NearValue {

	private static Dao<BloodPressure, Integer> dao() throws SQLException {
		return DatabaseManager.getInstance().getDao(BloodPressure.class);
	}

	/**
	 * 本账号自己的、未删除的记录
	 */
	private Where<BloodPressure, Integer> mine(QueryBuilder<BloodPressure, Integer> builder) throws SQLException {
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
					+ " SUM(CASE WHEN abnormal IN (2, 3, 4) THEN 0 ELSE 1 END) FROM BloodPressure"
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
	 * 测量时间（秒）在 start 到 end 之间的记录，新的在前。
	 */
	public List<BloodPressure> retrieveData(long start, long end) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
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
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", true);
			mine(builder);
			BloodPressure first = builder.queryForFirst();
			return first == null ? null : first.getMeasureTime();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 某天（yyyyMMdd）最早的一条记录，没有时为null。
	 */
	public BloodPressure readOneDayFirst(String day) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", true);
			mine(builder).and().like("measureTimeHelp", day + "%");
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 待同步的本地记录（stateFlag 1）中动作标记为给定值的那些。
	 */
	@Override
	public List<BloodPressure> getSource(Integer... actionFlag) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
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
	public String packAdd(List<BloodPressure> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (BloodPressure bloodPressure : data) {
				array.put(pack(bloodPressure));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return array.toString();
	}

	private static JSONObject pack(BloodPressure bloodPressure) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("measureuid", bloodPressure.getMeasureUID());
		object.put("source", bloodPressure.getSource());
		object.put("readme", bloodPressure.getReadme());
		object.put("x", bloodPressure.getX());
		object.put("y", bloodPressure.getY());
		object.put("z", bloodPressure.getZ());
		object.put("value1", bloodPressure.getHigh());
		object.put("value2", bloodPressure.getLow());
		object.put("value3", bloodPressure.getRate());
		object.put("value_type", bloodPressure.getValueType());
		object.put("abnormal", bloodPressure.getAbnormal());
		object.put("location", bloodPressure.getLocation());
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
			results = dao().queryRaw("SELECT abnormal, COUNT(*) FROM BloodPressure WHERE master_account_id = ?"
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
	 * 统计窗口内收缩压最低的一次，没有记录时为null。
	 */
	@Override
	public BloodPressure queryMin(long end, long span) {
		return queryExtreme(end, span, true);
	}

	/**
	 * 统计窗口内收缩压最高的一次，没有记录时为null。
	 */
	@Override
	public BloodPressure queryMax(long end, long span) {
		return queryExtreme(end, span, false);
	}

	private BloodPressure queryExtreme(long end, long span, boolean lowest) {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
			builder.orderBy("value1", lowest).orderBy("measureTime", false);
			mine(builder).and().between("measureTime", end - span, end);
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 最近一次测量：“收缩压/舒张压 mmHg  月-日”，没有记录时为null。
	 */
	@Override
	public String nearVal() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			mine(builder);
			BloodPressure last = builder.queryForFirst();
			if (last == null || last.getHigh() == null || last.getLow() == null) {
				return null;
			}
			return last.getHigh().intValue() + "/" + last.getLow().intValue() + "mmHg    "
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
			QueryBuilder<BloodPressure, Integer> builder = dao().queryBuilder();
			builder.orderBy("measureTime", false);
			builder.where().eq("master_account_id", cp.getBelongAccount().getId()).and()
					.eq("master_contact_person_id", cp.getId()).and().eq("dataCreateID", accountId).and()
					.eq("stateFlag", 1).and().eq("actionFlag", actionFlag).and().eq("isTestCreateData", true);
			List<BloodPressure> data = builder.query();
			if (data == null || data.isEmpty()) {
				return null;
			}
			JSONArray array = new JSONArray();
			for (BloodPressure bloodPressure : data) {
				array.put(pack(bloodPressure));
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
				Dao<BloodPressure, Integer> dao = dao();
				QueryBuilder<BloodPressure, Integer> builder = dao.queryBuilder();
				builder.where().eq("measureUID", measureUIDs[i]).and().eq("isTestCreateData", true).and()
						.ne("actionFlag", 1201);
				BloodPressure bloodPressure = builder.queryForFirst();
				if (bloodPressure != null) {
					if (bloodPressure.getBelongContactPerson() == null) {
						dao.delete(bloodPressure);
					} else {
						bloodPressure.setRecordID(recordIDs[i]);
						bloodPressure.setActionFlag(1000);
						bloodPressure.setStateFlag(2);
						dao.createOrUpdate(bloodPressure);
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
			DeleteBuilder<BloodPressure, Integer> builder = dao().deleteBuilder();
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
