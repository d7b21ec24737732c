/*
 * Keeps an in-memory cache for ECG measurement records and for the one record currently open, with
 * its heart rates, events, segments and VRG/ECG slices keyed by timestamp. startRecord sets the
 * current measure UID and finds or persists the Record, and then addVrgData feeds live samples.
 * Each heart-rate sample also triggers updateRecord, which packs events and per-minute heart rates
 * into that Record and saves it through RecordCache. createSegment joins cached ECG slices into
 * stored 30 s segments. openRecord clears the per-record state and reloads events, heart rates and
 * segments, and loadSegmentAt turns a segment back into slices for getSlice.
 */
package com.sellarel.cloud.measure.electrocardiogram.cache;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.electrocardiogram.EcgSettings;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.data.bean.dbtable.DeviceKeyInfo;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.mcloud.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordDataCache {

    /**
     * Static and shared by all callers; its first six characters become the suffix of every
     * measure UID built here, so it must be at least six characters long.
     */
    public static String deviceId = "AABBCC";

    /**
     * UID of the record that live data and createSegment attach to; reset clears it, openRecord
     * and startRecord set it.
     */
    private static String currentMeasureUID = null;

    public static long recordStartTime = 0;

    public static long recordEndTime = 0;

    private static RecordDataCache instance = null;

    private RecordCache recordCache;

    /**
     * All known records keyed by measure UID; reset leaves this map intact, unlike the per-record
     * collections below.
     */
    public HashMap<String, Record> records = new HashMap<String, Record>();

    public SparseArray<HeartRate> heartRates = new SparseArray<>();

    public SparseArray<Event> events = new SparseArray<>();

    public SparseArray<EcgSegment> segments = new SparseArray<>();

    /**
     * Live VRG slices from addVrgData, returned by getSlice for type 1.
     */
    private EcgSliceCache vrgSlices = new EcgSliceCache();

    /**
     * ECG slices from addEcgSlice or from splitting a loaded segment; buildSegmentBytes reads them
     * and getSlice returns them for type 3.
     */
    private EcgSliceCache ecgSlices = new EcgSliceCache();

    private RecordDataCache() {
        recordCache = new RecordCache();
        // The account is attached once, when the singleton is first built.
        recordCache.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * Lazily creates the single shared instance on first call.
     */
    public static RecordDataCache getInstance() {
        if (instance == null) {
            instance = new RecordDataCache();
        }
        return instance;
    }

    public static void setDeviceId(String id) {
        RecordDataCache.deviceId = id;
        // Record keeps its own copy of the device id, so both are updated together.
        Record.setDeviceID(deviceId);
    }

    public static void saveDeviceKey(String devKey, String deviceAddr) {
        String address = DeviceKeyCache.getDeviceAddrByKey(devKey);
        // Saves only when an address is given and the stored mapping is absent or differs ignoring
        // case, so repeated calls with the same pair write nothing.
        if (!TextUtils.isEmpty(deviceAddr) && (address == null || !TextUtils.equals(address.toLowerCase(), deviceAddr.toLowerCase()))) {
            DeviceKeyInfo keyInfo = new DeviceKeyInfo();
            keyInfo.setDevKey(devKey);
            keyInfo.setDeviceAddr(deviceAddr);
            DeviceKeyCache.saveKeyInfo(keyInfo);
        }
    }

    /**
     * Returns the device address stored for the key, or whatever DeviceKeyCache returns when none
     * is stored.
     */
    public static String getDeviceKey(String deviceKey) {
        return DeviceKeyCache.getDeviceAddrByKey(deviceKey);
    }

    public void cacheRecord(Record record) {
        if (record != null) {
            records.put(record.getMeasureUID(), record);
        }
    }

    /**
     * Measure times from the device are in seconds, so they are scaled to milliseconds before the
     * UID is built with the current deviceId.
     */
    public void mergeRecords(Record[] record) {
        for (int i = 0; i < record.length; i++) {
            Record r = record[i];
            Log.v("RecordDataCache", " Record[" + i + "] = " + r.deviceRecordId + ", duration =" + r.getRecordDuration());
            String key = buildMeasureUID(r.getMeasureTime() * 1000, deviceId);
            r.setMeasureUID(key);
            if (records.get(key) != null) {
                Record record1 = records.get(key);
                record1.setRecordUId(r.deviceRecordId);
                record1.setRecordDuration(r.getRecordDuration());
                // The stored record is flushed only when the device reports a longer duration than
                // it currently has.
                if (record1.getDuration() < r.getRecordDuration()) {
                    record1.setDuration();
                    record1.invalidate();
                    recordCache.flush(record1);
                }
                Log.v("RecordDataCache", "update record " + key + ", record id =" + record1.deviceRecordId + ", to duration" + record1.getRecordDuration() + "record=" + record1);
            } else {
                if (r != null) {
                    Log.v("RecordDataCache", "add record to mRecords " + key + ", record id =" + key + ", id =" + r.deviceRecordId);
                    records.put(key, r);
                }
            }
        }

    }

    /**
     * Looks the record up in storage by the UID derived from the packed start date. If it exists
     * it is cached with the new device record id and null is returned; otherwise a new record is
     * persisted, read back, cached and returned.
     */
    private Record findOrCreateRecord(short deviceRecordId, long startTime) {
        Date startDate = ByteUtils.decodePackedDate((int) startTime);
        String recordId = buildMeasureUID(startDate.getTime(), deviceId);

        Record dbTableRecord = recordCache.readByMeasureUID(recordId);

        if (dbTableRecord != null) {
            dbTableRecord.deviceRecordId = deviceRecordId;
            records.put(recordId, dbTableRecord);

            dbTableRecord = null;
        } else {
            dbTableRecord = new Record();
            dbTableRecord.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
            dbTableRecord.setActionFlag(1001);
            dbTableRecord.setStateFlag(1);
            dbTableRecord.deviceRecordId = deviceRecordId;
            dbTableRecord.setMeasureUID(recordId);
            dbTableRecord.invalidate();
            RecordCache.persist(dbTableRecord);
            dbTableRecord = recordCache.read(dbTableRecord.getMeasureUID());
            cacheRecord(dbTableRecord);
            Log.v("RecordDataCache", "create record " + recordId + ", record id =" + deviceRecordId);
        }
        return dbTableRecord;
    }

    /**
     * Builds a 14-digit local-time stamp followed by the first six characters of macAddr, for
     * example a time and "AABBCC" give 14 digits then "AABBCC".
     */
    private String buildMeasureUID(long time, String macAddr) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(time)));
        sb.append(macAddr.substring(0, 6));
        return sb.toString();
    }

    /**
     * Writes the serialized events and heart-rate thumbnail into the cached record and saves it;
     * returns null when the UID is not cached.
     */
    public synchronized Record updateRecord(String measureUID) {
        Log.v("RecordDataCache", "RelayEnd updateRecord" + currentMeasureUID);
        Record dbRecord = records.get(measureUID);
        if (dbRecord == null) {
            return null;
        }

        Log.v("RecordDataCache", "RelayEnd generateEventBytes" + currentMeasureUID);
        byte[] eventBytes = Event.writeSparseArray(events);

        byte[] heartBytes = buildHeartRateBytes();

        if (heartBytes == null) {
            return null;
        }
        dbRecord.setActionFlag(1001);
        dbRecord.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        dbRecord.setEventList(eventBytes);
        dbRecord.setHeartThumbnail(heartBytes);

        dbRecord.setDuration();
        Log.e("RecordDataCache", "0605 [2] heartBytes duration= " + (dbRecord.getDuration()));

        dbRecord.invalidate();
        RecordCache.updateRecord(dbRecord);
        return dbRecord;
    }

    public Record getRecord(String measureUid) {
        return null == measureUid ? null : records.get(measureUid);
    }

    public Record getCurrentRecord() {
        return getRecord(currentMeasureUID);
    }

    /**
     * Clears the previous record's state before loading, so data from two records never mixes.
     */
    public Record openRecord(String measureUID) {

        Log.v("RecordDataCache", "[record] open record +" + measureUID);
        Record record = records.get(measureUID);
        if (record == null) {
            return null;
        }
        reset();

        RecordDataCache.currentMeasureUID = measureUID;
        RecordDataCache.recordStartTime = record.getMeasureTime() * 1000;
        // With no stored duration the end time stays 0 from reset.
        if (record.getDuration() > 0) {
            recordEndTime = RecordDataCache.recordStartTime + record.getDuration() * 1000;
        }

        loadRecordData(record);

        return record;
    }

    public synchronized void reset() {
        currentMeasureUID = null;
        currentMeasureUID = null;
        recordStartTime = 0;
        recordEndTime = 0;

        heartRates.clear();
        events.clear();
        segments.clear();
        vrgSlices.clear();
        ecgSlices.clear();
    }

    /**
     * Returns -1 for a null record and 0 otherwise, whether or not any segments were found.
     */
    public int loadRecordData(Record record) {
        if (record == null) {
            return -1;
        }

        Event[] eventsFromRecord = record.getEvents();
        addEvents(eventsFromRecord, false);

        HeartRate[] heartRateFromRecord = record.getHeartRates();
        addHeartRates(heartRateFromRecord);

        EcgSegmentCache ecgSegmentCache = new EcgSegmentCache();
        List<EcgSegment> ecgSegments = ecgSegmentCache.getSegmentsByMeasureUid(record.getMeasureUID());
        if (ecgSegments != null) {
            for (EcgSegment ecgSegment : ecgSegments) {
                // append is cheapest for increasing ids, but SparseArray still sorts ids that
                // arrive out of order.
                segments.append(ecgSegment.getSegmentId(), ecgSegment);
            }
        }
        return 0;
    }

    public void addHeartRate(int timeStamp, short rate) {
        HeartRate heartRate = new HeartRate();
        heartRate.timeStamp = timeStamp;
        // Samples below 0x10000 are kept but forced to a rate of 0.
        heartRate.heartRate = timeStamp < 0x10000 ? 0 : rate;
        heartRates.put(timeStamp, heartRate);
    }

    public void addHeartRates(HeartRate[] heartRatesFromRecord) {
        if (heartRatesFromRecord != null) {
            synchronized (this) {
                for (HeartRate rate : heartRatesFromRecord) {
                    if (rate.timeStamp < 0x10000) {
                        rate.heartRate = 0;
                    }

                    heartRates.put(rate.timeStamp, rate);
                }
            }
        }
    }

    // Packs one big-endian heart rate per minute, stopping at the first missing minute.
    private byte[] buildHeartRateBytes() {
        // The buffer is sized for every cached rate; for example rates at minutes 0, 1 and 3 give
        // len 3, minute 2 is missing, so 2 values and 4 bytes remain. An empty cache yields a
        // zero-length array.
        int len = heartRates.size();

        int realIndex = 0;
        byte[] heartRateBytes = new byte[len * 2];

        HeartRate heartRate = null;
        int timeStamp;
        for (int i = 0; i < len; i++) {
            timeStamp = EcgTimeUtil.millisToTimeStamp((long) (60000 * i));
            heartRate = heartRates.get(timeStamp);
            if (heartRate == null)
                break;

            // High byte first.
            heartRateBytes[i * 2] = (byte) (heartRate.heartRate >> 8);
            heartRateBytes[i * 2 + 1] = (byte) (heartRate.heartRate);
            realIndex++;
        }

        Log.v(RecordDataCache.class.getSimpleName(), "<<>>#heartrate real len= " + realIndex);

        byte[] realHeartRateBytes;
        if (realIndex != len) {
            realHeartRateBytes = new byte[realIndex * 2];
            System.arraycopy(heartRateBytes, 0, realHeartRateBytes, 0, realIndex * 2);
        } else {
            realHeartRateBytes = heartRateBytes;
        }

        return realHeartRateBytes;

    }

    /**
     * Events with both type and feel 0, or timestamps below 0x10000, are dropped. A second event
     * at the same timestamp is ORed into the first, so types 0x2 then 0x4 become 0x6.
     */
    public synchronized void addEvent(final int timeStamp, final int eventType,
                                      final int feel) {
        if ((eventType == 0 && feel == 0) || timeStamp < 0x10000) {
            return;
        }

        Event lastEvent = events.get(timeStamp);
        Event event = new Event();
        event.timeStamp = timeStamp;
        if (lastEvent == null) {
            event.type = eventType;
            event.feel = (byte) feel;
        } else {
            event.type = eventType | lastEvent.type;
            event.feel = (byte) (lastEvent.feel | feel);
        }
        events.put(event.timeStamp, event);
    }

    /**
     * Only events with timestamps strictly above 0x10000 are kept; needToEffect does not change
     * the behavior.
     */
    public void addEvents(Event[] events, boolean needToEffect) {
        if (events != null) {
            synchronized (this) {
                Log.d("RecordDataCache", "[device] Event length =" + events.length);
                for (Event event : events) {
                    Log.d("RecordDataCache", "[device] Event event =" + event.timeStamp);
                    if (event.timeStamp > 0x10000) {
                        this.events.put(event.timeStamp, event);
                    }
                }
            }
        }
    }

    /**
     * Clears only heart rates and events; slices, segments and the current UID stay.
     */
    public void clearHeartRatesAndEvents() {
        synchronized (this) {
            synchronized (this) {
                heartRates.clear();
                events.clear();
            }
        }
    }

    /**
     * Returns null, saving nothing, when no slice exists at the segment's first timestamp. Event
     * type and feel come only from an event at the segment's start.
     */
    public EcgSegment createSegment(short segmentId, byte[] note) {

        Log.v("RecordDataCache", "RelayEnd createSegment" + segmentId);
        byte[] segmentBytes = buildSegmentBytes(segmentId);
        if (segmentBytes == null) {
            return null;
        }

        EcgSegmentCache ecgSegmentCache = new EcgSegmentCache();

        int timestamp = EcgTimeUtil.millisToTimeStamp((long) (segmentId * 30000));
        Event evnt = events.get(timestamp);

        EcgSegment segment = new EcgSegment();
        segment.setMeasureUID(RecordDataCache.currentMeasureUID);
        segment.setSegmentId(segmentId);
        segment.setStateFlag(1);
        segment.setEventType(evnt != null ? evnt.type : 0);
        segment.setFeelType(evnt != null ? evnt.feel : 0);
        segment.setEcgSegments(segmentBytes);
        segment.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());
        segment.setNote(note);
        segment.invalidate();
        ecgSegmentCache.saveSegment(segment);

        segments.put(segmentId, segment);
        return segment;
    }

    public boolean loadSegmentAt(int timeStamp) {
        boolean result = false;

        // Segments are indexed by timeStamp / 30000, so 65000 maps to segment 2.
        short segmentId = ((short) (timeStamp / 30000));
        EcgSegment segment = segments.get(segmentId);
        if (segment != null) {
            splitSegmentIntoSlices(segment);
            result = true;
        }

        return result;
    }

    public void addEcgSlice(EcgSlice ecgSlice) {
        synchronized (this) {
            ecgSlices.put(ecgSlice.timeStamp, ecgSlice);
        }
    }

    public void splitSegmentIntoSlices(EcgSegment segment) {
        List<EcgSlice> ecgSlice;
        // Slice length follows the same shortSlices setting that buildSegmentBytes uses for its
        // step.
        int len = EcgSettings.shortSlices ? 90 : 120;
        ecgSlice = segment.toSlice(segment.getChanel(), len);
        for (EcgSlice slice : ecgSlice) {
            ecgSlices.put(slice.timeStamp, slice);
        }
    }

    /**
     * Only types 1 (VRG) and 3 (ECG) are served; any other type returns null.
     */
    public EcgSlice getSlice(Integer timestamp, int type) {
        EcgSlice slice = null;
        if (type == 1) {
            slice = vrgSlices.get(timestamp);
        } else {
            if (type == 3) {
                slice = ecgSlices.get(timestamp);
            }
        }
        return slice;
    }

    // Joins the cached slices of one 30 s segment into little-endian sample bytes.
    private byte[] buildSegmentBytes(short segmentId) {

        Log.v("RecordDataCache", "RelayEnd generateEcgSegmentBytes" + segmentId);
        // Room for 250 * 30 * 3 = 22500 samples.
        short[] shorts = new short[250 * 30 * 3];

        int timeStampSourceIndex = ((int) segmentId) * 30 * 250;
        // Step is 90 or 120 samples, and slice timestamps advance by step / 3 each iteration.
        int step = (EcgSettings.shortSlices ? 180 : 240) / 2;

        EcgSlice vrgSlice;
        int result = 0;
        int timeStamp;

        for (int i = 0; i < shorts.length; i += step) {
            // For segment 2 with a step of 120, base is 15000 and slices are looked up at 15000,
            // 15040 and so on; the loop stops at the first missing one.
            timeStamp = timeStampSourceIndex + i / 3;
            vrgSlice = ecgSlices.get(timeStamp);
            if (vrgSlice == null)
                break;

            // Each slice's ecgChanel must hold at least the copied count; the last copy at i =
            // 22440 takes only 60 samples.
            System.arraycopy(vrgSlice.ecgChanel, 0, shorts, i, Math.min(step, shorts.length - i));
            result += step;
        }

        Log.v("RecordDataCache", "RelayEnd generateEcgSegmentBytes result = " + result);

        byte[] segmentBytes;
        if (result == 0) {
            segmentBytes = null;
        } else {
            // With a step of 120 a full segment counts 188 * 120 = 22560, so it is clamped to
            // 22500.
            if (result > shorts.length) {
                result = shorts.length;
            }

            segmentBytes = new byte[result * 2];
            for (int i = 0; i < result; i++) {
                // Low byte first, the reverse of the heart-rate packing.
                segmentBytes[i * 2] = (byte) shorts[i];
                segmentBytes[i * 2 + 1] = (byte) (shorts[i] >> 8);
            }
        }

        Log.v("RecordDataCache", "RelayEnd generateEcgSegmentBytes result = " + ByteUtils.bytesToHex(segmentBytes));
        return segmentBytes;
    }

    /**
     * Returns null when the record already existed in storage, because findOrCreateRecord returns
     * null in that case.
     */
    public Record startRecord(MachineState state) {
        recordStartTime = ByteUtils.decodePackedDate(state.startTime).getTime();
        currentMeasureUID = buildMeasureUID(recordStartTime, deviceId);

        return findOrCreateRecord((short) state.currentRecord, state.startTime);
    }

    public void addVrgData(VRG data) {
        // Events are keyed by the timestamp rounded to the nearest 0x10000 step.
        addEvent(((data.timeStamp & 0x8000) != 0 ? 0x10000 : 0)
                + (data.timeStamp & 0xFFFF0000), data.event, 0);
        // Heart rate is sampled only when the low 17 bits are zero, for example at 0x20000 but not
        // at 0x30000, and each sample also rewrites the stored record.
        if ((data.timeStamp & 0x0001FFFF) == 0) {
            addHeartRate(data.timeStamp, data.heartRate);
            updateRecord(currentMeasureUID);
        }
        synchronized (this) {
            vrgSlices.put(Integer.valueOf(data.timeStamp), data.slice);
        }
    }

    public void markEndTime() {
        // Uses wall-clock time, not a device timestamp.
        recordEndTime = System.currentTimeMillis();
    }

}
