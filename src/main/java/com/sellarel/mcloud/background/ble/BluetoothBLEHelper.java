/*
 * Runs Bluetooth LE scanning and GATT connections for many kinds of measuring devices through one
 * helper, and reports progress to the caller as Messages on the caller's Handler. search asks
 * initType for the characteristic UUIDs of the chosen type, scans for SCAN_PERIOD and records the
 * addresses of matching devices in the static mAddrList; open accepts only an address from that
 * list and calls connect. connect opens GATT and blocks for up to CONNECT_PERIOD while the
 * callbacks move through mHandler: link up, service discovery, then discoverServices.
 * discoverServices finds the reader and writer characteristics, wraps them in the input and output
 * streams and wakes the waiting caller. Received values are pushed into the input stream from the
 * GATT callbacks, and write completions wake the output stream. init must run before search, since
 * without it mBluetoothAdapter stays null and search fails.
 */
package com.sellarel.mcloud.background.ble;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.ecg.EcgLogReporter;
import com.sellarel.mcloud.background.util.BluetoothUtils;
import com.sellarel.mcloud.background.util.IOUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 只用来处理蓝牙扫描和连接问题，所有设备使用同一Helper
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBLEHelper implements IChannel, IDiscovery {

    private static final String TAG = "BluetoothBLEHelper";
    /**
     * BDE_SPP_SERVICE_TX and BDE_SPP_SERVICE_RX hold the same UUID, so with these a single
     * characteristic becomes both reader and writer in discoverServices. The same holds for the
     * _NEW pair and the GLU pair below.
     */
    public static String BDE_SPP_SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_TX = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_RX = "0000ffb2-0000-1000-8000-00805f9b34fb";
    public static String BED_SPP_SERVICE_CON = "";
    /**
     * Client characteristic configuration descriptor, written in discoverServices to switch on
     * notifications or indications for the reader. UUID strings in this class are compared with
     * UUID.toString(), which gives lower-case hex, so they must stay lower case to match.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    public static String BDE_SPP_SERVICE_TX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";
    public static String BDE_SPP_SERVICE_RX_NEW = "0000fff6-0000-1000-8000-00805f9b34fb";

    public static String GLU_BLE_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String GLU_BLE_SERVICE_RX = "0000fff1-0000-1000-8000-00805f9b34fb";


    public static String SULONG_SPP_SERVICE = "0000fc00-0000-1000-8000-00805f9b34fb";
    public static String SULONG_SPP_SERVICE_TX = "00013165-6e6f-7a64-654d-676e6f6c7553";
    public static String SULONG_SPP_SERVICE_RX = "00023165-6e6f-7a64-654d-676e6f6c7553";
    public static String SULONG_SPP_SERVICE_CON = "0000fca2-0000-1000-8000-00805f9b34fb";
    /**
     * Written as is to the Service_CON characteristic by handler message 1, for the types whose
     * initType case sets Service_CONFIG_STR.
     */
    public static byte[] SULONG_CONFIG_BYTE = new byte[]{(byte) 0x96, (byte) 0xad, (byte) 0x7b, (byte) 0x4c,
            (byte) 0x0f, (byte) 0x01, (byte) 0x05, (byte) 0x00, (byte) 0x05, (byte) 0x00, (byte) 0x00, (byte) 0x00,
            (byte) 0x00,
            (byte) 0x00, (byte) 0x68};
    public static String LEFU_SPP_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String LEFU_SPP_SERVICE_TX = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static String LEFU_SPP_SERVICE_RX = "0000fff4-0000-1000-8000-00805f9b34fb";
    /**
     * Reader UUID for ELECTRONIC_SCALE, the only type that sets mbIndicating and so asks for
     * indications instead of notifications.
     */
    public static String LEFU_SPP_SERVICE_RX2 = "00002a9c-0000-1000-8000-00805f9b34fb";
    public static final UUID MD_ECG_BDE = UUID.fromString("922B2219-43AA-44ED-8662-ADD206969907");
    public static final UUID MD_OXGEN_XXX = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_31 = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_32 = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_33 = UUID.fromString("00002a05-0000-1000-8000-00805f9b34fb");
    public static final UUID MD_ECG_34 = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");

    public static String NORDIC_SPP_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    public static String NORDIC_SPP_SERVICE_TX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    public static String NORDIC_SPP_SERVICE_RX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";

    /**
     * Values for mConnectionState. On a disconnect, the GATT callback uses the current value to
     * decide which message, if any, to send.
     */
    public static final int STATE_NONE = 0; // we're doing nothing
    public static final int STATE_FOUND = 1;
    public static final int STATE_CONNECTING = 2; // now initiating an
    // outgoing connection
    public static final int STATE_CONNECTED = 3; // now connected to a
    // remote device
    public static final String MD_CLOUD_O = "F431148A-C317-496F-9F72-61AF37F530C8";
    /**
     * Length of a scan window in milliseconds. Handler message 0 fires after this time and ends
     * the scan.
     */
    private static final long SCAN_PERIOD = 5000;// 共用时间标准为5000
    /**
     * Longest time in milliseconds that connect blocks while it waits for discoverServices to
     * build the streams.
     */
    private static final int CONNECT_PERIOD = 8000;
    /**
     * Handler message code for the adapter-enable check that init posts. That check repeats until
     * the adapter is on, then runs a search that was deferred.
     */
    private static final int ENABLE_WIFI = 1024;
    /**
     * Static, so all helper instances share it. Each search clears it. onLeScan appends one entry
     * per matching advertisement, so an address can appear many times. open connects only to
     * addresses found in it.
     */
    private static ArrayList<String> mAddrList = new ArrayList<String>();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothBLEInputStream mInputStream = null;
    private BluetoothBLEOutputStream mOutputStream = null;
    /**
     * Set when a matching device is seen during the current scan. The scan timeout uses it to
     * choose between its two result messages.
     */
    private boolean mFound = false;
    /**
     * Holds one of the STATE_ constants. search and init set it to STATE_NONE, onLeScan to
     * STATE_FOUND, connect to STATE_CONNECTING, and the GATT callback to STATE_CONNECTED, or back
     * to STATE_NONE on a disconnect from mAddr.
     */
    private int mConnectionState = STATE_NONE;

    /**
     * UUID strings chosen by initType. Service_RX picks the reader, Service_TX the writer, and
     * Service_CON the configuration characteristic. A null value matches no characteristic.
     */
    private String Service_Id = null;
    private String Service_TX = null;
    private String Service_RX = null;
    private String Service_CON = null;
    private byte[] Service_CONFIG_STR = null;
    private String[] mTypes;
    /**
     * True makes discoverServices write the indication value into the reader's descriptor;
     * otherwise it writes the notification value.
     */
    private boolean mbIndicating = false;
    private int[] mDeviceTypes;
    /**
     * True from init's enable() call until the first ENABLE_WIFI check runs. During that time
     * scanLeDevice only records the request.
     */
    private boolean mbEnabling = false;
    /**
     * Search request saved while enabling. The ENABLE_WIFI check starts it once the adapter
     * reports enabled.
     */
    private boolean mbPendingSearch = false;

    /**
     * Set by any advertisement during a scan, even one from an unnamed device. It becomes arg2 of
     * the scan failure message, so the caller can tell "nothing heard" from "nothing matched".
     */
    private boolean mbSearched = false;
    /**
     * Set when discoverServices starts. connect uses it to tell whether characteristic lookup ran
     * before the wait ended.
     */
    private boolean mbCharactered = false;
    private BluetoothGattCharacteristic mWriter;
    private BluetoothGattCharacteristic mReader;
    private BluetoothGattCharacteristic mConfig;
    /**
     * The one open GATT client. closeGatt disconnects it, closes it and sets it to null. connect
     * calls closeGatt before opening a new one.
     */
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Running count of completed writes on Service_TX. It is only ever incremented, so it
        // keeps counting across connections.
        private int mIndex = 0;

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            EcgLogReporter.getInstance();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.d(TAG, "BLE connected, dev addr= " + address);
                mConnectionState = STATE_CONNECTED;
                // Clearing both characteristics makes discoverServices find them again on this
                // link before it builds any stream.
                mWriter = null;
                mReader = null;
                mHandler.sendEmptyMessageDelayed(2, 500);// 建立连接后等待延时500毫秒后执行mHandler.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The GATT object is closed on every disconnect, before the address check below.
                closeGatt();
                Log.e(TAG, "BLE disconnected!" + address + "state = " + status + ",new state =" + newState +
                        ", connect state =" + mConnectionState + "mAddr=" + mAddr);
                // Only the device last given to connect is reported. Disconnects from other
                // addresses just close the GATT.
                if (mAddr.equals(address)) {
                    switch (mConnectionState) {
                        // In these states nothing is reported, and the resets below are skipped.
                        case STATE_NONE:
                        case STATE_FOUND:
                            return;
                        case STATE_CONNECTING:
                            // Packs the parent type into the low 16 bits and the device type into
                            // the high bits. For parent type 2 and device type 7: 2 | (7 << 16) =
                            // 458754. The waiting connect call is not woken here; it sends its own
                            // result when its wait ends.
                            Message msg = mContextHandler.obtainMessage();
                            msg.what = 1013;
                            msg.arg1 = BFactory.getParentType(mDeviceType) |
                                    (mDeviceType << 16);
                            msg.arg2 = 0;
                            msg.obj = gatt.getDevice().getAddress();
                            mContextHandler.sendMessage(msg);
                            break;
                        case STATE_CONNECTED:
                            msg = mContextHandler.obtainMessage();
                            msg.what = 1014;
                            msg.arg1 = BFactory.getParentType(mDeviceType) |
                                    (mDeviceType << 16);
                            msg.arg2 = 0;
                            msg.obj = gatt.getDevice().getAddress();
                            mContextHandler.sendMessage(msg);
                            break;
                        default:
                            break;
                    }
                    // Drops the streams, so getInputStream and getOutputStream return null until a
                    // new connect builds them.
                    mConnectionState = STATE_NONE;
                    mWriter = null;
                    mReader = null;
                    mInputStream = null;
                    mOutputStream = null;
                }
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            System.out.println("0the characteristic is: onServicesDiscovered" + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                System.out.println("1 the characteristic is: onServicesDiscovered" + status);
                // Waits 1000 ms and then runs discoverServices on mHandler's thread through
                // message 4. On a failure status nothing is posted, and connect waits out
                // CONNECT_PERIOD.
                mHandler.sendEmptyMessageDelayed(4, 1000);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.d(TAG, "recv = onCharacteristicRead status = " + status);
            // Read results on the reader UUID are pushed into the input stream, the same path that
            // notifications take.
            if ((status == BluetoothGatt.GATT_SUCCESS) && Service_RX.equals(characteristic.getUuid().toString())) {
                byte[] data = characteristic.getValue();
                Log.d(TAG, "recv =" + IOUtils.bytesToHexString(data));
                mInputStream.injectData(data);
            }
        }

        @Override
        // 生命体征输入
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notified or indicated values arrive here. Only the Service_RX characteristic feeds
            // the input stream; other characteristics are ignored.
            if (Service_RX.equals(characteristic.getUuid().toString())) {
                byte[] data = characteristic.getValue();
                Log.d(TAG, "recv =" + IOUtils.bytesToHexString(data));
                mInputStream.injectData(data);
            }
        }

        @Override
        // 生理参数输出
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Runs when a write finishes. Only writes on Service_TX count, and only while an
            // output stream exists.
            if (mOutputStream != null) {
                if (Service_TX != null) {
                    if (characteristic.getUuid().toString().equals(Service_TX)) {
                        synchronized (mOutputStream) {
                            // Passes the new count to the stream. If the stream reports that a
                            // writer is waiting for that count, notify wakes the thread blocked on
                            // the stream's monitor. For example, the third completed write passes
                            // 3.
                            if (mOutputStream.isWaiting(++mIndex)) {
                                mOutputStream.notify();
                            }
                            Log.d("Service", "notify content index =" + mIndex + "; statue=" + status);
                        }
                    }
                }
            }
        }
    };

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {

            // Marked before the name check, so any advertisement counts as "heard".
            mbSearched = true;
            if ((device != null) && (device.getName() != null)) {
                Log.v(TAG, "dev name =" + device.getName());
                String name = device.getName();
                device.getBluetoothClass();
                // 为兼容某些土豪设备对于Class的修改，需要通过对设备名进行亲自匹配
                int nType = BFactory.getChildType(BFactory.getDeviceEnum(mDeviceType), name);
                // A positive child type means the advertised name matches the family of the device
                // type being searched. Names that do not match are ignored.
                if (nType > 0) {
                    // Besides the Handler message, an intent is broadcast through mContext with
                    // the BluetoothDevice as extra "DEVICE". This is why init(Context) must have
                    // supplied a context.
                    Intent intentFound = new Intent("ACTION_FOUND_DEVICE");
                    intentFound.putExtra("DEVICE", device);
                    mContext.sendBroadcast(intentFound);
                    synchronized (mAddrList) {
                        // Records the address so open will accept it later. The same device
                        // advertising again adds it again.
                        mAddrList.add(device.getAddress());
                    }
                    Message msg = mContextHandler.obtainMessage();
                    msg.what = 12288;
                    // Device type in the low 16 bits, matched child type in the high bits. For
                    // device type 5 and child 3: 5 | (3 << 16) = 196613. arg2 carries the RSSI,
                    // and obj carries "name|address".
                    msg.arg1 = mDeviceType | (nType << 16);
                    msg.arg2 = rssi;
                    msg.obj = device.getName() + "|" + device.getAddress();
                    mContextHandler.sendMessage(msg);
                    Log.v(TAG, "send time in Ble=" + System.currentTimeMillis());
                    mFound = true;
                    mConnectionState = STATE_FOUND;
                }
            }
        }
    };

    private Context mContext;

    /**
     * Only stores the Handler that receives every report. The context and adapter come later, from
     * init(Context).
     */
    public BluetoothBLEHelper(Handler contextHandler) {
        mContextHandler = contextHandler;
    }

    private Handler mContextHandler;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * creates this helper. All delayed steps (scan timeout, discovery, configuration write, close,
     * enable checks) run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Acts only if the scan is still on. cancel or connect stops the scan and
                    // removes this message first.
                    if (BluetoothBLEHelper.this.mScanning) {
                        scanLeDevice(false);
                        if (!mFound) {
                            Message msgFailed = mContextHandler.obtainMessage();
                            msgFailed.arg1 = BluetoothBLEHelper.this.mDeviceType | (BFactory.getChild(mDeviceType) << 16);
                            // 1 if any advertisement was heard during the window, 0 if none was.
                            msgFailed.arg2 = mbSearched ? 1 : 0;
                            msgFailed.what = 12289;
                            mContextHandler.sendMessage(msgFailed);
                        } else {
                            Message msgFailed = mContextHandler.obtainMessage();
                            msgFailed.arg1 = BluetoothBLEHelper.this.mDeviceType |
                                    (BFactory.getChild(mDeviceType) << 16);
                            msgFailed.what = 12290;
                            mContextHandler.sendMessage(msgFailed);
                        }
                    }
                    break;
                case 1:
                    // Sent 600 ms after discoverServices finds Service_CON. It writes the
                    // configuration bytes for types that define them.
                    if ((mConfig != null) && (Service_CONFIG_STR != null)) {
                        mConfig.setValue(Service_CONFIG_STR);
                        mBluetoothGatt.writeCharacteristic(mConfig);
                        Log.v(TAG, "configure 9600");
                    }
                    break;
                case 2:
                    if (mBluetoothGatt != null) {
                        // Step two of the connection sequence, posted 500 ms after the link comes
                        // up.
                        mBluetoothGatt.discoverServices();
                    }
                    break;
                case 3:
                    // Posted by disconnect. It also sleeps 200 ms on mHandler's thread, which
                    // holds back every other message for that time.
                    closeGatt();
                    delay(200);
                    break;
                case 4:
                    discoverServices();
                    break;
                case ENABLE_WIFI:
                    // Only the first check after init starts the system dialog that asks the user
                    // to enable Bluetooth. Clearing mbEnabling here means later scanLeDevice calls
                    // are no longer deferred.
                    boolean firstCheck = mbEnabling;
                    mbEnabling = false;
                    if (!mBluetoothAdapter.isEnabled()) {
                        // The user is asked once; later checks only wait for the adapter.
                        if (firstCheck) {
                            Intent intentEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            intentEnable.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intentEnable);
                        }
                        // 尝试重新启动
                        mHandler.sendEmptyMessageDelayed(ENABLE_WIFI, 5000);
                    } else {
                        // A search deferred during enabling starts as soon as the adapter is on.
                        if (mbPendingSearch) {
                            mbPendingSearch = false;
                            scanLeDevice(true);
                        }
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private boolean mScanning;

    /**
     * Sets the characteristic UUIDs and indication mode for a type. mbIndicating is reset first,
     * so only ELECTRONIC_SCALE turns it on. A field that a case does not assign keeps its value
     * from the earlier call; for example, BODAY_FAT leaves Service_CON and Service_CONFIG_STR as
     * they were.
     */
    private void initType(DeviceType type) {
        mbIndicating = false;
        switch (type) {
            case BLOOD_PRESSURE:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case HOLTER:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            case URINE_ANALYSIS:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            case BASE_TEMPERATURE:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = SULONG_SPP_SERVICE_TX;
                Service_RX = SULONG_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case BODAY_FAT:
                Service_Id = LEFU_SPP_SERVICE;
                Service_TX = LEFU_SPP_SERVICE_TX;
                Service_RX = LEFU_SPP_SERVICE_RX;
                break;
            case BLOOD_PRESSURE_TWO:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case BLOOD_PRESSURE_ARM:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case BLOOD_PRESSURE_ALL:
                mTypes = new String[2];
                mTypes[0] = "mCloud-P";
                mTypes[1] = "mCloud-P4";
                mDeviceTypes = new int[2];
                mDeviceTypes[0] = 1;
                mDeviceTypes[1] = 12;
                break;
            case ELECTRONIC_SCALE:
                Service_Id = LEFU_SPP_SERVICE;
                Service_TX = LEFU_SPP_SERVICE_TX;
                Service_RX = LEFU_SPP_SERVICE_RX2;
                mbIndicating = true;
                break;
            case BLE_FETAL_HEART:
                Service_TX = NORDIC_SPP_SERVICE_TX;
                Service_RX = NORDIC_SPP_SERVICE_RX;
                break;

            case BLOOD_OXYGEN_TWO:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX_NEW;
                Service_RX = BDE_SPP_SERVICE_RX_NEW;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case OTC_GLU:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = GLU_BLE_SERVICE_TX;
                Service_RX = GLU_BLE_SERVICE_RX;
                break;

            case OXYGEN_RING:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case SJM:
                Service_Id = SULONG_SPP_SERVICE;
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = SULONG_SPP_SERVICE_CON;
                Service_CONFIG_STR = SULONG_CONFIG_BYTE;
                break;
            case HOLTER2:
                Service_TX = BDE_SPP_SERVICE_TX;
                Service_RX = BDE_SPP_SERVICE_RX;
                Service_CON = null;
                Service_CONFIG_STR = null;
                break;
            default:
                break;
        }
    }

    /**
     * Stores the context and runs the adapter setup. It returns 0 even when setup fails or
     * Bluetooth is still being enabled.
     */
    @Override
    public int init(Context context) {
        mContext = context;
        init();
        return 0;
    }

    @Override
    public int uninit(Context context) {
        return 0;
    }

    @Override
    public int cancel() {
        scanLeDevice(false);
        return 0;
    }

    /**
     * 搜索前回调SDK
     */
    @Override
    public int search(DeviceType type, String regex) {
        // Chooses the UUIDs, records the device type and clears the found-address list before
        // scanning. If init did not get an adapter, it sends message 1008 and returns -1 without
        // scanning.
        initType(type);
        BFactory.setLastSearchType(true);
        this.mDeviceType = BFactory.getDeviceNum(type);
        mConnectionState = STATE_NONE;
        synchronized (mAddrList) {
            mAddrList.clear();
        }
        Log.i(TAG, "search device and mAddrList.clear(), instance=" + this);
        int ret = 0;
        if (mBluetoothAdapter == null) {
            Message msgFailed = mContextHandler.obtainMessage();
            msgFailed.arg1 = mDeviceType | (BFactory.getChild(mDeviceType) << 16);
            msgFailed.what = 1008;
            mContextHandler.sendMessage(msgFailed);
            ret = -1;
        } else {
            scanLeDevice(true);
        }
        return ret;
    }

    @Override
    public int research(DeviceType type, String regex) {
        return 0;
    }

    @SuppressLint("InlinedApi")
    public boolean init() {
        // 使用此检查确定BLE是否支持在设备上
        if (mContext == null) {
            return false;
        }
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        // 初始化一个蓝牙适配器。对于API级别的JELLY_BEAN_MR2(> = 18),
        // 通过蓝牙管理器的adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // BLE检查设备的支持
        if (mBluetoothAdapter == null) {
            return false;
        }
        // 确保蓝牙启用。
        if (!mBluetoothAdapter.isEnabled()) {
            // enable() works in the background, so setup returns false and posts the ENABLE_WIFI
            // check 3000 ms later. A search requested meanwhile is queued by scanLeDevice.
            mBluetoothAdapter.enable();
            mbEnabling = true;
            mHandler.sendEmptyMessageDelayed(ENABLE_WIFI, 3000);
            return false;
        }
        // Reached only when the adapter is already enabled.
        mConnectionState = STATE_NONE;
        return true;
    }

    /**
     * Linear scan of the shared list under its lock. One equal entry is enough, so duplicate
     * entries do no harm.
     */
    private boolean isFound(String address) {
        synchronized (mAddrList) {
            for (String addr : mAddrList) {
                if (addr.equals(address)) {
                    return true;
                } else {
                    Log.v(TAG, "not found" + address + ", while found =" + addr);
                }
            }
            Log.v(TAG, "not found" + address + ", while found =" + mAddrList.size());
            return false;
        }
    }

    /**
     * Starts or stops an LE scan. It does nothing without an adapter, and only records the request
     * while Bluetooth is being enabled.
     */
    public void scanLeDevice(boolean enable) {
        Log.w(TAG, "scanLeDevice " + enable + " +");
        if (mBluetoothAdapter == null) {
            return;
        }

        // While enabling is in progress, a start records a pending search that the enable check
        // runs later, and a stop cancels it.
        if (mbEnabling) {
            mbPendingSearch = enable;
            return;
        }


        if (enable) {
            // Removing a pending timeout before posting a new one means restarting a scan gives a
            // full new SCAN_PERIOD window, not the remainder of the old one.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, SCAN_PERIOD);
            mScanning = true;
            mFound = false;
            mbSearched = false;
            Message msgFailed = mContextHandler.obtainMessage();
            msgFailed.what = 1002;
            msgFailed.arg1 = mDeviceType | (BFactory.getChild(mDeviceType) << 16);
            // obj carries the address of the last connect attempt, or null if there has been none.
            msgFailed.obj = mBluetoothDeviceAddress;
            mContextHandler.sendMessage(msgFailed);
            Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice + ");
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            Log.w(TAG, "mBluetoothAdapter startLeScan scanLeDevice - ");
        } else {
            Log.w(TAG, "mBluetoothAdapter xxx33 ");
            mScanning = false;
            // Removing the timeout keeps message 0 from reporting a scan result after an explicit
            // stop.
            mHandler.removeMessages(0);
            Log.w(TAG, "mBluetoothAdapter scanLeDevice + ");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Log.w(TAG, "mBluetoothAdapter scanLeDevice - ");
        }
        Log.w(TAG, "scanLeDevice " + enable + " -");
    }

    @Override
    public int open(DeviceType type, String addr) {
        initType(type);
        int ret = 0;
        if (!isFound(addr)) {
            Message msg = mContextHandler.obtainMessage();
            msg.what = 1013;
            // In this branch mDeviceType still holds the value from the last search or open,
            // because it is updated only in the else branch.
            msg.arg1 = BFactory.getParentType(mDeviceType) | (mDeviceType << 16);
            msg.obj = addr;
            mContextHandler.sendMessageDelayed(msg, 100);
            ret = -1;
        } else {
            this.mDeviceType = BFactory.getDeviceNum(type);
            // Blocks for up to CONNECT_PERIOD. It returns false only for a missing adapter or
            // address, or one that is not a MAC address; that case posts 1013. The method still
            // returns 0 then.
            if (!connect(addr)) {
                Message msg = mContextHandler.obtainMessage();
                msg.what = 1013;
                msg.arg1 = BFactory.getParentType(mDeviceType) | (mDeviceType << 16);
                msg.obj = mBluetoothDeviceAddress;
                mContextHandler.sendMessageDelayed(msg, 100);
            }
        }
        return ret;
    }

    @Override
    public int close() {
        disconnect();
        return 0;
    }

    /**
     * Address of the device being connected. The GATT callback compares disconnect reports against
     * it.
     */
    private String mAddr;

    /**
     * Opens GATT to a MAC address, then blocks the calling thread until discoverServices notifies
     * or CONNECT_PERIOD passes. The discovery steps run on mHandler, so this method must not be
     * called on mHandler's looper thread, or the wait always runs its full length.
     */
    public boolean connect(String mAddr) {
        Log.w(TAG, "connect to" + mAddr + " +");
        if ((mBluetoothAdapter == null) || (mAddr == null)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        if (BluetoothUtils.isMacAddr(mAddr)) {
            this.mAddr = mAddr;
            // Scanning stops before connecting, which also removes the pending scan timeout.
            scanLeDevice(false);

            Message msg = mContextHandler.obtainMessage();
            msg.what = 1011;
            msg.arg1 = BFactory.getParentType(mDeviceType) | (mDeviceType << 16);
            // obj is the address from the previous connect, because mBluetoothDeviceAddress is
            // updated only after connectGatt below.
            msg.obj = mBluetoothDeviceAddress;
            mContextHandler.sendMessage(msg);

            // 以前没有连接则，对地址进行分解，得到BLE设备地址
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddr);
            if (device == null) {
                Log.w(TAG, "Device not found.  Unable to connect.");
            }
            // We want to directly connect to the device, so we are setting
            // the
            // autoConnect
            // parameter to false.
            mInputStream = null;
            mOutputStream = null;
            // Closes any earlier GATT, so only one client is open at a time.
            closeGatt();
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
            Log.d(TAG, "Trying to create a new connection.");
            mBluetoothDeviceAddress = mAddr;
            mConnectionState = STATE_CONNECTING;
            // Cleared so that the result below can show whether characteristic lookup began during
            // this wait.
            mbCharactered = false;
            synchronized (this) {
                try {
                    // wait releases this monitor, which lets discoverServices, on mHandler's
                    // thread, enter its synchronized block and call notify once both streams
                    // exist.
                    this.wait(CONNECT_PERIOD);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            msg = mContextHandler.obtainMessage();
            Log.d(TAG, "new connection mInputStream=" + mInputStream);
            // 1012 only if both streams were built; otherwise 1013.
            msg.what = (mInputStream != null) && (mOutputStream != null) ? 1012
                    : 1013;
            msg.arg1 = BFactory.getParentType(mDeviceType) | (mDeviceType << 16);
            // 0 if lookup never started, 1 if it ran without building streams, and 2 if it built
            // them. For example, when the link drops before discovery, mbCharactered stays false
            // and arg2 is 0.
            msg.arg2 = mbCharactered ? (mInputStream == null && mOutputStream == null ? 1 : 2) : 0;
            msg.obj = mBluetoothDeviceAddress;
            mContextHandler.sendMessageDelayed(msg, 100);
            Log.w(TAG, "connect to" + mAddr + " -true");
            // Returns true for any MAC address, whatever the result. The outcome travels only in
            // the message above.
            return true;
        }

        return false;
    }

    /**
     * Only posts message 3 when a GATT exists. The close runs 100 ms later, on mHandler.
     */
    public void disconnect() {
        Log.w(TAG, "disconnect to" + mAddr + " +");
        if ((mBluetoothGatt != null) && (mHandler != null)) {
            mHandler.sendEmptyMessageDelayed(3, 100);
        }
        Log.w(TAG, "disconnect to" + mAddr + " -");
    }

    /**
     * Synchronized on the same monitor as connect's wait and discoverServices, so it cannot run
     * while characteristic lookup is in progress.
     */
    private synchronized void closeGatt() {
        Log.w(TAG, "closeGatt called *_*");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // 应该不需要
        if (this.mHandler != null) {
            // Removes any close request still queued, so a close that is already done is not
            // repeated.
            this.mHandler.removeMessages(3);
        }
    }

    @Override
    public InputStream getInputStream() {
        return this.mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return this.mOutputStream;
    }

    /**
     * 当前是否连接状态
     */
    public int getState() {
        // Returns one of the STATE_ constants above.
        return mConnectionState;
    }

    /**
     * Sleeps the calling thread. When called from message 3, that thread is mHandler's looper.
     */
    private void delay(int delay) {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isProbable(String name) {
        return false;
    }

    /**
     * Address of the last connect attempt, sent as obj in several messages.
     */
    private String mBluetoothDeviceAddress;
    /**
     * Number from BFactory.getDeviceNum for the current type. It is packed into arg1 of the
     * messages.
     */
    private int mDeviceType;

    /**
     * Runs on mHandler 1000 ms after successful service discovery. It walks every characteristic
     * of every service and compares its lower-case UUID string with the type's UUIDs. It builds
     * both streams and wakes connect once reader and writer are both known.
     */
    private void discoverServices() {
        synchronized (this) {
            if (mBluetoothGatt != null) {
                // 开始搜索功能
                mbCharactered = true;
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                Log.d(TAG, "2 the characteristic is: onServicesDiscovered" + gattServices.size());
                for (BluetoothGattService service : gattServices) {
                    List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
                    Log.d(TAG, "3 the characteristic is: onServicesDiscovered" + gattCharacteristics.size());
                    for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {// 设备上所有的Character都检查一次
                        // 假如对服务开放
                        // 有些蓝牙可能对两个Character都开放，所以需要分两次分开判断
                        String name = gattCharacteristic.getUuid().toString();
                        Log.d(TAG, "the characteristic is:" + name);
                        // The reader gets notifications enabled locally, and its configuration
                        // descriptor is written so the device starts sending.
                        if (name.equals(Service_RX)) {
                            this.mReader = gattCharacteristic;
                            mBluetoothGatt.setCharacteristicNotification(mReader, true);
                            BluetoothGattDescriptor descriptor = gattCharacteristic
                                    .getDescriptor(UUID.fromString(CLIENT_CHARACTERISTIC_CONFIG));
                            // Indication value only for ELECTRONIC_SCALE; notification value for
                            // all other types.
                            descriptor.setValue(mbIndicating ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            mBluetoothGatt.writeDescriptor(descriptor);
                            Log.d(TAG, "1 the help rd-wd is" + mReader + mWriter);
                            // Streams are built here only if the writer was already found in an
                            // earlier characteristic.
                            if (this.mWriter != null && mReader != null) {
                                Log.d(TAG, "1 the help rd-wd is" + mReader + mWriter);
                                if (this.mWriter != null && mReader != null) {
                                    Log.d(TAG, "found all characteristic ");
                                    mInputStream = new BluetoothBLEInputStream(mBluetoothGatt, mReader);
                                    Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
                                    mOutputStream = new BluetoothBLEOutputStream(mBluetoothGatt, this.mWriter);
                                    Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
                                    synchronized (this) {
                                        this.notify();
                                    }
                                }
                            }

                        }
                        // When TX and RX share a UUID, as with BDE_SPP_SERVICE_TX, the same
                        // characteristic was just taken as the reader above. This branch sets it
                        // as the writer and builds both streams in the same pass.
                        if (name.equals(Service_TX)) {
                            this.mWriter = gattCharacteristic;
                            Log.d(TAG, "2 the help rd-wd is" + mReader + mWriter);
                            if (this.mWriter != null && mReader != null) {
                                Log.d(TAG, "found all characteristic ");
                                mInputStream = new BluetoothBLEInputStream(mBluetoothGatt, mReader);
                                Log.d(TAG, "found all characteristic mInputStream=" + mInputStream);
                                mOutputStream = new BluetoothBLEOutputStream(mBluetoothGatt, this.mWriter);
                                Log.d(TAG, "found all characteristic mOutputStream=" + mOutputStream);
                                synchronized (this) {
                                    // Wakes the thread blocked in connect. The lock is already
                                    // held, so the nested synchronized block simply re-enters it.
                                    this.notify();
                                }
                            }
                        }
                        // name.equals(null) is false, so types with no Service_CON never match
                        // here.
                        if (name.equals(Service_CON)) {
                            // 配置一下模拟配置传输速率
                            Log.v(TAG, "configure found ");
                            this.mConfig = gattCharacteristic;
                            // The configuration write is sent 600 ms later, through handler
                            // message 1.
                            mHandler.sendEmptyMessageDelayed(1, 600);
                            Log.v(TAG, "configure write ");
                        }
                    }
                }
            }
        }

    }

}
