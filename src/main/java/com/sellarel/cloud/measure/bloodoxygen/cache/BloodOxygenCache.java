/*
 * Reads and writes blood-oxygen records through helpers inherited from MeasureDataController and
 * through the ORMLite DAO, and formats the records for upload and for a one-line summary. The
 * range queries hand their work to inherited helpers (countMonths, retrieveData, queryExtreme),
 * while nearVal builds its own query ordered by measureTime and narrowed by ownRecords. packAdd
 * turns records into a JSON array string via pack. The static contact-person methods pass
 * BloodOxygen.class, or a fresh instance, to inherited static helpers.
 */
package com.sellarel.cloud.measure.bloodoxygen.cache;

import com.j256.ormlite.stmt.QueryBuilder;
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
import java.util.HashMap;
import java.util.List;

/**
 * 血氧记录的本地缓存：按账号读写BloodOxygen表。读取时都排除已删除（actionFlag 1201）的记录和代测数据，
 * 账号无效时返回null。血氧状态1为正常，2（血氧饱和度下降）和3（低氧血症）为异常。
 */
public class BloodOxygenCache extends MeasureDataController<BloodOxygen, DataItem> implements
		StatisticsSource<BloodOxygen>, NearValue {

	/**
	 * 一年中每个月的测量次数和异常次数，新的月份在前。当年只列到当前月份。每项含 month（两位月份）、
	 * all_count 和 exception_count。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		return countMonths(year, 1);
	}

	/**
	 * 某年某月（月份从1起）的记录，新的在前。
	 */
	public List<BloodOxygen> readMonthlyAllData(Integer year, Integer month) {
		// getMonthRange returns a window with its start at index 0 and its end at index 1, and
		// retrieveData takes both as the bounds.
		long[] range = DateFormatUtil.getMonthRange(year, month);
		return retrieveData(range[0], range[1]);
	}

	/**
	 * 全部记录，不加筛选，供数据库升级和导出使用。
	 */
	public static List<BloodOxygen> prepareUpgradeData() {
		try {
			// queryForAll applies no account or actionFlag filter, unlike the other readers in
			// this class.
			return DatabaseManager.getInstance().getDao(BloodOxygen.class).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Callers get null rather than an empty list when the query fails.
		return null;
	}

	@Override
	public String packAdd(List<BloodOxygen> data) {
		// Null and empty input both return null, never "[]".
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
		// In the upload format, oxygen goes out as value1 and rate goes out as value2.
		object.put("value1", bloodOxygen.getOxygen());
		object.put("value2", bloodOxygen.getRate());
		object.put("abnormal", bloodOxygen.getAbnormal());
		object.put("location", bloodOxygen.getLocation());
		return object;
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

	/**
	 * 最近一次测量：“血氧% 心率bpm  月-日”，没有记录时为null。
	 */
	@Override
	public String nearVal() {
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodOxygen, Integer> builder = measureDao().queryBuilder();
			// Sorting by measureTime in descending order makes queryForFirst return the latest
			// record.
			builder.orderBy("measureTime", false);
			ownRecords(builder);
			BloodOxygen last = builder.queryForFirst();
			// A record that lacks oxygen or rate counts as having no value, so the summary never
			// prints "null".
			if (last == null || last.getOxygen() == null || last.getRate() == null) {
				return null;
			}
			// measureTime is in seconds and is scaled to milliseconds for DateUtils. intValue
			// truncates, so oxygen 97.6 and rate 72 render as "97%  72bpm    " followed by the
			// month-day.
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
		// packGeguaSource takes an instance as its first argument, so this static entry point
		// creates a new one.
		return packGeguaSource(new BloodOxygenCache(), accountId, cp, actionFlag);
	}

	/**
	 * 代测记录上传完成：有联系人的记录记下云端ID并标为已同步，没有联系人的删除。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUIDs, int[] recordIDs) {
		return markGeguaUploadedOrDropped(BloodOxygen.class, measureUIDs, recordIDs);
	}

	/**
	 * 删除本账号替联系人测量的全部代测记录。
	 */
	public static void delGeguaRecordComplete(int accountId, int contactPersonID) {
		deleteGegua(BloodOxygen.class, accountId, contactPersonID);
	}

}
