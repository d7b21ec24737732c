package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;
import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.MeasureUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A fetal heart recording: the heart rates with the second of the recording each was taken at,
 * the sound file, and the average and duration. The series and the file are kept together in
 * the data column as JSON ({"hr", "time", "wav", "begin", "end"}); they are read from it on
 * first use (or again after setForceParse(true)) and written back by convertByte().
 */
@DatabaseTable(tableName = "FetalHeart")
public class FetalHeart extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "fh";

	@DatabaseField(columnName = "data", dataType = DataType.BYTE_ARRAY)
	private byte[] bytes;
	@DatabaseField(columnName = "measure_duration")
	private Integer measureDuration;
	@DatabaseField(columnName = "avgFetal")
	private Integer avgFetal;

	private List<Integer> hrArray;
	private List<Integer> hrTimeArray;
	private String wavAddress;
	private long recordBeginTime;
	private long recordEndTime;
	private boolean forceParse;
	private boolean parsed;

	public FetalHeart() {
		setTag(TAG);
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** Sets the data column; its series are read from it on next use. */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		this.parsed = false;
	}

	/** Reads the series from the data column again on next use. */
	public void setForceParse(boolean forceParse) {
		this.forceParse = forceParse;
	}

	private void parse() {
		if (parsed && !forceParse) {
			return;
		}
		// A forced parse reads the series again; the file and the times set since stay.
		boolean first = !parsed;
		parsed = true;
		forceParse = false;
		JSONObject json = readJson(bytes);
		hrArray = readInts(json.optJSONArray("hr"));
		hrTimeArray = readInts(json.optJSONArray("time"));
		if (first) {
			wavAddress = json.optString("wav", wavAddress);
			recordBeginTime = json.optLong("begin", recordBeginTime);
			recordEndTime = json.optLong("end", recordEndTime);
		}
	}

	/** Writes the series, the file and the recording times into the data column. */
	public void convertByte() {
		parse();
		JSONObject json = new JSONObject();
		try {
			json.put("hr", new JSONArray(hrArray));
			json.put("time", new JSONArray(hrTimeArray));
			json.put("wav", wavAddress);
			json.put("begin", recordBeginTime);
			json.put("end", recordEndTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		bytes = utf8(json.toString());
	}

	public List<Integer> getHrArray() {
		parse();
		return hrArray;
	}

	public void setHrArray(List<Integer> hrArray) {
		parse();
		this.hrArray = hrArray;
	}

	public List<Integer> getHrTimeArray() {
		parse();
		return hrTimeArray;
	}

	public void setHrTimeArray(List<Integer> hrTimeArray) {
		parse();
		this.hrTimeArray = hrTimeArray;
	}

	/** Each rate with its second: (second << 16) | rate. */
	public List<Integer> getPackFetalHeartRate() {
		parse();
		List<Integer> packed = new ArrayList<Integer>();
		for (int i = 0; i < hrArray.size() && i < hrTimeArray.size(); i++) {
			packed.add((hrTimeArray.get(i) << 16) | (hrArray.get(i) & 0xFFFF));
		}
		return packed;
	}

	public int getRateMax() {
		int max = 0;
		for (int rate : getHrArray()) {
			max = Math.max(max, rate);
		}
		return max;
	}

	public int getRateMin() {
		int min = 0;
		for (int rate : getHrArray()) {
			if (rate > 0 && (min == 0 || rate < min)) {
				min = rate;
			}
		}
		return min;
	}

	public String getWavAddress() {
		parse();
		return wavAddress;
	}

	public void setWavAddress(String wavAddress) {
		parse();
		this.wavAddress = wavAddress;
	}

	public long getRecordBeginTime() {
		parse();
		return recordBeginTime;
	}

	public void setRecordBeginTime(long recordBeginTime) {
		parse();
		this.recordBeginTime = recordBeginTime;
	}

	public long getRecordEndTime() {
		parse();
		return recordEndTime;
	}

	public void setRecordEndTime(long recordEndTime) {
		parse();
		this.recordEndTime = recordEndTime;
	}

	public Integer getMeasureDuration() {
		return measureDuration;
	}

	public void setMeasureDuration(Integer measureDuration) {
		this.measureDuration = measureDuration;
	}

	public Integer getAvgFetal() {
		return avgFetal;
	}

	public void setAvgFetal(Integer avgFetal) {
		this.avgFetal = avgFetal;
	}

	/** The average rate as shown, or the no-value text. */
	public String getAvgFetalDisplay(Context context) {
		return getValueDislay(context, avgFetal == null ? 0 : avgFetal);
	}

	/** A rate as shown, or the no-value text for none. */
	public String getValueDislay(Context context, int rate) {
		return rate > 0 ? String.valueOf(rate) : context.getString(R.string.no_value);
	}

	/** The series as sent to the server: {"time", "hr"} as JSON text. */
	public static byte[] packFetalList(List<Integer> times, List<Integer> rates) {
		JSONObject json = new JSONObject();
		try {
			json.put("time", new JSONArray(times == null ? new ArrayList<Integer>() : times));
			json.put("hr", new JSONArray(rates == null ? new ArrayList<Integer>() : rates));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return utf8(json.toString());
	}

	static byte[] utf8(String text) {
		try {
			return text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject readJson(byte[] bytes) {
		if (bytes != null) {
			try {
				return new JSONObject(new String(bytes, "UTF-8"));
			} catch (JSONException | UnsupportedEncodingException e) {
				// data that does not read counts as none
			}
		}
		return new JSONObject();
	}

	static List<Integer> readInts(JSONArray array) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optInt(i));
		}
		return list;
	}

	/**
	 * The recordings of a sync answer: value1 the series (base64 of the deflated
	 * packFetalList), value1_avg, value_duration.
	 */
	public static List<FetalHeart> createFetalHeartList(JSONArray array, Account account) {
		List<FetalHeart> list = new ArrayList<FetalHeart>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			FetalHeart heart = new FetalHeart();
			heart.setBelongAccount(account);
			parseCommon(d, heart);
			if (has(d, "value1_avg")) {
				heart.avgFetal = d.optInt("value1_avg");
			}
			if (has(d, "value_duration")) {
				heart.measureDuration = d.optInt("value_duration");
			}
			if (has(d, "value1")) {
				byte[] series = MeasureUtil.decompress(Base64.decode(d.optString("value1"), Base64.DEFAULT));
				if (series != null) {
					heart.setBytes(series);
				}
			}
			list.add(heart);
		}
		return list;
	}
}
