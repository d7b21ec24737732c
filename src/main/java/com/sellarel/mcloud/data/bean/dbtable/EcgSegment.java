package com.sellarel.mcloud.data.bean.dbtable;

import android.util.Base64;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 30 seconds of an ECG recording's wave: segment n covers seconds 30n to 30n + 30 of the record
 * whose measure UID it carries. The wave is little-endian shorts, the channels interleaved
 * (chanel of them, 3 unless set). eventType and feelType are the event found at the segment's
 * start; note is the wearer's spoken or written note.
 *
 * <p>Server form (put-segment / get-segment "root" items): segmentid, wave (base64 of the wave
 * bytes), event (base64 of one {@link Event} in its byte layout), note (base64), measureuid.
 */
@DatabaseTable(tableName = "EcgSegment")
public class EcgSegment extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "ecg_segment";

	/** Samples a segment holds at most: 30 s x 250 Hz x 3 channels. */
	public static final int MAX_SAMPLES = 30 * 250 * 3;

	@DatabaseField(columnName = "segmentId")
	private short segmentId;
	@DatabaseField(columnName = "eventType")
	private int eventType;
	@DatabaseField(columnName = "feelType")
	private int feelType;
	@DatabaseField(columnName = "ecgSegments", dataType = DataType.BYTE_ARRAY)
	private byte[] ecgSegments;
	@DatabaseField(columnName = "note", dataType = DataType.BYTE_ARRAY)
	private byte[] note;
	@DatabaseField(columnName = "chanel")
	private int chanel = 3;

	public EcgSegment() {
		setTag(TAG);
	}

	public short getSegmentId() {
		return segmentId;
	}

	public void setSegmentId(short segmentId) {
		this.segmentId = segmentId;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getFeelType() {
		return feelType;
	}

	public void setFeelType(int feelType) {
		this.feelType = feelType;
	}

	/** The wave bytes. */
	public byte[] getEcgBytes() {
		return ecgSegments;
	}

	public void setEcgSegments(byte[] ecgSegments) {
		this.ecgSegments = ecgSegments;
	}

	public byte[] getNote() {
		return note;
	}

	public void setNote(byte[] note) {
		this.note = note;
	}

	/** The channel count of the wave. */
	public int getChanel() {
		return chanel;
	}

	public void setChanel(int chanel) {
		this.chanel = chanel;
	}

	/** The time stamp the segment starts at: its first second in the upper 16 bits. */
	public int getStartTimeStamp() {
		return (segmentId * 30) << 16;
	}

	/** The segment's event in the {@link Event} byte layout. */
	public byte[] getEventBytes() {
		return Event.writeArray(Collections.singletonList(
				new Event(getStartTimeStamp(), eventType, (byte) feelType)));
	}

	/** The wave as samples. */
	public short[] getSamples() {
		if (ecgSegments == null) {
			return new short[0];
		}
		short[] samples = new short[ecgSegments.length / 2];
		for (int i = 0; i < samples.length; i++) {
			samples[i] = (short) ((ecgSegments[i * 2] & 0xFF) | (ecgSegments[i * 2 + 1] & 0xFF) << 8);
		}
		return samples;
	}

	/**
	 * The wave cut into type-3 slices of len samples. Slice keys run as RecordDataCache rebuilds a
	 * segment from them: segmentId x 7500 + (index of the slice's first sample) / 3.
	 */
	public List<EcgSlice> toSlice(int chanel, int len) {
		List<EcgSlice> slices = new ArrayList<EcgSlice>();
		short[] samples = getSamples();
		if (len <= 0) {
			return slices;
		}
		for (int i = 0; i < samples.length; i += len) {
			short[] part = new short[Math.min(len, samples.length - i)];
			System.arraycopy(samples, i, part, 0, part.length);
			slices.add(new EcgSlice(3, chanel, segmentId * 30 * 250 + i / 3, part));
		}
		return slices;
	}

	/** The segments of a get-segment answer (see the class comment). */
	public static List<EcgSegment> createEcgSegment(JSONArray array, Account account) {
		List<EcgSegment> list = new ArrayList<EcgSegment>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			EcgSegment s = new EcgSegment();
			s.setBelongAccount(account);
			parseCommon(d, s);
			s.segmentId = (short) d.optInt("segmentid");
			if (has(d, "wave")) {
				s.ecgSegments = Base64.decode(d.optString("wave"), Base64.DEFAULT);
			}
			if (has(d, "event")) {
				Event[] events = Event.readArray(Base64.decode(d.optString("event"), Base64.DEFAULT), 0,
						Integer.MAX_VALUE);
				if (events.length > 0) {
					s.eventType = events[0].type;
					s.feelType = events[0].feel;
				}
			}
			if (has(d, "note")) {
				s.note = Base64.decode(d.optString("note"), Base64.DEFAULT);
			}
			if (has(d, "chanel")) {
				s.chanel = d.optInt("chanel");
			}
			list.add(s);
		}
		return list;
	}
}
