package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;
import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.util.ByteUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An ECG (holter) recording. Stored: the heart-rate thumbnail (one big-endian short a minute,
 * minute 0 first), the events (the {@link Event} layout, in time order), the duration in seconds,
 * the average heart rate, and whether the whole wave is on the server (fulldataFlag 1). Not
 * stored: the recorder's own number for the record (deviceRecordId) and the duration the
 * recorder reports (recordDuration).
 *
 * <p>Recorder record list ({@link #readArray}), little-endian, {@link #DEVICE_ENTRY_SIZE} bytes
 * an entry: short deviceRecordId, int start time (packed date, see ByteUtils), int duration in
 * seconds.
 */
@DatabaseTable(tableName = "Record")
public class Record extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "ecg";

	public static final int DEVICE_ENTRY_SIZE = 10;

	/** Symptom icons, feel 1-6 (chest tightness, chest pain, palpitation, dizziness, headache, other). */
	private static final int[] FEEL_ICONS = {R.drawable.abnormal1, R.drawable.abnormal3, R.drawable.abnormal5,
			R.drawable.abnormal4, R.drawable.abnormal2, R.drawable.abnormal6};

	private static String deviceID = "AABBCC";

	@DatabaseField(columnName = "duration")
	private Long duration;
	@DatabaseField(columnName = "heartRateThumbnail", dataType = DataType.BYTE_ARRAY)
	public byte[] heartRateThumbnail;
	@DatabaseField(columnName = "eventList", dataType = DataType.BYTE_ARRAY)
	private byte[] eventList;
	@DatabaseField(columnName = "fulldataFlag")
	private Integer fulldataFlag;
	@DatabaseField(columnName = "avgHeartRate")
	public float avgHeartRate;

	/** The recorder's number for this record; 0 when unknown. */
	public short deviceRecordId;

	private long recordDuration;

	public Record() {
		setTag(TAG);
	}

	/** The recorder the records are read from (its key, at least six characters). */
	public static void setDeviceID(String id) {
		deviceID = id;
	}

	public static String getDeviceID() {
		return deviceID;
	}

	/** The recorder's number for this record. */
	public int getRecordId() {
		return deviceRecordId;
	}

	public void setRecordUId(short deviceRecordId) {
		this.deviceRecordId = deviceRecordId;
	}

	/** The duration the recorder reports, in seconds. */
	public long getRecordDuration() {
		return recordDuration;
	}

	public void setRecordDuration(long recordDuration) {
		this.recordDuration = recordDuration;
	}

	/** The stored duration in seconds; 0 when none. */
	public long getDuration() {
		return duration == null ? 0 : duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	/**
	 * Sets the duration from what is known: the longer of the recorder's duration and the
	 * minutes the heart-rate thumbnail covers.
	 */
	public void setDuration() {
		long minutes = heartRateThumbnail == null ? 0 : heartRateThumbnail.length / 2;
		this.duration = Math.max(recordDuration, minutes * 60);
	}

	public byte[] getHeartRateThumbnail() {
		return heartRateThumbnail;
	}

	/** Sets the thumbnail and the average heart rate from it. */
	public void setHeartThumbnail(byte[] thumbnail) {
		this.heartRateThumbnail = thumbnail;
		int sum = 0;
		int count = 0;
		for (short rate : readThumbnail(thumbnail)) {
			if (rate > 0) {
				sum += rate;
				count++;
			}
		}
		avgHeartRate = count == 0 ? 0 : (float) sum / count;
	}

	public byte[] getEventList() {
		return eventList;
	}

	public void setEventList(byte[] eventList) {
		this.eventList = eventList;
	}

	/** 1 when the whole wave is on the server, else 0. */
	public int getFulldataFlag() {
		return fulldataFlag == null ? 0 : fulldataFlag;
	}

	public void setFulldataFlag(Integer fulldataFlag) {
		this.fulldataFlag = fulldataFlag;
	}

	/** Changed since last stored. */
	public boolean isDirty() {
		return isInvalidate();
	}

	/** The stored events. */
	public Event[] getEvents() {
		return eventList == null ? new Event[0] : Event.readArray(eventList, 0, eventList.length);
	}

	/**
	 * The thumbnail's heart rates, minute i at time stamp (60 * i) &lt;&lt; 16 (device time stamps
	 * count seconds in their upper 16 bits).
	 */
	public HeartRate[] getHeartRates() {
		short[] rates = readThumbnail(heartRateThumbnail);
		HeartRate[] out = new HeartRate[rates.length];
		for (int i = 0; i < rates.length; i++) {
			out[i] = new HeartRate((60 * i) << 16, rates[i]);
		}
		return out;
	}

	private static short[] readThumbnail(byte[] thumbnail) {
		if (thumbnail == null) {
			return new short[0];
		}
		short[] rates = new short[thumbnail.length / 2];
		for (int i = 0; i < rates.length; i++) {
			rates[i] = (short) ((thumbnail[i * 2] & 0xFF) << 8 | (thumbnail[i * 2 + 1] & 0xFF));
		}
		return rates;
	}

	/** Events with a rhythm finding. */
	public int getEventTimes() {
		int n = 0;
		for (Event e : getEvents()) {
			if (e.type != 0) {
				n++;
			}
		}
		return n;
	}

	/** Events where the wearer marked a symptom. */
	public int getFeelTimes() {
		int n = 0;
		for (Event e : getEvents()) {
			if (e.feel > 0) {
				n++;
			}
		}
		return n;
	}

	/** Events with a finding that is a warning (see Event.isWarning). */
	public int getWarningTimes() {
		int n = 0;
		for (Event e : getEvents()) {
			if (Event.isWarning(e.type)) {
				n++;
			}
		}
		return n;
	}

	/** The events that make the record abnormal: those with a warning finding. */
	public int getBadlyEvents() {
		return getWarningTimes();
	}

	/** The icons of the symptoms marked in the record, each once, at most max of them; null for none. */
	public List<Integer> getDescription(Context context, int max) {
		List<Integer> icons = new ArrayList<Integer>();
		for (Event e : getEvents()) {
			if (e.feel > 0 && e.feel <= FEEL_ICONS.length && !icons.contains(FEEL_ICONS[e.feel - 1])
					&& icons.size() < max) {
				icons.add(FEEL_ICONS[e.feel - 1]);
			}
		}
		return icons.isEmpty() ? null : icons;
	}

	@Override
	public boolean isHealthState() {
		return getWarningTimes() == 0;
	}

	@Override
	public String getMeasureName() {
		return "心电";
	}

	/** Adds the thumbnail (value1), events (value2) and duration as sent to the server. */
	@Override
	public void toMap(Map<String, String> map) {
		super.toMap(map);
		map.put("value1", Base64.encodeToString(heartRateThumbnail == null ? new byte[0] : heartRateThumbnail,
				Base64.NO_WRAP));
		map.put("value2", Base64.encodeToString(eventList == null ? new byte[0] : eventList, Base64.NO_WRAP));
		if (getDuration() > 0) {
			map.put("value_duration", String.valueOf(getDuration()));
		}
	}

	/**
	 * The records in a recorder's record list (see the class comment): deviceRecordId, measure
	 * time from the start time, and recordDuration.
	 */
	public static Record[] readArray(byte[] data, int off, int len) {
		if (data == null || len <= 0) {
			return new Record[0];
		}
		len = Math.min(len, data.length - off);
		Record[] records = new Record[len / DEVICE_ENTRY_SIZE];
		for (int i = 0; i < records.length; i++) {
			int p = off + i * DEVICE_ENTRY_SIZE;
			Record r = new Record();
			r.deviceRecordId = ByteUtils.readShortLE(data, p);
			r.setMeasureTime(ByteUtils.decodePackedDate(ByteUtils.readIntLE(data, p + 2)).getTime() / 1000);
			r.recordDuration = ByteUtils.readIntLE(data, p + 6) & 0xFFFFFFFFL;
			records[i] = r;
		}
		return records;
	}

	/**
	 * The records of a sync answer: besides the common fields, value1 the thumbnail (base64),
	 * value2 the events (base64), value_duration, value1_avg the average heart rate, fulldata.
	 */
	public static List<Record> createRecordList(JSONArray array, Account account) {
		List<Record> list = new ArrayList<Record>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			Record r = new Record();
			r.setBelongAccount(account);
			parseCommon(d, r);
			if (has(d, "value1")) {
				r.setHeartThumbnail(Base64.decode(d.optString("value1"), Base64.DEFAULT));
			}
			if (has(d, "value2")) {
				r.eventList = Base64.decode(d.optString("value2"), Base64.DEFAULT);
			}
			if (has(d, "value_duration")) {
				r.duration = d.optLong("value_duration");
			}
			if (has(d, "value1_avg")) {
				r.avgHeartRate = (float) d.optDouble("value1_avg");
			}
			if (has(d, "fulldata")) {
				r.fulldataFlag = d.optInt("fulldata");
			}
			list.add(r);
		}
		return list;
	}
}
