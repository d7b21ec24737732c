/*
 * Runs classic Bluetooth discovery and RFCOMM links for one Handler. search resets the state,
 * clears the shared sFound list and starts discovery. The receiver registered in init filters each
 * found device through BFactory.getChildType, posts the matches, and posts the summary when
 * discovery finishes. open connects with SPP_UUID and wraps the input so that a failing read
 * closes the socket and reports it. close and that wrapper both clear mSocket before closing, so
 * only one of them handles a given socket. init must run before search.
 */
package com.sellarel.mcloud.background.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.IDiscovery;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Classic Bluetooth (SPP) search and link. Search reports 1002 on start, 12288 for each device
 * whose name belongs to the searched type ("name|addr"), and at the end 16385 if one was found or
 * 12289 if none. open reports 1011, then 1012 or 1013; a link that breaks while reading reports
 * 1014. arg1 packs the device number the same way BluetoothBLEHelper does.
 */
public class Bluetooth2Helper implements IChannel, IDiscovery {
	private static final String TAG = "Bluetooth2Helper";
	/**
	 * The standard Serial Port Profile service UUID used for the RFCOMM socket.
	 */
	public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/** Devices found by any search since the last one started, newest last. */
	private static final List<BluetoothDevice> sFound = new ArrayList<BluetoothDevice>();

	private final Handler mHandler;
	private Context mContext;
	private BluetoothAdapter mAdapter;
	private DeviceType mType;
	private int mDeviceNum;
	private boolean mFound;
	/**
	 * Counts discovery runs cancelled by a newer search, whose finished broadcasts must be
	 * swallowed so that the summary describes only the latest search.
	 */
	private volatile int mStaleFinished;
	private volatile BluetoothSocket mSocket;
	private InputStream mInputStream;
	private OutputStream mOutputStream;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before any search are ignored.
			if (mType == null) {
				return;
			}
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String name = device == null ? null : device.getName();
				int child = BFactory.getChildType(mType, name);
				// Only a positive child number counts as belonging to the searched type.
				if (child > 0) {
					synchronized (sFound) {
						sFound.add(device);
					}
					mFound = true;
					Message msg = mHandler.obtainMessage(12288);
					// The searched device number goes in the low 16 bits and the matched child in
					// the high: device 3 with child 21 gives 3 | 21<<16 = 1376259. arg2 is the
					// RSSI, or 0 if it is absent.
					msg.arg1 = mDeviceNum | (child << 16);
					msg.arg2 = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0);
					msg.obj = name + "|" + device.getAddress();
					mHandler.sendMessage(msg);
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
				if (mStaleFinished > 0) {
					mStaleFinished--;
					return;
				}
				// Reports 16385 if any match arrived since search reset mFound, else 12289.
				send(mFound ? 16385 : 12289, mDeviceNum | (BFactory.getChild(mDeviceNum) << 16), null);
			}
		}
	};

	public Bluetooth2Helper(Handler handler) {
		mHandler = handler;
	}

	public static BluetoothDevice findDevice(String name) {
		synchronized (sFound) {
			// Walks from the newest entry, so a device found again wins over older entries with
			// the same name.
			for (int i = sFound.size() - 1; i >= 0; i--) {
				if (name.equals(sFound.get(i).getName())) {
					return sFound.get(i);
				}
			}
		}
		return null;
	}

	private void send(int what, int arg1, Object obj) {
		Message msg = mHandler.obtainMessage(what);
		msg.arg1 = arg1;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	public int init(Context context) {
		mContext = context;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(mReceiver, filter);
		// The receiver is registered even when there is no adapter; -1 then tells the caller
		// Bluetooth is unavailable.
		return mAdapter == null ? -1 : 0;
	}

	@Override
	public int uninit(Context context) {
		try {
			context.unregisterReceiver(mReceiver);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "receiver was not registered");
		}
		return 0;
	}

	@Override
	public int cancel() {
		if (mAdapter != null) {
			mAdapter.cancelDiscovery();
		}
		return 0;
	}

	@Override
	public int search(DeviceType type, String regex) {
		BFactory.setLastSearchType(false);
		mType = type;
		mDeviceNum = BFactory.getDeviceNum(type);
		mFound = false;
		synchronized (sFound) {
			sFound.clear();
		}
		// A missing or switched-off adapter reports 1008 with only the device number, and no
		// discovery runs.
		if (mAdapter == null || !mAdapter.isEnabled()) {
			send(1008, mDeviceNum, null);
			return -1;
		}
		send(1002, mDeviceNum | (BFactory.getChild(mDeviceNum) << 16), null);
		// Cancelling a running discovery still produces a finished broadcast, which the counter
		// makes the receiver skip.
		if (mAdapter.isDiscovering()) {
			mStaleFinished++;
		}
		mAdapter.cancelDiscovery();
		return mAdapter.startDiscovery() ? 0 : -1;
	}

	@Override
	public int research(DeviceType type, String regex) {
		return search(type, regex);
	}

	@Override
	public boolean isProbable(String name) {
		return mType != null && BFactory.getChildType(mType, name) > 0;
	}

	@Override
	public int open(DeviceType type, String addr) {
		int num = BFactory.getDeviceNum(type);
		// For link messages, arg1 holds the parent type low and the device number high, unlike the
		// search messages.
		int arg1 = BFactory.getParentType(num) | (num << 16);
		if (mAdapter == null) {
			mAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		send(1011, arg1, addr);
		BluetoothSocket socket = null;
		try {
			// Discovery is stopped first because it slows an RFCOMM connect.
			mAdapter.cancelDiscovery();
			socket = mAdapter.getRemoteDevice(addr).createRfcommSocketToServiceRecord(SPP_UUID);
			socket.connect();
			mSocket = socket;
			mOutputStream = socket.getOutputStream();
			mInputStream = new WatchedInputStream(socket.getInputStream(), arg1, addr);
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "connect " + addr + ": " + e);
			// A socket that was created but failed to connect is closed before 1013 is reported.
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException ce) {
					Log.w(TAG, "close: " + ce);
				}
			}
			send(1013, arg1, addr);
			return -1;
		}
		send(1012, arg1, addr);
		return 0;
	}

	@Override
	public int close() {
		BluetoothSocket socket = mSocket;
		// Clearing the field before closing means a read that then fails finds mSocket null in
		// lost and sends no 1014.
		mSocket = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				Log.w(TAG, "close: " + e);
			}
		}
		return 0;
	}

	@Override
	public InputStream getInputStream() {
		return mInputStream;
	}

	@Override
	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	/** Reports 1014 once when the open link fails under a read. */
	private class WatchedInputStream extends FilterInputStream {
		private final int mArg1;
		private final String mAddr;

		WatchedInputStream(InputStream in, int arg1, String addr) {
			super(in);
			mArg1 = arg1;
			mAddr = addr;
		}

		private IOException lost(IOException e) {
			// Only the first failure while the link is open closes it and sends 1014. Later
			// failures, or failures after close, just rethrow.
			BluetoothSocket socket = mSocket;
			if (socket != null) {
				mSocket = null;
				try {
					socket.close();
				} catch (IOException ce) {
					Log.w(TAG, "close: " + ce);
				}
				send(1014, mArg1, mAddr);
			}
			return e;
		}

		@Override
		public int available() throws IOException {
			try {
				return super.available();
			} catch (IOException e) {
				throw lost(e);
			}
		}

		@Override
		public int read(byte[] b) throws IOException {
			try {
				return super.read(b);
			} catch (IOException e) {
				throw lost(e);
			}
		}

		@Override
		public int read() throws IOException {
			try {
				return super.read();
			} catch (IOException e) {
				throw lost(e);
			}
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			try {
				return super.read(b, off, len);
			} catch (IOException e) {
				throw lost(e);
			}
		}
	}
}
