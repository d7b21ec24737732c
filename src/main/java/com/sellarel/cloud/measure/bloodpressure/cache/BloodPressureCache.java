/*
 * Local access to blood-pressure records on top of MeasureDataController. Instance reads build
 * ORMLite queries over measureDao and narrow them through ownRecords. They turn SQLException into
 * a printed stack trace and a null result, so a caller cannot tell a failed query from an empty
 * one. packAdd serialises records into a JSON array for upload. The static Gegua helpers wrap
 * shared controller routines for this record type.
 */
package com.sellarel.cloud.measure.bloodpressure.cache;

import com.j256.ormlite.stmt.QueryBuilder;
import com.sellarel.cloud.datacenter.statistics.NearValue;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * 血压记录的本地缓存：按账号读写BloodPressure表。读取时都排除已删除（actionFlag 1201）的记录和代测数据，
 * 账号无效时返回null。血压状态2、3、4为正常，其余为异常。
 */
public class BloodPressureCache extends MeasureDataController<BloodPressure, DataItem> implements
		StatisticsSource<BloodPressure>, NearValue {

	/**
	 * 一年中每个月的测量次数和异常次数，新的月份在前。当年只列到当前月份。每项含 month（两位月份）、
	 * all_count 和 exception_count。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		// The trailing arguments are the status codes handed to the shared monthly counter as
		// normal.
		return countMonths(year, 2, 3, 4);
	}

	/**
	 * 某天（yyyyMMdd）最早的一条记录，没有时为null。
	 */
	public BloodPressure readOneDayFirst(String day) {
		// isValid guards the instance queries here; with no usable account the method returns null
		// before touching the DAO.
		if (!isValid()) {
			return null;
		}
		try {
			QueryBuilder<BloodPressure, Integer> builder = measureDao().queryBuilder();
			builder.orderBy("measureTime", true);
			// The LIKE prefix keeps records whose measureTimeHelp starts with the given day. With
			// ascending measureTime, queryForFirst then yields the earliest of them.
			ownRecords(builder).and().like("measureTimeHelp", day + "%");
			return builder.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String packAdd(List<BloodPressure> data) {
		// Null or empty input yields null, not an empty JSON array.
		if (data == null || data.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		// One JSONException anywhere aborts the whole batch and returns null, so no partial array
		// is produced.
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

	/**
	 * Upload field mapping: systolic goes out as value1, diastolic as value2 and heart rate as
	 * value3. JSONObject.put with a null value removes the key, so unset fields are omitted rather
	 * than written as null.
	 */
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
	 * 统计窗口内收缩压最低的一次，没有记录时为null。
	 */
	@Override
	public BloodPressure queryMin(long end, long span) {
		// Both extremes share queryExtreme; only the boolean differs between queryMin and
		// queryMax.
		return queryExtreme(end, span, true);
	}

	/**
	 * 统计窗口内收缩压最高的一次，没有记录时为null。
	 */
	@Override
	public BloodPressure queryMax(long end, long span) {
		return queryExtreme(end, span, false);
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
			QueryBuilder<BloodPressure, Integer> builder = measureDao().queryBuilder();
			// Descending order on measureTime makes queryForFirst return the latest own record.
			builder.orderBy("measureTime", false);
			ownRecords(builder);
			BloodPressure last = builder.queryForFirst();
			// A latest record that lacks either pressure value gives null rather than a partial
			// string.
			if (last == null || last.getHigh() == null || last.getLow() == null) {
				return null;
			}
			// intValue drops any fraction. measureTime is multiplied by 1000L because it is stored
			// in seconds, and the long operand keeps the product from overflowing int.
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
		// A fresh cache instance lets this static entry point reuse the instance-based packing
		// routine.
		return packGeguaSource(new BloodPressureCache(), accountId, cp, actionFlag);
	}

	/**
	 * 代测记录上传完成：有联系人的记录记下云端ID并标为已同步，没有联系人的删除。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureUIDs, int[] recordIDs) {
		// Passes the entity class so the shared routine acts on the BloodPressure table.
		return markGeguaUploadedOrDropped(BloodPressure.class, measureUIDs, recordIDs);
	}

	/**
	 * 删除本账号替联系人测量的全部代测记录。
	 */
	public static void delGeguaRecordComplete(int accountId, int contactPersonID) {
		deleteGegua(BloodPressure.class, accountId, contactPersonID);
	}

}
