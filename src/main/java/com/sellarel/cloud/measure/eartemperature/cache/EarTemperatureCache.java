/*
 * Reads and packs the attached account's own temperature rows through ORMLite for upload, history
 * lists and statistics. The raw-SQL readers insert OWN_ROWS and bind the account id first, then
 * their own arguments. The builder-based readers repeat the same three filters with Where calls.
 * Window queries take end and period in measureTime's unit and use an inclusive BETWEEN. Month and
 * year grouping compare the leading characters of measureTimeHelp. Each reader returns null when
 * isValid fails or SQL throws. The two static methods are entry points for records measured on
 * behalf of a contact.
 */
package com.sellarel.cloud.measure.eartemperature.cache;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.MeasureDataController;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.database.DatabaseManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 体温（耳温与基础体温）记录的缓存：分页读取、上传打包、按月与按年的历史统计、统计页的状态计数与极值。<br>
 * 只读当前账号本人的记录（非代测），不含已标记删除（actionFlag 1201）的记录。
 */
public class EarTemperatureCache extends MeasureDataController<EarTemperature, DataItem>
		implements StatisticsSource<EarTemperature> {

	/** 本账号本人、未删除的记录 */
	private static final String OWN_ROWS = " master_account_id = ? AND isTestCreateData = 0 AND actionFlag <> 1201 ";

	private String accountId() {
		// The id is turned into a String because the raw queries bind every argument as text.
		return String.valueOf(getAccountAttached().getId());
	}

	@Override
	public String packAdd(List<EarTemperature> items) {
		// A null or empty list gives null, as does a JSONException partway through, so callers see
		// either the whole array or nothing.
		if (items == null || items.size() == 0) {
			return null;
		}
		JSONArray array = new JSONArray();
		try {
			for (EarTemperature item : items) {
				JSONObject o = new JSONObject();
				o.put("measureuid", item.getMeasureUID());
				o.put("source", item.getSource());
				o.put("readme", item.getReadme());
				o.put("x", item.getX());
				o.put("y", item.getY());
				o.put("z", item.getZ());
				// The server keys differ from the getters: the abnormal state is sent as state,
				// and the temperature and its type as value1 and value_type.
				o.put("state", item.getAbnormal());
				o.put("value1", item.getTemperature());
				o.put("value_type", item.getTemperatureType());
				array.put(o);
			}
			return array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 某年每月的测量次数与异常次数（状态不为2），十二个月从12月到1月排列；
	 * 每项的键为month（"01".."12"）、all_count与exception_count（两位数字）。
	 */
	public List<HashMap<String, String>> readStatListByYear(int year) {
		if (!isValid()) {
			return null;
		}
		// OWN_ROWS starts and ends with a space, so it joins WHERE and AND cleanly; its ? binds
		// the account id and the next ? the year. The CASE sum counts rows whose abnormal is
		// anything but 2.
		List<String[]> rows = query("SELECT substr(measureTimeHelp, 5, 2) AS month, count(*),"
				+ " sum(CASE WHEN abnormal = 2 THEN 0 ELSE 1 END) FROM EarTemperature WHERE" + OWN_ROWS
				+ "AND substr(measureTimeHelp, 1, 4) = ? GROUP BY month", accountId(), String.valueOf(year));
		if (rows == null) {
			return null;
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		// All twelve months are produced, descending, whether or not a row exists: a single row
		// ("03", "5", "2") gives month 03 with all_count 05 and exception_count 02, and 00 for
		// every other month.
		for (int month = 12; month >= 1; month--) {
			String key = String.format(Locale.US, "%02d", month);
			int all = 0;
			int exceptions = 0;
			for (String[] row : rows) {
				if (key.equals(row[0])) {
					all = Integer.parseInt(row[1]);
					// The sum is read with a null check, so a missing exception count becomes 0.
					exceptions = row[2] == null ? 0 : Integer.parseInt(row[2]);
				}
			}
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("month", key);
			// %02d pads to at least two digits only, so 7 becomes "07" while 123 stays "123".
			item.put("all_count", String.format(Locale.US, "%02d", all));
			item.put("exception_count", String.format(Locale.US, "%02d", exceptions));
			result.add(item);
		}
		return result;
	}

	/**
	 * 某年某月（1-12）的全部记录，新的在前。
	 */
	public List<EarTemperature> readMonthlyAllData(Integer year, Integer month) {
		if (!isValid()) {
			return null;
		}
		// Zero-padding makes the text four year digits followed by two month digits, the same
		// prefix shape the LIKE below matches in measureTimeHelp.
		String ym = String.format(Locale.US, "%04d%02d", year, month);
		try {
			Dao<EarTemperature, Integer> dao = DatabaseManager.getInstance().getDao(EarTemperature.class);
			QueryBuilder<EarTemperature, Integer> builder = dao.queryBuilder();
			// Descending measureTime puts the newest record first.
			builder.orderBy("measureTime", false);
			Where<EarTemperature, Integer> w = builder.where();
			w.eq("master_account_id", getAccountAttached().getId());
			w.and();
			w.eq("isTestCreateData", false);
			w.and();
			w.ne("actionFlag", 1201);
			w.and();
			// The trailing % turns this into a prefix match on the year and month.
			w.like("measureTimeHelp", ym + "%");
			return dao.query(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 时间窗[end - period, end]（秒）内各状态的记录数：每项abnormal为状态码，count为两位数字的次数。
	 */
	@Override
	public List<HashMap<String, String>> readStatistical(long end, long period, int type) {
		if (!isValid()) {
			return null;
		}
		// The window runs from end - period to end inclusive; with end 1000 and period 600 it
		// covers 400 to 1000. Rows are grouped per abnormal code.
		List<String[]> rows = query("SELECT abnormal, count(*) FROM EarTemperature WHERE" + OWN_ROWS
				+ "AND measureTime BETWEEN ? AND ? GROUP BY abnormal", accountId(), String.valueOf(end - period),
				String.valueOf(end));
		if (rows == null) {
			return null;
		}
		List<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		for (String[] row : rows) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("abnormal", row[0]);
			// Each count is padded to two digits, the same as the yearly list.
			item.put("count", String.format(Locale.US, "%02d", Integer.parseInt(row[1])));
			result.add(item);
		}
		return result;
	}

	@Override
	public EarTemperature queryMax(long end, long period) {
		return queryExtreme(end, period, "DESC");
	}

	@Override
	public EarTemperature queryMin(long end, long period) {
		return queryExtreme(end, period, "ASC");
	}

	/**
	 * 时间窗内体温最高（DESC）或最低（ASC）的一条记录，同值取最新的；没有记录时为null。
	 */
	private EarTemperature queryExtreme(long end, long period, String order) {
		if (!isValid()) {
			return null;
		}
		try {
			Dao<EarTemperature, Integer> dao = DatabaseManager.getInstance().getDao(EarTemperature.class);
			QueryBuilder<EarTemperature, Integer> builder = dao.queryBuilder();
			// "ASC" sorts values ascending, so the first row is the minimum; any other string
			// sorts descending. The newest-first second key decides between equal values.
			builder.orderBy("value1", "ASC".equals(order));
			builder.orderBy("measureTime", false);
			Where<EarTemperature, Integer> w = builder.where();
			w.eq("master_account_id", getAccountAttached().getId());
			w.and();
			w.eq("isTestCreateData", false);
			w.and();
			w.ne("actionFlag", 1201);
			w.and();
			w.between("measureTime", end - period, end);
			// queryForFirst yields only the top row of that ordering, or null when the window is
			// empty.
			return dao.queryForFirst(builder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private List<String[]> query(String sql, String... arguments) {
		// Held outside the try so the finally block can close the results after both success and
		// failure.
		GenericRawResults<String[]> rows = null;
		try {
			Dao<EarTemperature, Integer> dao = DatabaseManager.getInstance().getDao(EarTemperature.class);
			rows = dao.queryRaw(sql, arguments);
			return rows.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (rows != null) {
				try {
					rows.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 代测数据的上传源：该联系人由dataCreateId代测、同步标志为actionFlag的记录（GeguaDataController按缓存类反射调用）。
	 */
	public static String getGeguaSourcePacked(int dataCreateId, ContactPerson cp, int actionFlag) {
		// A fresh cache instance is handed to the shared packer together with the creator, contact
		// and flag.
		return packGeguaSource(new EarTemperatureCache(), dataCreateId, cp, actionFlag);
	}

	/**
	 * 代测记录上传完成：按measureUID记下服务器recordID并标为已同步（GeguaDataController反射调用）。
	 */
	public static boolean markGeguaRecordUploadComplete(String[] measureuid, int[] recordID) {
		return markGeguaUploaded(EarTemperature.class, measureuid, recordID);
	}
}
