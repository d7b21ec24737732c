/*
 * Drives an ECG recorder over a Bluetooth link through MeasureServiceClient. It sends numbered
 * commands with encoded payloads, takes the service's replies in onMessage, decodes them in
 * ResponseHandler and passes decoded results to the attached MeasureBase listeners. A state
 * machine made of MeasureState subclasses decides what each public call and each reply does: idle,
 * disconnected, connected, foreground or background monitoring, record query, and query during
 * monitoring. A main-looper Handler runs the timed work (reconnects, machine-state polls, VRG
 * fetches, battery queries) and calls the current state's tick after every message it handles. The
 * usual order is openDevice, then the link-up reply, which triggers prepare, then startMeasure or
 * the record queries, and finally cancelMeasure or closeDevice.
 */
package com.sellarel.cloud.measure.electrocardiogram.controller;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.util.ConnectionChecker;
import com.sellarel.cloud.measure.MeasureServiceClient;
import com.sellarel.cloud.measure.electrocardiogram.EcgSettings;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgCodec;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.background.ecg.EcgLogReporter;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.mcloud.data.bean.java.MachineState;
import com.sellarel.mcloud.data.bean.java.RRParams;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.mcloud.util.ByteUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * One shared instance is made on the first getInstance call, but the constructor is public as
 * well. Its static fields (channel, lead, filter, measure start) are shared by every instance.
 */
public class EcgController implements MeasureServiceClient.MessageListener {
    // Messages handled by mHandler
    private static final int EVENT_TIME_OUT = 0;
    /**
     * mHandler's switch has no case for EVENT_TIME_OUT, so posting it only makes the handler run
     * the current state's tick; switchTo posts it 100 ms after each state change. EVENT_CONNECT
     * re-sends the device address and is posted by DisconnectedState.tick with retryDelay.
     */
    private static final int EVENT_CONNECT = 256;
    /**
     * Triggers requestLatestState, which asks the device for its machine state. In realtime mode
     * the handler reposts this message 30000 ms after each run, so the poll keeps going on its
     * own.
     */
    private static final int EVENT_DELAY_FETCH_LATEST_FILE_INFO = 257;
    /**
     * Requests a VRG sample. In non-realtime mode the handler queues the next fetch at the next
     * one-second boundary of the measure timeline.
     */
    private static final int EVENT_FETCH_VRG = 512;
    private static final int EVENT_VRG_REFETCH = 513;
    /**
     * Posted by the monitor states' ticks; runs a plain battery command.
     */
    private static final int EVENT_QUERY_BATTERY = 514;
    /**
     * Re-sends sFilterMode 1200 ms after a realtime ForegroundMonitorState starts.
     */
    private static final int EVENT_SET_FILTER = 515;
    private static final int EVENT_SPEED_REFRESH = 516;
    /**
     * Carries the detail type in arg1 and its time parameter in arg2, as queued by scheduleDetail.
     */
    private static final int EVENT_SCHEDULE_DETAIL = 517;

    // Messages passed to the listeners
    private static final int EVENT_STATE_CHANGED = 512;
    /**
     * The codes below share values with mHandler's event codes. They only travel through
     * notifyListeners and never go to mHandler, so the two sets cannot be mixed up. For
     * EVENT_RESULT, onMessage packs the record id and the command into arg1.
     */
    private static final int EVENT_RESULT = 514;
    /**
     * Sent to listeners when the service ends a timed request; arg1 holds the
     * MEASURE_COMMAND_CODE_* value from getResultCode, or -1.
     */
    private static final int EVENT_RELAY_END = 515;

    // Device commands
    private static final int ECG_DEVICE_CONNECT_OK = 1;
    /**
     * Command codes travel in arg2 of the service message, and replies come back under the same
     * code. parseResult switches on the low byte of the code.
     */
    private static final int SET_TIME = 2;
    private static final int ECG_DEVICE_QUERRY_PASSWORD = 3;
    private static final int ECG_DEVICE_SET_ADDRESS = 6;
    private static final int ECG_DEVICE_QUERRY_RECORD_NUM = 8;
    private static final int ECG_DEVICE_QUERRY_BUTTERY = 9;
    private static final int EBODY_CMD_REALTIME_START = 10;
    private static final int QUERRY_END = 11;
    private static final int SET_HEADER_INFO = 12;
    private static final int SET_TEXT = 13;
    private static final int QUERRY_RECORD = 15;
    private static final int OPEN_RECORD = 16;
    private static final int END_RECORD = 17;
    /**
     * With no payload, parseResult still lets codes 20 to 50 through, so these three yield text
     * results without a payload.
     */
    private static final int DEVICE_APP_RSP_SYSTEM_NEED_FORMAT = 40;
    private static final int DEVICE_APP_RSP_OPEN_FAILED = 41;
    private static final int DEVICE_APP_RSP_TIME_OUT = 42;
    private static final int QUERRY_VRG = 54;
    private static final int QUERRY_MACHINE_STATE = 55;
    private static final int QUERRY_EVENT = 56;
    private static final int QUERRY_HR = 57;
    private static final int QUERRY_DETAIL = 58;
    private static final int QUERRY_RR = 59;
    private static final int MARK_EVENT = 60;
    private static final int SET_LEAD_TYPE = 100;
    private static final int SET_FILTER = 101;
    private static final int SET_CHANEL_TYPE = 102;
    /**
     * Link events made up by onMessage from the service's socket status; they go to the state
     * through parseResult rather than coming from the device.
     */
    private static final int APP_CONNECT = 240;
    private static final int APP_DISCONNECT = 242;
    private static final int APP_SOCKET_ERROR = 243;
    private static final int APP_SOCKET_STREAM_ERROR = 247;
    /**
     * Returned by monitorTime when the device reports zero records, and passed back to the caller
     * of startMeasure.
     */
    private static final int DEVICE_APP_RSP_SYSTEM_FULL = 252;

    // Messages exchanged with the measure service
    private static final int MSG_MEASURE = 2;
    private static final int MSG_MEASURE_CANCEL = 3;
    /**
     * sendTimedRequest sends with this code; the service later reports the end of such a request
     * with MSG_MEASURE_TEMP_END.
     */
    private static final int MSG_MEASURE_TEMP = 5;
    private static final int MSG_MEASURE_SET_STATUS = 6;
    private static final int KEY_MEASURE_ACTION = 6;
    /**
     * onMessage drops every service message whose arg1 is not this value.
     */
    private static final int KEY_MEASURE_STATUS = 6;
    /**
     * arg2 carries one of the STATUS_* codes below.
     */
    private static final int MSG_MEASURE_STATUS_UPDATE = 100;
    /**
     * obj is a map with an Integer "status" and a "detail" payload; arg2 is the command being
     * answered.
     */
    private static final int MSG_MEASURE_RECEIVED_DATA = 200;
    private static final int MSG_MEASURE_TEMP_END = 300;
    private static final int STATUS_SOCKET_ERROR = 1007;
    private static final int STATUS_STATE_UPDATE = 1011;
    private static final int STATUS_SOCKET_CONNECTED = 1012;
    private static final int STATUS_SOCKET_CLOSED = 1013;
    private static final int STATUS_SOCKET_FAILED = 1014;

    // State codes reported to the listeners
    private static final int STATE_IDLE = 0;
    /**
     * getStateCode maps the current MeasureState class to one of these codes.
     */
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_MONITORING = 3;
    private static final int STATE_QUERY = 4;

    /**
     * When true, ConnectedState restarts the measure timeline from the recorder's own elapsed time
     * when a machine state shows a running record.
     */
    private static boolean sTimeSyncEnabled = false;
    /**
     * Sent by monitorTime with SET_CHANEL_TYPE. It is overwritten by the channel in any detail
     * slice of type 3.
     */
    private static byte sChannel = 0x01;
    private static byte sLeadMode = 0x01;
    /**
     * Sent by setFilterMode and re-sent through EVENT_SET_FILTER when realtime foreground
     * monitoring starts.
     */
    private static byte sFilterMode = 0x01;
    /**
     * Selects one of two fetch schemes. When true, each VRG request has a zero payload and the
     * machine state is polled every 30 s. When false, VRG samples are requested by second index on
     * a one-second schedule computed from sMeasureStartMillis.
     */
    private static boolean sRealtimeMode = true;
    /**
     * Wall-clock time of second index 0 of the running measure; the index of the current moment is
     * (now - sMeasureStartMillis) / 1000. A value of 0 means no timeline has been set, and
     * getHitRate and the VRG code test for it.
     */
    public static long sMeasureStartMillis = 0;
    private static Map<String, String> sParamCache = new HashMap<String, String>();
    public static EcgController sInstance = null;

    /**
     * Truncated to a byte. It reaches the device at the next monitorTime.
     */
    public static void setLeadMode(int mode) {
        sLeadMode = (byte) mode;
    }

    /**
     * Truncated to a byte and sent at the next monitorTime.
     */
    public static void setChannel(int channel) {
        sChannel = (byte) channel;
    }

    /**
     * The wearer's age group for the recorder's analysis (1 adult, 2 child, 3 infant), kept in the
     * header the recorder stores with a record.
     */
    public void setGuideChoice(int choice) {
        EcgPacketBuilder.getInstance().reserved1 = (byte) choice;
    }

    /**
     * The person wearing the recorder: the recorder keeps their name with the record.
     */
    public void setMeasurePerson(ContactPerson person) {
        String name = person == null ? null : person.getDisplayName();
        EcgPacketBuilder.getInstance().name = name == null ? "unknown" : name;
    }

    /**
     * The byte widens with sign, so a channel above 127 set through setChannel comes back
     * negative.
     */
    public static int getChannel() {
        return sChannel;
    }

    public static void setTimeSyncEnabled(boolean enabled) {
        sTimeSyncEnabled = enabled;
    }

    public static boolean isTimeSyncEnabled() {
        return sTimeSyncEnabled;
    }

    /**
     * Created on the first call and returned unchanged after that.
     */
    public static EcgController getInstance() {
        if (sInstance == null) {
            sInstance = new EcgController();
        }
        return sInstance;
    }


    private MeasureServiceClient mMeasureManager;
    /**
     * Set by openDevice and replaced by the address the service reports with
     * STATUS_SOCKET_CONNECTED. requestConnect sends this value.
     */
    private String mDeviceAddress = null;
    /**
     * Counts negative-status replies in a row. Any reply with status 0 or above resets it, and the
     * fourth failure in a row is treated as a socket error.
     */
    private int mFailCount = 0;
    /**
     * Index passed to retryDelay. Each DisconnectedState tick advances it, and a successful
     * connect resets it to 0.
     */
    private int mConnectRetry = 0;
    /**
     * The device's password as a zero-padded six-digit string, filled from the
     * ECG_DEVICE_QUERRY_PASSWORD reply. checkPassword needs it to be set.
     */
    private String mPassword = null;
    /**
     * -1 until the first battery reply arrives.
     */
    private int mBattery = -1;
    /**
     * Filled from the record-number reply. monitorTime refuses to start with 0, or with fewer than
     * 200.
     */
    private int mRecordCount = 0;
    private int mMaxRecordId = 0;
    /**
     * The recorder's current record taken from the last machine state. onMessage uses it in a
     * result's arg1 while mCurrentRecordId is 0.
     */
    private int mLastRecord = 0;
    /**
     * -1 means no record is open, 0 means a live measure (set by startMeasureAt), and a positive
     * value is the record opened through QueryState.onOpenRecord.
     */
    private int mCurrentRecordId = -1;
    /**
     * Reset to false by openDevice. ConnectedState uses it to pick the background or foreground
     * monitor state.
     */
    private boolean mInBackground = false;
    /**
     * Second index of the VRG sample being requested. In realtime mode a VRG reply moves it to one
     * past the sample it returned.
     */
    private int mVrgIndex = 0;
    private int mSendCount = 0;
    private int mResultCount = 0;
    private long mMeasureTime = 0;
    /**
     * One byte per second index of the measure timeline: 0 means never requested, 1 means
     * requested and not yet answered, 2 means a sample came back. The VRG fetch and reply code
     * writes it, and getHitRate reads it.
     */
    private byte[] mHitMap = new byte[259200];
    /**
     * Milliseconds between the elapsed measure time and the time of the last VRG sample, set when
     * the sample is decoded.
     */
    private int mDelay = 0;

    /**
     * Each query group has a send counter, a success counter and a flag. The flag is set to true
     * when the query is sent and cleared by a failure reply; getResultCode counts a success when
     * the flag is still true as the request ends.
     */
    private int mEcgQueryCount = 0;
    private int mEcgSuccessCount = 0;
    private boolean mEcgSucceeded = true;
    private long ecgQueryStartMillis;

    private int mEventQueryCount = 0;
    private int mEventSuccessCount = 0;
    private boolean mEventSucceeded = true;
    private long abstractStartMillis;

    private boolean mDetailSucceeded = true;
    private long detailQueryStartMillis;


    private int mRecordQueryCount = 0;
    private int mRecordSuccessCount = 0;
    private boolean mRecordSucceeded = true;


    private ResponseHandler mResponseHandler = new ResponseHandler();
    private EcgPacketBuilder mDataBundle;
    private ArrayList<MeasureBase> mListeners = new ArrayList<MeasureBase>();

    /**
     * Identifies the ECG device to the service; each outgoing message carries it.
     */
    private CloudDevice mDevice;
    private EcgLogReporter mLogReporter;

    public EcgController() {
        mMeasureManager = MeasureServiceClient.getInstance();
        mDevice = new CloudDevice();
        mDevice.setDeviceCommWay("bluetooth_device");
        mDevice.setDeviceTag(MeasureDevice2.ECG.getTag());
        mLogReporter = EcgLogReporter.getInstance();
    }

    private void registerMeasure() {
        mMeasureManager.addListener(this);
    }

    private void unregisterMeasure() {
        mMeasureManager.removeListener(this);
    }


    /**
     * Acts only when ConnectionChecker reports a connection, and returns 0 in all cases. In
     * IdleState and DisconnectedState onOpen sends the address; the other states only log.
     */
    public int openDevice(String deviceAddress) {
        if (ConnectionChecker.isAvailable()) {
            Log.d("", "hilter ecg open+" + deviceAddress);
            registerMeasure();
            mDeviceAddress = deviceAddress;
            mState.onOpen();
            mInBackground = false;
            Log.d("", "hilter ecg open-");
        }
        return 0;
    }

    /**
     * The header goes first, then text packets 4 and 5 in that order; a packet that
     * buildTextPacket returns as null is skipped.
     */
    public void setDataBundle(EcgPacketBuilder dataBundle) {
        this.mDataBundle = dataBundle;
        if (mDataBundle != null) {
            sendRequest(SET_HEADER_INFO, mDataBundle.toHeaderBytes());
            byte[] firstPacket = mDataBundle.buildTextPacket(4);
            if (firstPacket != null) {
                sendRequest(SET_TEXT, firstPacket);
            }
            byte[] secondPacket = mDataBundle.buildTextPacket(5);
            if (secondPacket != null) {
                sendRequest(SET_TEXT, secondPacket);
            }
        }
    }

    public int startMeasure() {
        return startMeasureAt(0, 0);
    }

    /**
     * With startPt 0 the timeline begins 3000 ms from now. Otherwise startPt is the time already
     * elapsed on the recorder: for startPt 125000, sMeasureStartMillis becomes now - 125000 and
     * mVrgIndex becomes 125. mMeasureTime marks the first index getHitRate counts, and
     * mCurrentRecordId 0 marks a live measure before the state's monitorStart runs.
     */
    private int startMeasureAt(long startPt, long sendPt) {
        Log.d("", "hilter ecg measure+");
        RecordDataCache.getInstance().reset();
        if (startPt == 0) {
            sMeasureStartMillis = System.currentTimeMillis() + 3000;
        } else {
            sMeasureStartMillis = System.currentTimeMillis() - startPt;
        }
        mVrgIndex = (int) (startPt / 1000);
        mCurrentRecordId = 0;

        mMeasureTime = System.currentTimeMillis();
        int ret = mState.monitorStart();
        Log.d("", "hilter ecg measure-");
        return ret;
    }

    /**
     * The state reacts first: the monitor states send the stop command. The pending poll and VRG
     * fetch are then dropped. mCurrentRecordId becomes -1 whatever the state.
     */
    public int cancelMeasure() {
        Log.d("", "hilter ecg  cancel measure+");
        mLogReporter.logMonitor("[monitor stop] start");
        mState.cancelMeasure();
        mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
        mHandler.removeMessages(EVENT_FETCH_VRG);
        mCurrentRecordId = -1;
        Log.d("", "hilter ecg  cancel measure-");
        return 0;
    }

    /**
     * onClose runs while the state can still send its disconnect or END_RECORD. Then the handler's
     * timers are cleared and the listener is removed from the service, so later service messages
     * no longer reach this controller.
     */
    public int closeDevice() {
        Log.d("", "hilter ecg close+");
        mState.onClose();
        mHandler.removeMessages(EVENT_CONNECT);
        mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
        mHandler.removeMessages(EVENT_FETCH_VRG);
        mHandler.removeMessages(EVENT_SPEED_REFRESH);
        mHandler.removeMessages(EVENT_SCHEDULE_DETAIL);
        mHandler.removeMessages(EVENT_TIME_OUT);

        unregisterMeasure();
        Log.d("", "hilter ecg close-");
        return 0;
    }

    public void fetchRecordList() {
        mState.onQueryList();
    }

    public void openRecord(int recordId) {
        mState.onOpenRecord(recordId);
    }

    public void queryAbstract(int recordId) {
        mState.onQueryAbstract(recordId);
    }

    public void queryDetail(int type, int time) {
        mState.onQueryDetail(type, time);
    }

    /**
     * Only one message code is used, so cancelScheduledDetail removes every detail still pending,
     * whatever its type.
     */
    public void scheduleDetail(int type, int param, int delay) {
        Message msg = mHandler.obtainMessage(EVENT_SCHEDULE_DETAIL);
        msg.arg1 = type;
        msg.arg2 = param;
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void cancelScheduledDetail(int type) {
        mHandler.removeMessages(EVENT_SCHEDULE_DETAIL);
        mState.onQueryCancelled(type);
    }

    /**
     * Parses mPassword as an int. Before the password reply arrives mPassword is null, and
     * Integer.parseInt throws NumberFormatException.
     */
    public boolean checkPassword(String password) {
        String count = makePassword(Integer.parseInt(mPassword));
        return password != null && count.equals(password);
    }

    /**
     * The product is computed in long, its square root is truncated to int, and the remainder by
     * 1000000 keeps the last six digits, which are zero-padded. For a device password of 0 the
     * result is "000000".
     */
    private String makePassword(int devicePassword) {
        String tmp = String.format(Locale.US, "%06d", (int) Math.sqrt(20151228L * devicePassword) % 1000000);
        return tmp;
    }

    private MeasureState mState = new IdleState();

    /**
     * Every change is announced to the listeners as EVENT_STATE_CHANGED. Unlike switchTo, it posts
     * no timeout tick.
     */
    private void changeState(MeasureState state) {
        Log.v("", "[monitor] set state to =" + state.getStateName());
        mState = state;
        sendStateMessage();
    }

    private void sendStateMessage() {
        Message message = Message.obtain();
        message.what = EVENT_STATE_CHANGED;
        message.arg1 = getStateCode();
        notifyListeners(message);
    }

    /**
     * MonitorQueryState extends QueryState, so the monitor check must come before the QueryState
     * check; otherwise a query during monitoring would be reported as STATE_QUERY. An IdleState
     * that has started a connect reports STATE_CONNECTING.
     */
    public int getStateCode() {
        if (mState instanceof IdleState) {
            return ((IdleState) mState).mActive ? STATE_CONNECTING : STATE_IDLE;
        }
        if (mState instanceof DisconnectedState) {
            return STATE_CONNECTING;
        } else if (mState instanceof ConnectedState) {
            return STATE_CONNECTED;
        } else if (mState instanceof ForegroundMonitorState
                || mState instanceof BackgroundMonitorState
                || mState instanceof MonitorQueryState) {
            return STATE_MONITORING;
        } else if (mState instanceof QueryState) {
            return STATE_QUERY;
        }
        return 0;
    }

    public void tick() {
        mState.tick();
    }

    /**
     * Milliseconds until second index + 1 begins, and never less than 0. For a start of 10000,
     * index 4 and now 14300: 5000 + 10000 - 14300 = 700.
     */
    private long computeDelay(int index) {
        long current_time = System.currentTimeMillis();
        long delay = (index + 1) * 1000 + EcgController.sMeasureStartMillis - current_time;
        return delay >= 0 ? delay : 0;
    }

    /**
     * Only the address reaches the service, through sendMeasureTag; the command code is not passed
     * on.
     */
    private void requestConnect() {
        sendStringCommand(ECG_DEVICE_SET_ADDRESS, mDeviceAddress);
    }

    /**
     * The replies fill mPassword, mBattery and mRecordCount, which checkPassword, getBattery and
     * monitorTime rely on.
     */
    public int prepare() {
        Log.d("", "hilter ecg prepare+");
        sendCommand(ECG_DEVICE_CONNECT_OK);
        sendCommand(ECG_DEVICE_QUERRY_PASSWORD);
        sendCommand(ECG_DEVICE_QUERRY_BUTTERY);
        sendCommand(ECG_DEVICE_QUERRY_RECORD_NUM);
        Log.d("", "hilter ecg prepare-");
        return 0;
    }

    /**
     * The Date getters serve only the log line; the payload is the date packed by ByteUtils and
     * then encoded by EcgCodec.
     */
    public int configureTime() {
        Log.d("", "hilter ecg time configure+");
        Date date = new Date();
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hour = date.getHours();
        int minute = date.getMinutes();
        int seconds = date.getSeconds();
        Log.d("", "year =" + year + "month =" + month + "day = " + day + "hour = " + hour + "minute =" + minute + "seconds" + seconds);
        sendRequest(SET_TIME, EcgCodec.encode(ByteUtils.encodePackedDate(date)));
        Log.d("", "hilter ecg time configure-");
        return 0;
    }

    /**
     * Returns DEVICE_APP_RSP_SYSTEM_FULL when the device reports no records and 249 for 1 to 199
     * records, and sends nothing in those cases. Otherwise it sends time, lead, channel and
     * realtime start in that order and returns configureTime's 0. QueryState starts foreground
     * monitoring only on 0.
     */
    private int monitorTime() {
        Log.d("", "hilter ecg time monitor+");
        int ret;
        if (mRecordCount == 0) {
            ret = DEVICE_APP_RSP_SYSTEM_FULL;
            return ret;
        }

        if (mRecordCount < 200) {
            ret = 249;
            return ret;
        }

        ret = configureTime();
        sendRequest(SET_LEAD_TYPE, EcgCodec.encode(sLeadMode));
        sendRequest(SET_CHANEL_TYPE, EcgCodec.encode(sChannel));
        sendCommand(EBODY_CMD_REALTIME_START);
        Log.d("", "hilter ecg time monitor-");
        return ret;
    }

    public void setFilterMode(int mode) {
        sFilterMode = (byte) mode;
        sendRequest(SET_FILTER, EcgCodec.encode(sFilterMode));
    }

    /**
     * Returns the last value at once. A fresh query is sent only when that value is 0; the initial
     * -1 does not trigger one.
     */
    public int getBattery() {
        if (mBattery == 0) {
            sendCommand(ECG_DEVICE_QUERRY_BUTTERY);
        }
        return mBattery;
    }

    public void requestLatestState() {
        sendRequest(QUERRY_MACHINE_STATE, EcgCodec.encode(0));
    }

    /**
     * A text forces feel to 7. The low 16 bits of the timestamp are cleared and the high 16 bits
     * go out as a short, followed by the feel byte. For 0x00123456 the device gets 0x0012 and the
     * listeners get an Event stamped 0x00130000, one unit past the cleared value.
     */
    public void sendEvent(int time, int feel, String text) {
        if (text != null) {
            feel = 7;
        }
        Event e = new Event();
        e.timeStamp = EcgTimeUtil.millisToTimeStamp((long) time);
        e.timeStamp &= ~0xffff;
        e.feel = (byte) feel;
        byte[] data = new byte[3];
        EcgCodec.writeShort((short) (e.timeStamp >> 16), data, 0);
        data[2] = (byte) feel;
        sendRequest(MARK_EVENT, data);
        e.timeStamp = (e.timeStamp + 0x10000);

        Message message = new Message();
        message.what = EVENT_RESULT;
        message.arg1 = 0;
        message.arg2 = 0;
        message.obj = e;
        notifyListeners(message);
    }

    /**
     * The device's answer arrives as QUERRY_END in onCommandReceived, which moves
     * ForegroundMonitorState to QueryState and fetches the record list.
     */
    private int stopMonitorCommand() {
        Log.d("", "hilter ecg time cancel monitor+");
        mLogReporter.logMonitor("[monitor stop] send stop command");
        sendRequest(QUERRY_END, (byte[]) null);
        Log.d("", "hilter ecg time cancel monitor-");
        return 0;
    }


    /**
     * Retries 0 to 2 wait 12 s, 3 to 5 wait 18 s, 6 to 8 wait 24 s, and any later retry waits 30
     * s.
     */
    private int retryDelay(int retryCount) {
        if (retryCount < 3) {
            return 1000 * 12;
        } else if (retryCount < 6) {
            return 1000 * 18;
        } else if (retryCount < 9) {
            return 1000 * 24;
        } else {
            return 1000 * 30;
        }
    }

    private void sendStringCommand(int command, String args) {
        mMeasureManager.sendMeasureTag(this.mDevice, args);
    }

    public void sendCommand(int command) {
        sendRequest(command, (byte[]) null);
    }

    /**
     * The payload is wrapped under "data" and may be null for commands without arguments.
     */
    public void sendRequest(int command, byte[] data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        Message send = Message.obtain(null, 0);
        send.what = MSG_MEASURE;
        send.arg1 = KEY_MEASURE_ACTION;
        send.arg2 = command;
        send.obj = map;
        dispatch(send);
    }

    /**
     * The deadline goes under a key specific to the command: VRG also gets its index and a refetch
     * flag, and record and event queries ignore the deadline. The service reports the end of each
     * such request with MSG_MEASURE_TEMP_END.
     */
    private void sendTimedRequest(int command, byte[] data, long deadline) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("data", data);
        if (command == QUERRY_VRG) {
            map.put("vrgIndex", mVrgIndex);
            map.put("vrgDeadLine", deadline);
            map.put("vrgRefetch", true);
        } else if (command == QUERRY_RECORD) {
            map.put("relay", command);
        } else if (command == QUERRY_EVENT) {
            map.put("relay", command);
        } else if (command == QUERRY_HR) {
            map.put("relay", command);
            map.put("hrDeadLine", deadline);
        } else if (command == QUERRY_DETAIL) {
            map.put("relay", command);
            map.put("ecgDeadLine", deadline);
        }
        Message send = Message.obtain(null, 0);
        send.what = MSG_MEASURE_TEMP;
        send.arg1 = KEY_MEASURE_ACTION;
        send.arg2 = command;
        send.obj = map;
        dispatch(send);
    }

    private void sendDisconnect() {
        Message send = Message.obtain(null, 0);
        send.what = MSG_MEASURE_CANCEL;
        dispatch(send);
    }

    private void sendStatus(int status) {
        Message send = Message.obtain(null, 0);
        send.what = MSG_MEASURE_SET_STATUS;
        send.arg1 = status;
        dispatch(send);
    }

    /**
     * Only what, arg2 and obj reach the service; arg1 stays on the local Message.
     */
    private void dispatch(Message message) {
        if (mMeasureManager != null) {
            mMeasureManager.sendMessage(mDevice,
                    message.what,
                    message.arg2,
                    message.obj);
        }
    }

    /**
     * Major goes into the high 16 bits and minor into the low bits: major 3 with minor 58 gives
     * 0x0003003A. Minor is not masked, so it must fit in 16 bits for highWord and lowWord to
     * recover both.
     */
    public static int packCommand(int major, int minor) {
        return (0xffff & major) << 16 | minor;
    }

    public static int highWord(int value) {
        return (value >> 16) & 0xffff;
    }

    public static int lowWord(int value) {
        return value & 0xffff;
    }

    /**
     * Socket status updates become the synthetic APP_* codes, and both the error and the failed
     * status map to APP_SOCKET_ERROR. Data replies are decoded, and timed-request ends become
     * result codes for the state and the listeners.
     */
    @Override
    public void onMessage(Message msg) {
        if (msg.arg1 != KEY_MEASURE_STATUS) {
            return;
        }
        int cmd = msg.arg2;

        switch (msg.what) {
            case MSG_MEASURE_STATUS_UPDATE: {
                switch (cmd) {
                    case STATUS_SOCKET_ERROR:
                        mResponseHandler.parseResult(APP_SOCKET_ERROR, null);
                        break;
                    case STATUS_SOCKET_FAILED:
                        mResponseHandler.parseResult(APP_SOCKET_ERROR, null);
                        break;
                    case STATUS_SOCKET_CLOSED:
                        mResponseHandler.parseResult(APP_DISCONNECT, null);
                        break;
                    case STATUS_SOCKET_CONNECTED:
                        mDeviceAddress = (String) msg.obj;
                        mResponseHandler.parseResult(APP_CONNECT, null);
                        break;
                    case STATUS_STATE_UPDATE:
                        sendStateMessage();
                        break;
                }
                break;
            }
            case MSG_MEASURE_RECEIVED_DATA: {
                // The service's message goes to every listener in turn: the pages get a copy.
                msg = Message.obtain(msg);
                // Status 0 carries a payload to decode. A positive status carries none, and
                // onCommandReceived decides per command whether it ends a step or marks a query as
                // failed. A negative status is a transport failure: the first three in a row go
                // through as APP_SOCKET_STREAM_ERROR, which parseResult has no case for, and the
                // fourth as APP_SOCKET_ERROR, which the states handle as a lost link.
                Map<String, Object> outerMap = (Map<String, Object>) msg.obj;
                int status = (Integer) outerMap.get("status");
                Object object = outerMap.get("detail");
                if (status == 0) {
                    mFailCount = 0;
                    Object result = mResponseHandler.parseResult(cmd, object);
                    msg.what = EVENT_RESULT;
                    // During a live measure mCurrentRecordId is 0, so the recorder's current
                    // record from the machine state is packed instead.
                    msg.arg1 = packCommand(mCurrentRecordId == 0 ? mLastRecord : mCurrentRecordId, cmd);
                    msg.arg2 = status;
                    msg.obj = result;
                    if (result != null) {
                        notifyListeners(msg);
                    }
                } else if (status > 0) {
                    mFailCount = 0;
                    mResponseHandler.onCommandReceived(cmd);
                } else {
                    mFailCount++;
                    if (mFailCount <= 3) {
                        mResponseHandler.parseResult(APP_SOCKET_STREAM_ERROR, null);
                    } else {
                        mResponseHandler.parseResult(APP_SOCKET_ERROR, null);
                    }
                }

                // A reply with command -1 is forwarded to the listeners whatever its status.
                if (cmd == -1) {
                    notifyListeners(msg);
                }
            }
            break;
            case MSG_MEASURE_TEMP_END: {
                msg = Message.obtain(msg);
                Log.v("", "RelayEnd Handler" + cmd + " state = " + mState.getStateName());
                // Commands without a mapping give -1, which the states ignore, but the listeners
                // still get EVENT_RELAY_END.
                int code = mResponseHandler.getResultCode(cmd);
                mState.handleResult(code, 0, null);
                msg.what = EVENT_RELAY_END;
                msg.arg1 = code;
                msg.obj = msg.obj;
                notifyListeners(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Counts slots from the first index of this measure up to the current one: hits are slots
     * still at 1 (requested, no answer) and skips are slots at 2 (answered). With 8 answered and 2
     * pending it returns 100 - 200/10 = 80. It returns 100 before the timeline starts, and 0 when
     * mMeasureTime lies a second or more before sMeasureStartMillis.
     */
    public float getHitRate() {
        if (sMeasureStartMillis == 0) {
            return 100.0f;
        } else if (System.currentTimeMillis() < sMeasureStartMillis) {
            return 100.0f;
        }
        int hits = 0;
        int skips = 0;
        int currentIndex = (int) ((System.currentTimeMillis() - sMeasureStartMillis) / 1000);
        int originIndex = (int) (mMeasureTime - sMeasureStartMillis) / 1000;
        if (originIndex < 0) {
            return 0f;
        }
        for (int i = originIndex; i < currentIndex; i++) {
            if (mHitMap[i] == 1) {
                hits++;
            } else if (mHitMap[i] == 2) {
                skips++;
            }
        }
        return 100 - hits * 100f / (skips + hits);
    }

    /**
     * Set when a VRG sample is decoded.
     */
    public int getDelay() {
        return mDelay;
    }

    /**
     * A listener already in the list is not added twice.
     */
    public void attachCallback(MeasureBase iOsuiChange) {
        if (!mListeners.contains(iOsuiChange)) {
            mListeners.add(iOsuiChange);
        }
    }

    public void detachCallback(MeasureBase iOsuiChange) {
        mListeners.remove(iOsuiChange);
    }


    /**
     * Each listener gets the same Message object. An exception from one listener is caught and
     * dropped, so the listeners after it still get the message.
     */
    private void notifyListeners(Message message) {
        for (MeasureBase listener : mListeners) {
            try {
                listener.handleMeasureMessage(message);
            } catch (Exception e) {
            }
        }
    }


    class ResponseHandler {
        /**
         * Handles replies with a positive status and no payload. For connect and realtime start
         * the reply moves the state on. For the queries it marks the query as failed, so
         * getResultCode counts no success when the request ends.
         */
        public void onCommandReceived(int command) {
            Log.v("", "recv ok cmdType = " + command);
            switch (command) {
                case ECG_DEVICE_CONNECT_OK:
                    mState.handleResult(ECG_DEVICE_CONNECT_OK, 0, null);
                    break;
                case EBODY_CMD_REALTIME_START:
                    mState.handleResult(EBODY_CMD_REALTIME_START, 0, null);
                    mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
                    // Once realtime monitoring has started, the first machine-state poll is pushed
                    // to 3 s later.
                    mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 3000);
                    break;
                case QUERRY_END:
                    mState.handleResult(QUERRY_END, 0, null);
                    try {
                        // Blocks the thread that delivered the reply for 1200 ms before the record
                        // list is requested.
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    fetchRecordList();
                    Log.i("", "[monitor stop] recv stop command");
                    mLogReporter.logMonitor("[monitor stop] recv stop command");
                    Message message = new Message();
                    message.what = EVENT_RESULT;
                    message.arg1 = QUERRY_END;
                    notifyListeners(message);
                    break;
                case QUERRY_RECORD:
                    mLogReporter.logMonitor("[monitor ?] file browser failed");
                    mRecordSucceeded = false;
                    break;
                case END_RECORD:
                    mState.handleResult(END_RECORD, 1, null);
                    break;
                case QUERRY_VRG:
                    mState.handleResult(QUERRY_VRG, 1, null);
                    break;
                case QUERRY_EVENT:
                    mState.handleResult(command, 1, null);
                    mEventSucceeded = false;
                    break;
                case QUERRY_MACHINE_STATE:
                    mState.handleResult(QUERRY_MACHINE_STATE, 1, null);
                    break;
                case QUERRY_HR:
                    mState.handleResult(command, 1, null);
                    mDetailSucceeded = false;
                    break;
                case QUERRY_DETAIL:
                    // Only the flag changes; the state hears of the ECG query again only through
                    // the timed-request end.
                    mEcgSucceeded = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Decodes a reply by the low byte of its code, gives it to the current state, and returns
         * what the listeners should get, or null. Without a payload it returns null at once for
         * codes below 20 and for 51 to 199. So link events such as APP_CONNECT (240) and the 20 to
         * 50 responses still pass, while a VRG reply without data does not.
         */
        public Object parseResult(int cmdType, Object d) {
            Object res = null;

            // Without payload only the device response codes are handled
            if (d == null) {
                int command = cmdType & 0xff;
                if (command < 20 || command > 50 && command < 200) {
                    return res;
                }
            }
            Log.v("", "recv cmdType = " + cmdType + "result=" + d);
            byte[] data = (byte[]) d;
            switch (cmdType & 0xff) {
                case ECG_DEVICE_QUERRY_PASSWORD:
                    if (data != null) {
                        int i = EcgCodec.readInt(data, 0);
                        // Read as an int and zero-padded to six digits; it also becomes the
                        // cache's device id before the state sees it.
                        mPassword = String.format(Locale.US, "%06d", i);

                        RecordDataCache.setDeviceId(mPassword);

                        mState.handleResult(ECG_DEVICE_QUERRY_PASSWORD, 0, mPassword);
                    }
                    break;
                case 4:
                    if (data != null) {
                        byte value = data[0];
                        Log.v("", "" + (int) value);
                        res = (int) value;
                    }
                    break;
                case ECG_DEVICE_QUERRY_RECORD_NUM:
                    // These cases read the payload directly and so depend on the device sending
                    // one with the reply.
                    mRecordCount = EcgCodec.readShort(data, 0);
                    res = mRecordCount;
                    break;
                case ECG_DEVICE_QUERRY_BUTTERY:
                    mBattery = data[0];
                    Log.v("", "QUERRY_BUTTERY  =" + mBattery);
                    res = mBattery;
                    break;
                case QUERRY_RECORD:
                    res = Record.readArray(data, 0, data.length);
                    mState.handleResult(cmdType, 0, res);
                    break;
                case 36:
                    // The payload holds a status short and then a record id short. With status 1
                    // the record named there is ended and the current record is opened again.
                    short status = EcgCodec.readShort(data, 0);
                    short recordId = EcgCodec.readShort(data, 2);
                    if (status == 1) {
                        sendRequest(END_RECORD, EcgCodec.encode(recordId));
                        openRecord(mCurrentRecordId);
                    }
                    res = (int) status;
                    break;
                case DEVICE_APP_RSP_SYSTEM_NEED_FORMAT:
                    res = "system need format.";
                    break;
                case DEVICE_APP_RSP_OPEN_FAILED:
                    res = "file open error.";
                    break;
                case DEVICE_APP_RSP_TIME_OUT:
                    res = "operation time out for 30 seconds";
                    break;
                case 51:
                // Code 51 is decoded the same way as an event list.
                case QUERRY_EVENT:
                    res = Event.readArray(data, 0, data.length);
                    mState.handleResult(cmdType, 0, res);
                    break;
                case 53:
                // Code 53 is decoded the same way as a detail slice. A slice of type 3 also sets
                // the shared channel.
                case QUERRY_DETAIL:
                    EcgSlice ecg = EcgSlice.read(data, 0, data.length);
                    res = ecg;
                    if (res != null) {
                        mState.handleResult(cmdType, 0, res);
                        if (ecg.type == 3) {
                            sChannel = ecg.chanel;
                        }
                    }
                    break;
                case QUERRY_VRG:
                    // The sample's time gives its second index, and its slot is marked as answered
                    // (2) when it lies in 1 to 259199. In realtime mode the next index is then
                    // marked as requested. The delay is the elapsed measure time minus the
                    // sample's time: for 60000 ms elapsed and a sample at 58500 ms, mDelay is
                    // 1500.
                    mResultCount++;
                    VRG vrg = new VRG(data, 0, data.length);
                    res = vrg;
                    int timeStamp = vrg.timeStamp;
                    long rm = EcgTimeUtil.timeStampToMillis(timeStamp);
                    if (sMeasureStartMillis != 0) {
                        int currentIndex = (int) (EcgTimeUtil.timeStampToMillis(timeStamp) / 1000);
                        if (currentIndex < 259200 && currentIndex > 0) {
                            mHitMap[currentIndex] = 2;
                        }
                        Log.e("", "mdVRG result  mSendIndex=" + mVrgIndex + ",resultIndex=" + currentIndex);
                        float rate = getHitRate();
                        mLogReporter.logMonitor("result  mSendIndex=" + mVrgIndex + ", resultIndex=" + currentIndex + ", rate =" + rate);
                        if (sRealtimeMode) {
                            mVrgIndex = currentIndex + 1;
                            if (currentIndex < 259200 && currentIndex > 0) {
                                mHitMap[mVrgIndex] = 1;
                            }
                        }
                        long delta_time = System.currentTimeMillis() - sMeasureStartMillis;
                        mDelay = (int) (delta_time - rm);
                        Log.i("", "[monitoring vrg] recv Index=" + currentIndex + ",delay = " + mDelay + "");
                    }

                    mState.handleResult(QUERRY_VRG, 0, res);
                    break;
                case QUERRY_MACHINE_STATE:
                    res = MachineState.read(data, 0);
                    mState.handleResult(cmdType, 0, res);
                    break;
                case QUERRY_HR:
                    res = HeartRate.readArray(data, 0, data.length);
                    mState.handleResult(cmdType, 0, res);
                    break;
                case QUERRY_RR:
                    res = RRParams.read(data, 0, data.length);
                    mState.handleResult(cmdType, 0, res);
                    break;
                case APP_CONNECT:
                case APP_DISCONNECT:
                case APP_SOCKET_ERROR:
                case 245:
                    // The link events go to the state with an Integer 0 as the result.
                    mState.handleResult(cmdType, 0, Integer.valueOf(0));
                    break;
                default:
                    break;
            }
            // Code 300 goes to the state after any decoding; QueryState treats it as the end of
            // its running query.
            if (cmdType == 300) {
                mState.handleResult(cmdType, 0, null);
            }
            return res;
        }

        /**
         * Turns a finished timed command into a MEASURE_COMMAND_CODE_* value and logs the success
         * rate. The event cost is measured from detailQueryStartMillis, which onQueryAbstract sets
         * when it sends the event query. The ECG rate uses integer division before the float cast,
         * so 2 successes in 3 queries logs 66.0.
         */
        public int getResultCode(int index) {
            String prefix = "";
            if (getStateCode() == STATE_MONITORING) {
                prefix = "";
            } else {
                prefix = "";
            }

            switch (index) {
                case QUERRY_RECORD: {
                    if (mRecordSucceeded) mRecordSuccessCount++;
                    Log.i("", "[monitor" + prefix + "] query record " + (mRecordSucceeded ? "succeed" : "failed") + ", rate =" + (mRecordSuccessCount) * 100f / mRecordQueryCount + "%");
                    return MEASURE_COMMAND_CODE_RECORD;
                }
                case QUERRY_EVENT: {
                    long cost = System.currentTimeMillis() - detailQueryStartMillis;
                    if (mEventSucceeded) mEventSuccessCount++;
                    Log.v("", "[monitor" + prefix + "" + (mEventSucceeded ? "succeed" : "failed") + ", time cost=" + cost + "ms, rate =" + (mEventSuccessCount) * 100f / mEventQueryCount + "%");
                    return MEASURE_COMMAND_CODE_EVENT;
                }
                case 157: {
                    long cost = System.currentTimeMillis() - abstractStartMillis;
                    Log.v("", "[monitor" + prefix + "" + (mEventSucceeded ? "succeed" : "failed") + " for detail, cost=" + cost + "");
                    return MEASURE_COMMAND_CODE_EVENT_DETAIL;
                }
                case QUERRY_HR: {
                    Log.v("", "[monitor" + prefix + "" + (mEventSucceeded ? "succeed" : "failed") + " for abstract, cost=" + (System.currentTimeMillis() - abstractStartMillis) + "");
                    return MEASURE_COMMAND_CODE_ABSTRACT;
                }
                case QUERRY_DETAIL: {
                    long cost = System.currentTimeMillis() - ecgQueryStartMillis;
                    if (mEcgSucceeded) mEcgSuccessCount++;
                    Log.v("", "[monitor" + prefix + "" + (mEcgSucceeded ? "succeed" : "failed") + ", time cost=" + cost + ", rate =" + (float) (mEcgSuccessCount * 100 / mEcgQueryCount) + "%");
                    return MEASURE_COMMAND_CODE_ECG;
                }
                default:
                    break;
            }
            return -1;
        }
    }

    /**
     * The default handlers only log, so a call that does not fit the current state has no effect.
     * switchTo announces the new state and posts EVENT_TIME_OUT, so mHandler runs the new state's
     * tick 100 ms later.
     */
    abstract class MeasureState {
        public void switchTo(MeasureState state) {
            changeState(state);
            mHandler.sendEmptyMessageDelayed(EVENT_TIME_OUT, 100);
        }

        public void onOpen() {
            Log.v("", "err: open in " + getStateName());
        }

        public int monitorStart() {
            Log.v("", "err: measure in " + getStateName());
            Log.i("", "[monitor start] in " + getStateName() + " state. No action fired.");
            return 0;
        }

        public void cancelMeasure() {
            Log.v("", "err: cancel measure in " + getStateName());
            Log.i("", "[monitor stop] cancelMeasure in MonitorQueryState state");
        }

        public void onQueryList() {
            Log.v("", "err: query list in " + getStateName());
        }

        public void onOpenRecord(int recordId) {
            Log.v("", "err: query list in " + getStateName());
        }

        public void onQueryAbstract(int recordId) {
            Log.v("", "err: query abstract in " + getStateName());
        }


        public void onQueryDetail(int type, int startTime) {
            Log.v("", "err: query detail in " + getStateName());
        }

        public void onQueryCancelled(int type) {
            Log.v("", "err: cancel query in " + getStateName());
        }

        public void onClose() {
            Log.v("", "err: close in " + getStateName());
        }

        public abstract void handleResult(int code, int status, Object result);

        public abstract void tick();

        public abstract String getStateName();
    }

    /**
     * Starting state. mActive is true between onOpen and the connection result, and getStateCode
     * reports that span as STATE_CONNECTING.
     */
    class IdleState extends MeasureState {
        IdleState() {
        }

        public boolean mActive = false;

        @Override
        public void onOpen() {
            requestConnect();
            mActive = true;
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            Log.v("", "IdleState BluetoothMessage.msg_socket_connected " + code);
            switch (code) {
                case APP_CONNECT: {
                    Log.v("", "STATE_CONNECTED");
                    Log.v("", "IdleState BluetoothMessage.SOCKET_CREATE_OK ");
                    mActive = false;
                    prepare();
                    mConnectRetry = 0;
                    switchTo(new ConnectedState());
                    mHandler.removeMessages(EVENT_CONNECT);
                    break;
                }
                case 241:
                case APP_SOCKET_ERROR:
                case 245:
                    mActive = false;
                    sendStateMessage();
                    break;
            }
        }

        @Override
        public void tick() {
        }

        @Override
        public String getStateName() {
            return "idle";
        }

        @Override
        public void onClose() {
            sendDisconnect();
        }
    }

    /**
     * Entered from the other states when the link fails, and onOpen is called right after
     * switchTo. Retries are spaced by retryDelay until APP_CONNECT arrives.
     */
    class DisconnectedState extends MeasureState {
        @Override
        public void onOpen() {
            requestConnect();
        }

        DisconnectedState() {
        }

        @Override
        public void onClose() {
            sendDisconnect();
            switchTo(new IdleState());
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            switch (code) {
                case APP_CONNECT:
                    Log.v("", "STATE_CONNECTED");
                    prepare();
                    mConnectRetry = 0;
                    switchTo(new ConnectedState());
                    mHandler.removeMessages(EVENT_CONNECT);
                    break;
                case 241:
                case APP_SOCKET_ERROR:
                case 245:
                    tick();
                    break;
            }
        }

        @Override
        public void tick() {
            mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
            mHandler.removeMessages(EVENT_FETCH_VRG);
            int delay = retryDelay(mConnectRetry++);
            mHandler.sendEmptyMessageDelayed(EVENT_CONNECT, delay);
        }

        @Override
        public String getStateName() {
            return "disconnected";
        }
    }

    /**
     * Linked but not yet known to be monitoring. The first VRG or machine-state reply decides
     * between the monitor states and QueryState.
     */
    class ConnectedState extends MeasureState {
        /**
         * Separate from the controller's mFailCount; it counts failed replies in this state only,
         * and the first one already moves to QueryState.
         */
        private int mFailCount = 0;

        ConnectedState() {
        }

        @Override
        public void onClose() {
            sendDisconnect();
            switchTo(new IdleState());
        }

        @Override
        public void tick() {
            mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
            mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 1000);
        }

        @Override
        public String getStateName() {
            return "connected";
        }

        @Override
        public void switchTo(MeasureState state) {
            // The poll still pending from tick is dropped before leaving.
            mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
            super.switchTo(state);
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            switch (code) {
                case QUERRY_VRG: {
                    Log.v("", "FECTH_LATEST_VRG status = " + status + ", background =" + mInBackground);
                    if (status == 0) {
                        // The sample's time is the recorder's elapsed time, so the timeline
                        // restarts with that sample as the current index.
                        int currentIndex = (int) EcgTimeUtil.timeStampToMillis(((VRG) result).timeStamp);
                        startMeasureAt((long) currentIndex, (long) currentIndex);
                        if (mInBackground) {
                            Log.v("", "switchState to BackgroundMonitorState");
                            switchTo(new BackgroundMonitorState());
                        } else {
                            Log.v("", "switchState to ForegroundMonitorState");
                            switchTo(new ForegroundMonitorState());
                        }
                    } else if (status > 0) {
                        mFailCount++;
                        if (mFailCount >= 1) {
                            switchTo(new QueryState());
                        }
                    }
                    break;
                }
                case QUERRY_MACHINE_STATE:
                    Log.v("", "FECTH_LATEST_VRG status = " + status + ", background =" + mInBackground);
                    if (result instanceof MachineState) {
                        MachineState machineState = (MachineState) result;
                        // A positive startTime means the recorder is running a record. Elapsed
                        // time comes from filterTimeStamp in realtime mode, or from startTime as a
                        // date otherwise. The listeners get the machine state with arg1 1024.
                        if (machineState.startTime > 0) {
                            int time = machineState.startTime;
                            long m;
                            if (!sRealtimeMode) {
                                long sDate = EcgCodec.toDate(time).getTime();
                                m = System.currentTimeMillis() - sDate;
                            } else {
                                time = machineState.filterTimeStamp;
                                m = EcgTimeUtil.timeStampToMillis(time);
                            }
                            long rm = EcgTimeUtil.timeStampToMillis(machineState.timeStamp);
                            mLogReporter.logMonitor("[monitoring state] delay = " + (m - rm) + " date=" + EcgCodec.toDate(time));
                            Log.i("", "[monitoring state] delay = " + (m - rm) + " date=" + EcgCodec.toDate(time));
                            if (sTimeSyncEnabled) {
                                startMeasureAt(m, rm);
                            }
                            Message message = new Message();
                            message.what = EVENT_RESULT;
                            message.arg1 = 1024;
                            message.arg2 = 0;
                            message.obj = machineState;
                            notifyListeners(message);
                            mLastRecord = machineState.currentRecord;

                            if (mInBackground) {
                                Log.v("", "switchState t2112o BackgroundMonitorState");
                                switchTo(new BackgroundMonitorState());
                            } else {
                                Log.v("", "switchState to ForegroundMonitorState");
                                // In the foreground the abstract of the running record is fetched
                                // at once, and MonitorQueryState returns to ForegroundMonitorState
                                // when it is done.
                                switchTo(new MonitorQueryState());
                                queryAbstract(mLastRecord);
                            }
                        } else {
                            mFailCount++;
                            if (mFailCount >= 1) {
                                switchTo(new QueryState());
                            }
                        }
                    } else if (status > 0) {
                        mFailCount++;
                        if (mFailCount >= 1) {
                            switchTo(new QueryState());
                            fetchRecordList();
                        }
                    }
                    break;
                case 241:
                case APP_SOCKET_ERROR:
                case 245:
                    Log.v("", "cmd =" + code);
                    // The service link is closed before the new DisconnectedState starts
                    // reconnecting.
                    sendDisconnect();
                    MeasureState state = new DisconnectedState();
                    switchTo(state);
                    state.onOpen();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Live monitoring while the app is in the foreground. The constructor queues the first
     * fetches, and replies keep the machine-state poll and the VRG schedule going.
     */
    class ForegroundMonitorState extends MeasureState {
        private Timer mTimer = new Timer();
        private int mLastFetchIndex = -1;
        private boolean mFirstMeasure = true;
        private boolean mStopPending = false;
        private int mRetryCount = 0;
        private boolean mGotState = false;

        ForegroundMonitorState() {
            scheduleFetch();
            mRetryCount = 0;
        }

        private void scheduleFetch() {
            // Realtime mode starts a VRG fetch at 20 ms, re-sends the filter at 1200 ms and polls
            // the state at 2000 ms. Otherwise the fetch waits for the next second boundary, and it
            // is reposted only when the index changed or none is pending, so calling again does
            // not push a pending fetch back.
            if (sRealtimeMode) {
                mHandler.sendEmptyMessageDelayed(EVENT_FETCH_VRG, 20);
                mHandler.sendEmptyMessageDelayed(EVENT_SET_FILTER, 1200);
                mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 2000);
            } else {
                long delay = computeDelay(mVrgIndex);
                if (mLastFetchIndex != mVrgIndex || !mHandler.hasMessages(EVENT_FETCH_VRG)) {
                    mHandler.removeMessages(EVENT_FETCH_VRG);
                    mHandler.sendEmptyMessageDelayed(EVENT_FETCH_VRG, delay);
                    mLastFetchIndex = mVrgIndex;
                    Log.v("", ":FETCH_VRG = " + delay + ", for" + (mVrgIndex + 1));
                }
            }
        }

        @Override
        public void switchTo(MeasureState state) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            super.switchTo(state);
        }

        @Override
        public void cancelMeasure() {
            mLogReporter.logMonitor("[monitor stop] cancelMeasure in ForegroundMonitorState state");
            stopMonitorCommand();
        }

        @Override
        public void onQueryAbstract(int recordId) {
            mLogReporter.logMonitor("[monitor query] queryAbstract " + recordId);
            // Only the live record (0 or the recorder's current record) is queried here. Passing 0
            // on means no record is opened and the events of the current one are requested.
            if (recordId == 0 || (recordId == mLastRecord)) {
                MeasureState s = new MonitorQueryState();
                switchTo(s);
                s.onQueryAbstract(0);
            }
        }


        @Override
        public void onQueryDetail(int type, int start) {
            MeasureState state = new MonitorQueryState();
            switchTo(state);
            state.onQueryDetail(type, start);
        }

        @Override
        public void onClose() {
            sendDisconnect();
            switchTo(new IdleState());
        }

        @Override
        public void onQueryList() {
            sendRequest(QUERRY_RECORD, EcgCodec.encode((short) 0));
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            // Realtime start arms mStopPending, so a later failed state poll is taken as
            // monitoring having ended and moves to QueryState. A failed VRG is retried after 60
            // ms. A good one schedules extra polls for an electrode drop past that timestamp, and
            // until the first machine state arrives.
            switch (code) {
                case EBODY_CMD_REALTIME_START:
                    mStopPending = true;
                    break;
                case QUERRY_END: {
                    switchTo(new QueryState());
                    break;
                }
                case QUERRY_VRG: {
                    if (status > 0) {
                        mHandler.removeMessages(EVENT_FETCH_VRG);
                        mHandler.sendEmptyMessageDelayed(EVENT_FETCH_VRG, 60);
                    } else {
                        VRG vrg = (VRG) result;
                        if (vrg.electrodeDrop && vrg.timeStamp > 180879360) {
                            mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 3000);
                        }
                        if (!mGotState) {
                            mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 1000);
                        }
                    }
                    break;

                }
                case QUERRY_MACHINE_STATE:
                    Log.v("", "FECTH_LATEST_VRG status = " + status + ", background =" + mInBackground);
                    if (status == 0) {
                        MachineState machineState = (MachineState) result;
                        int time = machineState.startTime;
                        long m;
                        if (sRealtimeMode) {
                            m = EcgTimeUtil.timeStampToMillis(machineState.filterTimeStamp);
                        } else {
                            long sDate = EcgCodec.toDate(time).getTime();
                            m = System.currentTimeMillis() - sDate;
                        }
                        long rm = EcgTimeUtil.timeStampToMillis(machineState.timeStamp);

                        mLogReporter.logMonitor("[monitoring vr return] mFirstMeasure = " + mFirstMeasure + ", date=" + EcgCodec.toDate(time) + ", gap=" + (m - rm));
                        // The first machine state re-anchors the timeline, so the current index
                        // equals the recorder's elapsed seconds. changeState then announces this
                        // state again to the listeners.
                        if (mFirstMeasure) {
                            mFirstMeasure = false;
                            sMeasureStartMillis = System.currentTimeMillis() - rm;
                            changeState(this);
                        }
                        Log.v("", "[monitoring vr return] gap = " + (m - rm) + " date=" + EcgCodec.toDate(time));
                        mRetryCount = 0;
                        mLastRecord = machineState.currentRecord;
                        mGotState = true;
                    } else {
                        if (mStopPending) {
                            MeasureState what = new QueryState();
                            switchTo(what);
                            what.onOpen();
                        }
                    }
                    break;

                case QUERRY_HR: {
                    // A heart-rate reply re-arms the fetch schedule.
                    scheduleFetch();
                    break;
                }
                case 241:
                case APP_SOCKET_ERROR:
                case 245:
                    MeasureState state = new DisconnectedState();
                    switchTo(state);
                    state.onOpen();
                    break;
            }
        }

        @Override
        public void tick() {
        }

        @Override
        public String getStateName() {
            return "foreground monitor";
        }
    }


    /**
     * Monitoring while the app is in the background. Only stop, close and link errors are handled;
     * every other reply is ignored.
     */
    class BackgroundMonitorState extends MeasureState {
        private int mTickCount = 0;

        BackgroundMonitorState() {
        }

        @Override
        public void cancelMeasure() {
            Log.i("", "[monitor stop] cancelMeasure in BackgroundMonitorState state");
            stopMonitorCommand();
            switchTo(new QueryState());
        }

        @Override
        public void onClose() {
            sendDisconnect();
            switchTo(new IdleState());
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            switch (code) {
                case 241:
                case APP_SOCKET_ERROR:
                case 245:
                    MeasureState state = new DisconnectedState();
                    switchTo(state);
                    state.onOpen();
                    break;
            }
        }

        @Override
        public void tick() {
            // In non-realtime mode a VRG is fetched 60 s after each tick, and a battery query is
            // also queued when mTickCount is a multiple of five.
            if (!sRealtimeMode) {
                mHandler.removeMessages(EVENT_FETCH_VRG);
                mHandler.sendEmptyMessageDelayed(EVENT_FETCH_VRG, 60000);
                if (mTickCount % 5 == 0) {
                    mHandler.sendEmptyMessageDelayed(EVENT_QUERY_BATTERY, 1000);
                }
            }
            Log.v("", "BackgroundMonitorState");
        }

        @Override
        public String getStateName() {
            return "background monitor";
        }
    }

    /**
     * Runs queries during a live measure using QueryState's query methods. It returns to
     * ForegroundMonitorState when an abstract or an ECG detail finishes, or when a query is
     * cancelled with type 0 or above.
     */
    class MonitorQueryState extends QueryState {

        MonitorQueryState() {
        }

        @Override
        public int monitorStart() {
            mLogReporter.logMonitor("[monitor start] in monitor state. No action fired.");
            return 0;
        }

        @Override
        public void cancelMeasure() {
            mLogReporter.logMonitor("[monitor stop] cancelMeasure in MonitorQueryState state");
            // Unlike ForegroundMonitorState, this moves to QueryState at once, without waiting for
            // the device's QUERRY_END.
            stopMonitorCommand();
            switchTo(new QueryState());
        }

        private int mTickCount = 0;

        @Override
        public void tick() {
            // While no query runs, the next VRG is aligned to the next second boundary. For a
            // start of 10000 and now 15400 the index is 5 and the wait is 6000 + 10000 - 15400 =
            // 600 ms. A battery query goes out every 300 ticks.
            if (!sRealtimeMode) {
                mHandler.removeMessages(EVENT_FETCH_VRG);
                if (!isQueryActive()) {
                    int currentIndex = (int) ((System.currentTimeMillis() - sMeasureStartMillis) / 1000f);
                    long currentTime = System.currentTimeMillis();
                    long delta_time = (currentIndex + 1) * 1000 + sMeasureStartMillis - currentTime;
                    mHandler.removeMessages(EVENT_FETCH_VRG);
                    mHandler.sendEmptyMessageDelayed(EVENT_FETCH_VRG, delta_time);
                }
                if (mTickCount++ % 300 == 0) {
                    mHandler.sendEmptyMessageDelayed(EVENT_QUERY_BATTERY, 1000);
                }
            }
        }

        @Override
        public String getStateName() {
            return "monitor & query state";
        }

        @Override
        public void onQueryCancelled(int type) {
            // QueryState's handling runs first; then a type of -1 only ends the record and stays
            // here, and any type from 0 up returns to foreground monitoring.
            super.onQueryCancelled(type);
            if (type >= 0) {
                switchTo(new ForegroundMonitorState());
            }
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            Log.v("", "[monitor query] receive end result for cmd=" + code);
            switch (code) {
                case MEASURE_COMMAND_CODE_ABSTRACT:
                    switchTo(new ForegroundMonitorState());
                    Log.v("", "[monitor query] to [ForegroundMonitorState]");
                    break;
                case MEASURE_COMMAND_CODE_ECG:
                    switchTo(new ForegroundMonitorState());
                    Log.v("", "[monitor query] to [ForegroundMonitorState]");
                    break;
            }
            super.handleResult(code, status, result);
        }

    }

    /**
     * Record browsing while no measure runs. mQueryMode is 0 when idle, 1 for the list, 2 for an
     * abstract, 4 for heart rates and 5 for a detail. A nonzero mode stops tick from polling, and
     * code 300 clears it. mQueryPending marks a close that waits for END_RECORD.
     */
    class QueryState extends MeasureState {
        private int mQueryMode = 0;
        private boolean mQueryPending = false;

        QueryState() {
        }

        @Override
        public int monitorStart() {
            Log.i("", "[monitor start] in unmonitor state");
            mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
            mQueryMode = 0;
            sendStatus(0);
            stopRecord();
            prepare();
            int ret = monitorTime();
            if (ret == 0) {
                switchTo(new ForegroundMonitorState());
            }
            return ret;
        }

        @Override
        public void onQueryList() {
            stopRecord();
            Log.i("", "[monitored] query record list send");
            mRecordQueryCount++;
            mRecordSucceeded = true;
            mQueryMode = 1;
            sendTimedRequest(QUERRY_RECORD, EcgCodec.encode((short) 0), 0);
            mMaxRecordId = 0;
        }


        @Override
        public void onOpenRecord(int recordId) {
            Log.e("", "query openRecord+");
            //文件已经打开情况下不再打开
            if (mCurrentRecordId == recordId) {
                Log.e("", "query mCurrentRecordId =" + mCurrentRecordId + ",recordId=" + recordId);
                return;
            }
            Log.e("", "query openRecord1");
            if (mCurrentRecordId != recordId) {
                Log.e("", "openRecord 1->closeRecord");
                stopRecord();
            }

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.e("", "query openRecord2");
            mQueryMode = 0;
            sendRequest(OPEN_RECORD, EcgCodec.encode((short) recordId));

            mCurrentRecordId = recordId;
            Log.e("", "query openRecord-");
        }

        @Override
        public void onQueryAbstract(final int queryRecordId) {
            mQueryMode = 2;
            // Runs 100 ms later on the main looper. A record other than 0 that is not open yet is
            // opened after a 1600 ms sleep on that thread. The event query then starts the chain:
            // event end, then heart rates, then ABSTRACT.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.v("", "queryRecordId =" + queryRecordId + ",mCurrentRecordId=" + mCurrentRecordId);
                    if (queryRecordId != 0 && mCurrentRecordId != queryRecordId) {
                        try {
                            Thread.sleep(1600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        onOpenRecord(queryRecordId);
                    }
                    sendTimedRequest(QUERRY_EVENT, EcgCodec.encode(0), 0);

                    String prefix;
                    if (getStateCode() == STATE_MONITORING) {
                        prefix = "";
                    } else {
                        prefix = "";
                    }
                    detailQueryStartMillis = System.currentTimeMillis();
                    mEventSucceeded = true;
                    mEventQueryCount++;
                    mLogReporter.logReport("[monitor" + prefix + " event] start");
                }
            }, 100);
        }


        @Override
        public void onQueryDetail(int type, int startTime) {
            Log.v("", "queryDetail " + type + "for record" + mCurrentRecordId);
            // Needs a live measure (0) or an open record.
            if (mCurrentRecordId < 0) {
                return;
            }
            if (type == QUERRY_DETAIL) {
                mQueryMode = 5;
                // Rounds down to a multiple of 120, or of 160 without short slices: with short
                // slices, 1000 becomes 1000 - 40 = 960.
                startTime = startTime - startTime % (EcgSettings.shortSlices ? (30 * 4) : (40 * 4));
                int timeStamp = EcgTimeUtil.millisToTimeStamp((long) startTime);
                sendTimedRequest(QUERRY_DETAIL, EcgCodec.encode(timeStamp), startTime + 31 * 1000);
            } else if (type == QUERRY_HR) {
                // startTime counts minutes here: 2 becomes 120000 ms, and the deadline lies 9
                // minutes later, at 660000. The payload's fourth byte is set to 0x01.
                int time = startTime * 60 * 1000;
                mQueryMode = 4;
                byte[] data = EcgCodec.encode(EcgTimeUtil.millisToTimeStamp((long) time));
                data[3] = 0x01;
                sendTimedRequest(QUERRY_HR, data, 9 * 60 * 1000 + time);
                Log.v("", "queryDetail fetch = " + EcgCodec.toHexString(data));
            } else if (type == QUERRY_RR) {
                byte[] data = EcgCodec.encode(EcgTimeUtil.millisToTimeStamp((long) startTime));
                // An RR request is plain: no end message follows and the query mode is left
                // unchanged.
                sendRequest(QUERRY_RR, data);
            }

            String prefix;
            if (getStateCode() == STATE_MONITORING) {
                prefix = "";
            } else {
                prefix = "";
            }

            switch (type) {
                case QUERRY_DETAIL:
                    ecgQueryStartMillis = System.currentTimeMillis();
                    mEcgQueryCount++;
                    mEcgSucceeded = true;
                    mLogReporter.logReport("[monitor" + prefix + " ecg] start");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onQueryCancelled(int type) {
            mQueryMode = 0;
            if (type > 0) {
                sendStatus(type);
            } else if (type == 0) {
                sendStatus(type);
            } else if (type == -1) {
                stopRecord();
            }
        }

        @Override
        public void onClose() {
            sendStatus(0);
            if (mCurrentRecordId > 0) {
                stopRecord();
                mQueryPending = true;
            } else {
                sendDisconnect();
                switchTo(new IdleState());
            }
        }

        @Override
        public void tick() {
            mHandler.removeMessages(EVENT_FETCH_VRG);
            if (!isQueryActive()) {
                mHandler.removeMessages(EVENT_DELAY_FETCH_LATEST_FILE_INFO);
                mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 3000);
            }
        }

        @Override
        public String getStateName() {
            return "query state";
        }

        protected boolean isQueryActive() {
            return mQueryMode != QUERY_MODE_NONE;
        }

        @Override
        public void handleResult(int code, int status, Object result) {
            switch (code) {
                case QUERRY_RECORD:
                    // Raises mMaxRecordId from each record in the list.
                    Record[] array = (Record[]) result;
                    for (Record r : array) {
                        if (r.deviceRecordId > mMaxRecordId) {
                            mMaxRecordId = r.getRecordId();
                        }
                    }
                    break;
                case MEASURE_COMMAND_CODE_EVENT:
                    // the abstract of a record goes on with its heart rates once its events are in
                    onQueryDetail(QUERRY_HR, 0);
                    break;
                case END_RECORD:
                    // the device is closed once the open record has been ended
                    if (mQueryPending) {
                        sendDisconnect();
                        switchTo(new IdleState());
                        mQueryPending = false;
                    }
                    break;
                case 241:
                case APP_SOCKET_ERROR:
                case 245: {
                    MeasureState state = new DisconnectedState();
                    switchTo(state);
                    state.onOpen();
                    break;
                }
                case 300:
                    // The posted timeout runs tick, which can now poll again because the mode is
                    // clear.
                    mQueryMode = QUERY_MODE_NONE;
                    mHandler.sendEmptyMessageDelayed(EVENT_TIME_OUT, 100);
                    break;
            }
        }

        private void sleepMillis(int ms) {
            try {
                Thread.sleep(ms);
            } catch (Exception e) {
            }
        }

        private void stopRecord() {
            // onQueryCancelled is called virtually, so in MonitorQueryState this also returns to
            // ForegroundMonitorState. The 200 ms sleep follows the END_RECORD request before the
            // caller sends anything more.
            if (mCurrentRecordId > 0) {
                onQueryCancelled(0);
                sendRequest(END_RECORD, EcgCodec.encode((short) mCurrentRecordId));
                mCurrentRecordId = -1;

                sleepMillis(200);
            }
        }
    }

    static final int QUERY_MODE_NONE = 0;
    /**
     * These end codes start at 0x500, above every command code, so a state's handleResult can
     * switch on both kinds.
     */
    static final int MEASURE_COMMAND_CODE_RECORD = 0x500;
    static final int MEASURE_COMMAND_CODE_EVENT = 0x501;
    static final int MEASURE_COMMAND_CODE_ABSTRACT = 0x502;
    static final int MEASURE_COMMAND_CODE_EVENT_DETAIL = 0x503;
    static final int MEASURE_COMMAND_CODE_ECG = 0x504;

    /**
     * Runs on the main looper and carries every timer of the state machine. After each message it
     * calls the tick of whichever state is current once the case has run, so every handled message
     * lets that state re-arm its timers.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case EVENT_CONNECT:
                    requestConnect();
                    break;
                case EVENT_DELAY_FETCH_LATEST_FILE_INFO:
                    requestLatestState();
                    // In realtime mode the poll reposts itself every 30 s.
                    if (sRealtimeMode) {
                        mHandler.sendEmptyMessageDelayed(EVENT_DELAY_FETCH_LATEST_FILE_INFO, 30000);
                    }
                    break;

                case EVENT_FETCH_VRG: {
                    Log.i("", "[monitor] start fetch vrg");
                    // The realtime request asks with a zero payload and an 800 ms deadline, and
                    // queues no further fetch here.
                    if (sRealtimeMode) {
                        sendTimedRequest(
                                QUERRY_VRG,
                                EcgCodec.encode(0),
                                System.currentTimeMillis() + 800);
                        mLogReporter.logMonitor("\n==VRG start Fetch==\n");
                        break;
                    }
                    // The extra 200 ms rounds an index just short of its boundary up: 4850 ms
                    // elapsed gives 5050 / 1000, so index 5. While a timeline is set, indexes 0 to
                    // 3 are not requested, but the next fetch is still queued for the next
                    // boundary.
                    mVrgIndex = (int) (((System.currentTimeMillis() - sMeasureStartMillis) + 200) / 1000.0);
                    int currentTime = EcgTimeUtil.millisToTimeStamp(mVrgIndex * 1000L);
                    if (sMeasureStartMillis == 0 || mVrgIndex > 3)
                        sendTimedRequest(
                                QUERRY_VRG,
                                EcgCodec.encode(currentTime),
                                System.currentTimeMillis() + 800);
                    long delay = computeDelay(mVrgIndex);
                    sendEmptyMessageDelayed(EVENT_FETCH_VRG, delay);
                    if (sMeasureStartMillis != 0 && mVrgIndex > 3) {
                        // A requested slot is marked 1 only if it is still 0, so an answered slot
                        // (2) stays answered.
                        if (mHitMap[mVrgIndex] == 0) {
                            mHitMap[mVrgIndex] = 1;
                        }
                        mSendCount++;
                        float rate = getHitRate();
                        Log.i("", "[monitoring vrg] send index = " + mVrgIndex + ", hit ratio = " + rate + "" + delay + "");
                        mLogReporter.logMonitor("start index = " + mVrgIndex + "" + mSendCount + "" + mResultCount);
                    }
                    break;

                }
                case EVENT_QUERY_BATTERY:
                    sendCommand(ECG_DEVICE_QUERRY_BUTTERY);
                    break;
                case EVENT_SET_FILTER:
                    setFilterMode(sFilterMode);
                    break;
                case EVENT_SCHEDULE_DETAIL:
                    int type = msg.arg1;
                    int time = msg.arg2;
                    queryDetail(type, time);
                    break;
            }
            mState.tick();
        }
    };

}
