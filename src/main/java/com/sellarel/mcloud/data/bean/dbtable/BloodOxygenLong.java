package com.sellarel.mcloud.data.bean.dbtable;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A long-term blood oxygen recording: one saturation and one pulse sample every period seconds
 * from the measure time on, one byte each (oxyl, ratel), and their averages.
 */
@DatabaseTable(tableName = "BloodOxygenLong")
public class BloodOxygenLong extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "oxyl";

	@DatabaseField(columnName = "oxyl64", dataType = DataType.BYTE_ARRAY)
	private byte[] oxyl;
	@DatabaseField(columnName = "ratel64", dataType = DataType.BYTE_ARRAY)
	private byte[] ratel;
	@DatabaseField(columnName = "oxygenAverage")
	private Integer oxygenAverage;
	@DatabaseField(columnName = "rateAverage")
	private Integer rateAverage;
	@DatabaseField(columnName = "period")
	private int period = 1;

	public BloodOxygenLong() {
		setTag(TAG);
	}

	public byte[] getOxyl() {
		return oxyl;
	}

	public void setOxyl(byte[] oxyl) {
		this.oxyl = oxyl;
	}

	public byte[] getRatel() {
		return ratel;
	}

	public void setRatel(byte[] ratel) {
		this.ratel = ratel;
	}

	public Integer getOxygenAverage() {
		return oxygenAverage;
	}

	public void setOxygenAverage(Integer oxygenAverage) {
		this.oxygenAverage = oxygenAverage;
	}

	public Integer getRateAverage() {
		return rateAverage;
	}

	public void setRateAverage(Integer rateAverage) {
		this.rateAverage = rateAverage;
	}

	/** Seconds between two samples. */
	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriodSec() {
		return period;
	}

	private static List<Integer> unsigned(byte[] bytes) {
		List<Integer> list = new ArrayList<Integer>();
		if (bytes != null) {
			for (byte b : bytes) {
				list.add(b & 0xff);
			}
		}
		return list;
	}

	public List<Integer> getOxygenLongList() {
		return unsigned(oxyl);
	}

	public List<Integer> getRateLongList() {
		return unsigned(ratel);
	}

	private static int max(List<Integer> values) {
		int max = 0;
		for (int value : values) {
			max = Math.max(max, value);
		}
		return max;
	}

	private static int min(List<Integer> values) {
		int min = 0;
		for (int value : values) {
			if (value > 0 && (min == 0 || value < min)) {
				min = value;
			}
		}
		return min;
	}

	public int getOxygenMax() {
		return max(getOxygenLongList());
	}

	public int getOxygenMin() {
		return min(getOxygenLongList());
	}

	public int getRateMax() {
		return max(getRateLongList());
	}

	public int getRateMin() {
		return min(getRateLongList());
	}

	private int countIn(double low, double high) {
		int count = 0;
		for (int value : getOxygenLongList()) {
			// 100% is the top of the scale and counts in a range that ends there
			if (value >= low && (value < high || (high >= 100 && value == 100))) {
				count++;
			}
		}
		return count;
	}

	/** How long, in ms, the saturation was at least low and below high (up to 100 with 100). */
	public long getDuration(double low, double high) {
		return countIn(low, high) * period * 1000L;
	}

	/**
	 * The share of the readings (samples above 0) with the saturation at least low and below high:
	 * a fraction (0.25) without a scale, or a percentage with that many decimals (25.00).
	 */
	public double getScopeRate(double low, double high, Integer scale) {
		int total = countIn(1, 100);
		double fraction = total == 0 ? 0 : (double) countIn(Math.max(low, 1), high) / total;
		if (scale == null) {
			return fraction;
		}
		return new BigDecimal(fraction * 100).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * The lowest saturation with its time (seconds since 1970) and the pulse then: keys "time",
	 * "oxygen", "rate"; null without samples.
	 */
	public HashMap<String, Object> getMinimumInfo() {
		List<Integer> oxygen = getOxygenLongList();
		List<Integer> rates = getRateLongList();
		int at = -1;
		for (int i = 0; i < oxygen.size(); i++) {
			if (oxygen.get(i) > 0 && (at < 0 || oxygen.get(i) < oxygen.get(at))) {
				at = i;
			}
		}
		if (at < 0) {
			return null;
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		long start = getMeasureTime() == null ? 0 : getMeasureTime();
		info.put("time", start + (long) at * period);
		info.put("oxygen", oxygen.get(at));
		info.put("rate", at < rates.size() ? rates.get(at) : 0);
		return info;
	}

	/**
	 * The recordings of a sync answer: value1 and value2 the samples (base64), value1_avg,
	 * value2_avg, value_period.
	 */
	public static List<BloodOxygenLong> createBloodOxygenList(JSONArray array, Account account) {
		List<BloodOxygenLong> list = new ArrayList<BloodOxygenLong>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			BloodOxygenLong record = new BloodOxygenLong();
			record.setBelongAccount(account);
			parseCommon(d, record);
			if (has(d, "value1")) {
				record.oxyl = Base64.decode(d.optString("value1"), Base64.DEFAULT);
			}
			if (has(d, "value2")) {
				record.ratel = Base64.decode(d.optString("value2"), Base64.DEFAULT);
			}
			if (has(d, "value1_avg")) {
				record.oxygenAverage = d.optInt("value1_avg");
			}
			if (has(d, "value2_avg")) {
				record.rateAverage = d.optInt("value2_avg");
			}
			if (has(d, "value_period")) {
				record.period = d.optInt("value_period", 1);
			}
			list.add(record);
		}
		return list;
	}
}
