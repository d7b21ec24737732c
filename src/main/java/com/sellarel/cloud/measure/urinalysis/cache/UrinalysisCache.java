/*
 * Reads and packs urinalysis records of the attached account through the measure DAO of
 * MeasureDataController. packAdd turns records into a JSON array for upload. readStatListByYear
 * counts a year's records per month with raw SQL. readMonthlyAllData and readStatistical build
 * queries on ownRecords, and readStatistical turns each record's factor at index type into a state
 * code with stateCode. Each read first checks isValid and returns null when it fails or on
 * SQLException. The two static methods pass gegua uploads to the shared helpers.
 */
package com.sellarel.cloud.measure.urinalysis.cache;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 尿常规记录的缓存：分页读取、上传打包、按月与按年的历史统计，以及统计页各指标的状态计数。<br>
 * 只读当前账号本人的记录（非代测），不含已标记删除（actionFlag 1201）的记录。
 */
public class UrinalysisCache extends MeasureDataController<Urinalysis, DataItem>
		implements StatisticsSource<Urinalysis> {

	/** 统计页中比重（SG）与pH两项的序号（{@link Urinalysis#refShow}中的位置） */
	private static final int KIND_SG = 3;
	private static final int KIND_PH = 8;

	@Override
	public String packAdd(List<Urinalysis> items) {
		// An empty or null batch yields null rather than "[]".
		if (items == null || items.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (Urinalysis item : items) {
				JSONObject o = new JSONObject();
				o.put("measureuid", item.getMeasureUID());
				o.put("source", item.getSource());
				o.put("readme", item.getReadme());
				o.put("x", item.getX());
				o.put("y", item.getY());
				o.put("z", item.getZ());
				o.put("state", item.getAbnormal());
				o.put("values", item.getValueJson());
				array.put(o);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 某年每月的测量次数与异常次数（总状态为2），十二个月从12月到1月排列；
	 * 每项的键为month（"01".."12"）、all_count与exception_count（两位数字）。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}
		// Keyed by the two-character month text from the query; months without records are absent.
		Map<String, int[]> counts = new TreeMap<String, int[]>();
		GenericRawResults<String[]> rows = null;
		try {
			// For a measureTimeHelp that starts with four year digits and two month digits, substr
			// 1-4 is the year and substr 5-6 the month. The WHERE clause repeats the own-record
			// rules: this account, not created for others, and not actionFlag 1201.
			rows = measureDao().queryRaw("SELECT substr(measureTimeHelp, 5, 2) AS month, count(*),"
					+ " sum(CASE WHEN abnormal = 2 THEN 1 ELSE 0 END) FROM Urinalysis WHERE master_account_id = ?"
					+ " AND isTestCreateData = 0 AND actionFlag <> 1201 AND substr(measureTimeHelp, 1, 4) = ?"
					+ " GROUP BY month", String.valueOf(getAccountAttached().getId()), String.valueOf(year));
			for (String[] row : rows) {
				// A null sum is counted as 0.
				counts.put(row[0], new int[] { Integer.parseInt(row[1]), row[2] == null ? 0 : Integer.parseInt(row[2]) });
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The raw results are closed in finally, whether the loop ends normally or by
			// exception.
			close(rows);
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// Always twelve entries, December first; missing months get {0, 0}. If only month "03" has
		// 4 records with 1 abnormal, its entry has all_count "04" and exception_count "01", and
		// the other eleven show "00". Counts of 100 or more print three digits.
		for (int month = 12; month >= 1; month--) {
			String key = String.format(Locale.US, "%02d", month);
			int[] count = counts.containsKey(key) ? counts.get(key) : new int[2];
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("month", key);
			item.put("all_count", String.format(Locale.US, "%02d", count[0]));
			item.put("exception_count", String.format(Locale.US, "%02d", count[1]));
			result.add(item);
		}
		return result;
	}

	/**
	 * 某年某月（1-12）的全部记录，新的在前。
	 */
	public List<Urinalysis> readMonthlyAllData(Integer year, Integer month) {
		if (!isValid()) {
			return null;
		}
		try {
			// Sorted descending on measureTime so the newest record comes first.
			Where<Urinalysis, Integer> w = ownRecords(measureDao().queryBuilder().orderBy("measureTime", false));
			w.and();
			// Prefix match on year and month padded to four and two digits, followed by the SQL
			// wildcard %.
			w.like("measureTimeHelp", String.format(Locale.US, "%04d%02d", year, month) + "%");
			return w.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 时间窗[end - period, end]（秒）内，第type项指标（{@link Urinalysis#refShow}的顺序）各状态的记录数：
	 * 比重与pH的状态1为低于、2为处于、3为高于通常范围；其余指标的状态为其等级加1（1为阴性）。
	 * 每项abnormal为状态码，count为两位数字的次数。
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long end, long period, int type) {
		if (!isValid()) {
			return null;
		}
		Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		try {
			Where<Urinalysis, Integer> w = ownRecords(measureDao().queryBuilder());
			w.and();
			// between includes both ends, so records at exactly end - period and end are counted.
			w.between("measureTime", end - period, end);
			for (Urinalysis urinalysis : w.query()) {
				List<Urinalysis.FactorItem> items = urinalysis.getShowItemList();
				// A negative type, or a record with fewer than type + 1 items, adds nothing
				// instead of failing.
				if (type < 0 || type >= items.size()) {
					continue;
				}
				// The factor's value is used as its level.
				int code = stateCode(type, items.get(type).value);
				counts.put(code, counts.containsKey(code) ? counts.get(code) + 1 : 1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// TreeMap order gives ascending state codes; codes with no record do not appear at all.
		for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("abnormal", String.valueOf(entry.getKey()));
			item.put("count", String.format(Locale.US, "%02d", entry.getValue()));
			result.add(item);
		}
		return result;
	}

	/**
	 * 统计页的状态码：比重的通常范围为等级1至5（1.005-1.025），pH为等级1至4（6.0-7.5）。
	 */
	static int stateCode(int kind, int level) {
		// For SG, level 0 gives 1, 3 gives 2 and 6 gives 3.
		if (kind == KIND_SG) {
			return level < 1 ? 1 : level <= 5 ? 2 : 3;
		}
		if (kind == KIND_PH) {
			// For pH, level 4 gives 2 and 5 gives 3.
			return level < 1 ? 1 : level <= 4 ? 2 : 3;
		}
		// For other factors, level 0 gives 1 and level 2 gives 3.
		return level + 1;
	}

	/**
	 * 尿常规没有极值。
	 */
	@Override
	public Urinalysis queryMin(long end, long period) {
		// Callers of StatisticsSource get null for both min and max.
		return null;
	}

	@Override
	public Urinalysis queryMax(long end, long period) {
		return null;
	}

	/**
	 * Close failures are only printed, so they cannot replace the result or the exception of the
	 * try block.
	 */
	private static void close(GenericRawResults<?> rows) {
		if (rows != null) {
			try {
				rows.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 代测数据的上传源：该联系人由dataCreateId代测、同步标志为actionFlag的记录（GeguaDataController按缓存类反射调用）。
	 */
	public static String getGeguaSourcePacked(int dataCreateId, ContactPerson cp, int actionFlag) {
		// A new cache instance is used for the packing.
		return packGeguaSource(new UrinalysisCache(), dataCreateId, cp, actionFlag);
	}

	/**
	 * 代测记录上传完成：按measureUID记下服务器recordID并标为已同步（GeguaDataController反射调用）。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureuid, int[] recordID) {
		return markGeguaUploaded(Urinalysis.class, measureuid, recordID);
	}
}
