/*
 * Round-trips the ECG device data through their byte forms: packed dates, VRG frames, machine
 * state, heart-rate and event arrays, recorder record lists and ECG segments. It also stores a
 * Record through the ORMLite DAO to check the figures derived from its thumbnail and event bytes,
 * and the UseLog row that insertion adds. Check lists are built from items and from synced JSON,
 * and a small AccessRequestAssembler subclass shows how @RestParam fields become request maps and
 * are filled back from JSON. The database is opened before each test and released after it, so DAO
 * state does not leak between tests.
 */
package com.sellarel.mcloud.data.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.ByteUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** ECG device beans, check lists and request assembling. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBeansTest {

	/**
	 * DAOs and the rule and log tables need an initialised DatabaseManager, and each test gets a
	 * fresh one.
	 */
	@Before
	public void open() {
		DatabaseManager.init(RuntimeEnvironment.getApplication());
	}

	@After
	public void close() {
		DatabaseManager.release();
	}

	@Test
	public void packedDatesRoundTrip() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the milliseconds, which the packed form cannot hold, so the decoded Date
		// can compare equal.
		c.clear();
		c.set(2024, Calendar.MARCH, 5, 14, 5, 9);
		int packed = ByteUtils.encodePackedDate(c.getTime());
		// Year minus 2000 starts at bit 26, the 1-based month at bit 22, the day at 17, the hour
		// at 12, the minute at 6 and the seconds in the low six bits.
		assertEquals((24 << 26) | (3 << 22) | (5 << 17) | (14 << 12) | (5 << 6) | 9, packed);
		assertEquals(c.getTime(), ByteUtils.decodePackedDate(packed));
		// Each byte becomes two upper-case hex digits, unsigned, so 0xFF gives "FF".
		assertEquals("00FF7F", ByteUtils.bytesToHex(new byte[]{0, (byte) 0xFF, 0x7F}));
	}

	@Test
	public void deviceFramesReadWhatTheyWrite() {
		VRG vrg = new VRG();
		vrg.timeStamp = 5 << 16;
		vrg.heartRate = 72;
		vrg.event = Event.TYPE_TACHYCARDIA;
		vrg.power = 15;
		vrg.electrodeDrop = true;
		vrg.slice = new EcgSlice(1, 3, 5 << 16, new short[]{1, -2, 3});
		byte[] bytes = vrg.toBytes();
		VRG read = new VRG(bytes, 0, bytes.length);
		assertEquals(5 << 16, read.timeStamp);
		assertEquals(72, read.heartRate);
		assertEquals(15, read.power);
		assertTrue(read.electrodeDrop);
		// powerLow was never set, so it must read back false and not borrow a neighbouring flag
		// bit.
		assertFalse(read.powerLow);
		assertEquals(3, read.slice.chanel);
		assertArrayEquals(new short[]{1, -2, 3}, read.slice.ecgChanel);

		MachineState state = new MachineState();
		state.currentRecord = 7;
		state.startTime = 123456;
		state.timeStamp = 99;
		MachineState s2 = MachineState.read(state.toBytes(), 0);
		assertEquals(7, s2.currentRecord);
		assertEquals(123456, s2.startTime);
		// Three bytes are too short for a MachineState, so read returns null instead of throwing.
		assertNull(MachineState.read(new byte[3], 0));

		HeartRate[] rates = {new HeartRate(1 << 16, (short) 60), new HeartRate(2 << 16, (short) 61)};
		// The length passed is two records' worth, so exactly two HeartRates are read back.
		HeartRate[] back = HeartRate.readArray(HeartRate.writeArray(rates), 0, HeartRate.SIZE * 2);
		assertEquals(61, back[1].heartRate);
	}

	@Test
	public void eventsKeepTheirFindingsAndSymptoms() {
		SparseArray<Event> events = new SparseArray<Event>();
		events.put(3 << 16, new Event(3 << 16, Event.TYPE_OTHER, (byte) 0));
		// SparseArray keeps its keys in ascending order, so this event is written first even
		// though it was put second.
		events.put(1 << 16, new Event(1 << 16, Event.TYPE_ARREST | Event.TYPE_RUN, (byte) 2));
		byte[] bytes = Event.writeSparseArray(events);
		Event[] read = Event.readArray(bytes, 0, bytes.length);
		assertEquals(2, read.length);
		assertEquals(1 << 16, read[0].timeStamp);
		// The type holds one bit per finding, and getTypeOccurList splits the combined bits back
		// into a list.
		assertEquals(Arrays.asList(Event.TYPE_ARREST, Event.TYPE_RUN), Event.getTypeOccurList(read[0].type));
		assertTrue(Event.isWarning(read[0].type));
		assertTrue(Event.isOther(read[1].type));
		// toString joins the names of the findings and then the text of the symptom byte with
		// commas.
		assertEquals("停搏,室性多连发,胸痛", read[0].toString());
	}

	@Test
	public void aRecordIsStoredWithItsThumbnailAndEvents() throws Exception {
		Account account = new Account();
		account.setId(5);
		// The account row is created first because the record refers to it.
		DatabaseManager.getInstance().getDao(Account.class).createOrUpdate(account);

		Record record = new Record();
		record.setBelongAccount(account);
		record.setMeasureUID("20240305140509AABBCC");
		// The thumbnail holds two heart-rate values, 70 and 80, which give the average of 75
		// checked below.
		record.setHeartThumbnail(new byte[]{0, 70, 0, 80});
		List<Event> events = new ArrayList<Event>();
		events.add(new Event(65 << 16, Event.TYPE_BRADYCARDIA, (byte) 0));
		events.add(new Event(70 << 16, 0, (byte) 3));
		record.setEventList(Event.writeArray(events));
		// Duration is derived from the thumbnail: two entries give 120, that is 60 each, and the
		// second entry's time stamp is 60 << 16.
		record.setDuration();
		Dao<Record, Integer> dao = DatabaseManager.getInstance().getDao(Record.class);
		dao.create(record);

		Record read = dao.queryForId(record.getId());
		assertEquals(120, read.getDuration());
		assertEquals(75f, read.avgHeartRate, 0.01);
		assertEquals(2, read.getHeartRates().length);
		assertEquals(60 << 16, read.getHeartRates()[1].timeStamp);
		// The bradycardia counts as an event and as a warning, and the type-0 event with symptom 3
		// counts only as a feeling.
		assertEquals(1, read.getEventTimes());
		assertEquals(1, read.getFeelTimes());
		assertEquals(1, read.getWarningTimes());
		assertEquals(1, read.getDescription(null, 3).size());
		// The measure time comes from the first 14 digits of the measure UID, read as local time
		// in seconds.
		assertEquals(Long.valueOf(ByteUtilsTime.seconds(2024, 3, 5, 14, 5, 9)), read.getMeasureTime());

		Dao<UseLog, Integer> logs = DatabaseManager.getInstance().getDao(UseLog.class);
		// Inserting the record also writes one UseLog row of the ECG record type.
		assertEquals(1, logs.queryForEq("type", UseLog.TYPE_RECORD_ECG).size());
	}

	@Test
	public void recorderRecordListsAndSyncAnswersRead() throws Exception {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2024, Calendar.MARCH, 5, 8, 0, 0);
		// A device list entry holds a little-endian short id at offset 0, the packed start date at
		// 2 and the duration at 6.
		byte[] list = new byte[Record.DEVICE_ENTRY_SIZE];
		ByteUtils.writeShortLE(list, 0, 3);
		ByteUtils.writeIntLE(list, 2, ByteUtils.encodePackedDate(c.getTime()));
		ByteUtils.writeIntLE(list, 6, 600);
		Record[] records = Record.readArray(list, 0, list.length);
		assertEquals(3, records[0].deviceRecordId);
		assertEquals(600, records[0].getRecordDuration());
		// The packed date is turned back into epoch seconds, and it matches because it was built
		// with zero milliseconds.
		assertEquals(Long.valueOf(c.getTimeInMillis() / 1000), records[0].getMeasureTime());

		JSONObject d = new JSONObject().put("measureuid", "20240305080000AABBCC").put("recordid", 9)
				.put("value1", "AEYASA==").put("value_duration", 120).put("fulldata", 1);
		// A synced row reads recordid as the record ID, fulldata as the full-data flag, and its
		// average heart rate from value1.
		Record synced = Record.createRecordList(new JSONArray().put(d), new Account()).get(0);
		assertEquals(Integer.valueOf(9), synced.getRecordID());
		assertEquals(71f, synced.avgHeartRate, 0.01);
		assertEquals(1, synced.getFulldataFlag());
	}

	@Test
	public void aSegmentSplitsIntoTheSlicesItWasBuiltFrom() {
		EcgSegment segment = new EcgSegment();
		segment.setSegmentId((short) 2);
		// 960 bytes hold 480 two-byte samples, which toSlice cuts into 4 slices of 120.
		byte[] wave = new byte[240 * 2 * 2];
		wave[0] = 5;
		segment.setEcgSegments(wave);
		List<EcgSlice> slices = segment.toSlice(segment.getChanel(), 120);
		assertEquals(4, slices.size());
		// Segment 2 starts at time stamp 15000, and each following slice is 40 later.
		assertEquals(15000, slices.get(0).timeStamp);
		assertEquals(15040, slices.get(1).timeStamp);
		// The low byte comes first, so wave[0] = 5 is the first sample's value.
		assertEquals(5, slices.get(0).ecgChanel[0]);
		Event[] event = Event.readArray(segment.getEventBytes(), 0, Event.SIZE);
		assertEquals(60 << 16, event[0].timeStamp);
	}

	@Test
	public void checkListItemsRoundTrip() throws Exception {
		CheckListFactor factor = new CheckListFactor();
		factor.setValueType("RB");
		List<CheckListFactor.CheckFactor> items = new ArrayList<CheckListFactor.CheckFactor>();
		items.add(new CheckListFactor.CheckFactor("WBC", "白细胞", "10^9/L", "5.2"));
		CheckListFactor.parseCheckList2Json(factor, items);
		assertEquals("白细胞", factor.getCheckItemList().get(0).cname);
		// The value type "RB" selects the type name, and CUSTOM later falls back to the generic
		// one.
		assertEquals("血常规", factor.getTypeName());
		assertEquals("白细胞：5.2 10^9/L", factor.getCheckItemList().get(0).toString());
		// The upload list is split on commas and trimmed, and the empty piece after the last comma
		// is dropped.
		factor.setUploadFile("a.jpg, b.jpg,");
		assertEquals(Arrays.asList("a.jpg", "b.jpg"), factor.getFileImgUrls());

		JSONObject d = new JSONObject().put("measureuid", "20240305080000").put("value_type", "CUSTOM")
				.put("item_label", "甲功").put("values", new JSONArray().put(items.get(0).toJson()));
		CheckListFactor synced = CheckListFactor.createCheckListFactorList(new JSONArray().put(d), new Account()).get(0);
		assertEquals("5.2", synced.getCheckItemList().get(0).value);
		assertEquals("其他", synced.getTypeName());
	}

	static class Request extends AccessRequestAssembler {
		@RestParam(field_name = "paytype", required = true)
		Integer payType;
		@RestParam
		float price;
		@RestParam(field_name = "sign_data")
		String signData;
	}

	@Test
	public void requestsAssembleTheirMarkedFields() throws Exception {
		Request r = new Request();
		r.setAccessToken("t");
		r.price = 1.5f;
		try {
			// A required field that is still null makes assembleMap throw IllegalAccessException.
			r.assembleMap();
			throw new AssertionError("required paytype missing");
		} catch (IllegalAccessException expected) {
			// paytype is required
		}
		r.payType = 2;
		HashMap<String, Object> map = r.assembleMap();
		assertEquals(2, map.get("paytype"));
		assertEquals(1.5f, map.get("price"));
		assertEquals("t", map.get("access_token"));
		// An optional field left null is left out of the map rather than sent as null.
		assertFalse(map.containsKey("sign_data"));
		assertNotNull(r.assembleParams());

		// unPack converts the string "2.25" to the float field type.
		r.unPack(new JSONObject().put("sign_data", "abc").put("price", "2.25"));
		assertEquals("abc", r.signData);
		assertEquals(2.25f, r.price, 0.001);
	}

	static final class ByteUtilsTime {
		/**
		 * Takes a 1-based month, as the packed date does, and returns local epoch seconds.
		 */
		static long seconds(int y, int m, int d, int h, int min, int s) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.set(y, m - 1, d, h, min, s);
			return c.getTimeInMillis() / 1000;
		}
	}
}
