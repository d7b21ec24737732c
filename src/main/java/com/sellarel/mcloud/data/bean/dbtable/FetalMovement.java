package com.sellarel.mcloud.data.bean.dbtable;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A fetal movement count: the seconds of the recording each movement was felt at, how many
 * times the button was pressed, the average per hour and the duration. The series and the
 * recording times are kept in the data column as JSON ({"hm", "begin", "end"}), read on first
 * use (or again after setForceParse(true)) and written back by convertByte().
 */
@DatabaseTable(tableName = "FetalMovement")
public class FetalMovement extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "fm";

	@DatabaseField(columnName = "data", dataType = DataType.BYTE_ARRAY)
	private byte[] bytes;
	@DatabaseField(columnName = "measure_duration")
	private Integer measureDuration;
	@DatabaseField(columnName = "avgFetal")
	private Integer avgFetal;
	@DatabaseField(columnName = "hmClickCount")
	private int hmClickCount;

	private List<Integer> hmArray;
	private long recordBeginTime;
	private long recordEndTime;
	private boolean forceParse;
	private boolean parsed;

	public FetalMovement() {
		setTag(TAG);
	}

	/** Sets the data column; its series is read from it on next use. */
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
		this.parsed = false;
	}

	public void setForceParse(boolean forceParse) {
		this.forceParse = forceParse;
	}

	private void parse() {
		if (parsed && !forceParse) {
			return;
		}
		parsed = true;
		forceParse = false;
		JSONObject json = FetalHeart.readJson(bytes);
		hmArray = FetalHeart.readInts(json.optJSONArray("hm"));
		recordBeginTime = json.optLong("begin", recordBeginTime);
		recordEndTime = json.optLong("end", recordEndTime);
	}

	/** Writes the series and the recording times into the data column. */
	public void convertByte() {
		parse();
		JSONObject json = new JSONObject();
		try {
			json.put("hm", new JSONArray(hmArray));
			json.put("begin", recordBeginTime);
			json.put("end", recordEndTime);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		bytes = FetalHeart.utf8(json.toString());
	}

	public List<Integer> getHmArray() {
		parse();
		return hmArray;
	}

	public void setHmArray(List<Integer> hmArray) {
		parse();
		this.hmArray = hmArray;
	}

	public int getHmClickCount() {
		return hmClickCount;
	}

	public void setHmClickCount(int hmClickCount) {
		this.hmClickCount = hmClickCount;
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

	/** The values as 4-byte big-endian integers, as sent to the server. */
	public static byte[] convertIntegerList2ByteArray(List<Integer> values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.size() * 4);
		for (Integer value : values) {
			buffer.putInt(value);
		}
		return buffer.array();
	}

	/**
	 * The counts of a sync answer: value1 the series (base64 of 4-byte integers), value2 the
	 * presses, value1_avg, value_duration.
	 */
	public static List<FetalMovement> createFetalMovementList(JSONArray array, Account account) {
		List<FetalMovement> list = new ArrayList<FetalMovement>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			FetalMovement movement = new FetalMovement();
			movement.setBelongAccount(account);
			parseCommon(d, movement);
			if (has(d, "value1_avg")) {
				movement.avgFetal = d.optInt("value1_avg");
			}
			if (has(d, "value_duration")) {
				movement.measureDuration = d.optInt("value_duration");
			}
			if (has(d, "value2")) {
				movement.hmClickCount = d.optInt("value2");
			}
			if (has(d, "value1")) {
				ByteBuffer buffer = ByteBuffer.wrap(Base64.decode(d.optString("value1"), Base64.DEFAULT));
				List<Integer> series = new ArrayList<Integer>();
				while (buffer.remaining() >= 4) {
					series.add(buffer.getInt());
				}
				movement.parsed = true;
				movement.hmArray = series;
				movement.convertByte();
			}
			list.add(movement);
		}
		return list;
	}
}
