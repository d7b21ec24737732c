package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.bt.Bluetooth2Helper;
import com.sellarel.mcloud.background.idcard.IDCardOperation;
import com.sellarel.mcloud.background.idcard.IDInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads ID cards from a "CVR-100B" reader for the contact screens. Messages to the given Handler:
 * what 1 (link) with arg1 0 and the reader address, -2 when no reader is known yet (search for one,
 * then call connect(null) again) or -3 with a reason when the link failed; what 2 (card) with arg1
 * 0 and an IDInfo, or minus the reader's error status.
 */
public class IDCReader {
	private static final String READER_NAME = BFactory.getDevName(100);
	private final Context mContext;
	private final Handler mClient;
	private IDCardOperation mOperation;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1012:
				mClient.obtainMessage(1, 0, 0, msg.obj).sendToTarget();
				break;
			case 1013:
			case 1014:
				mClient.obtainMessage(1, -3, 0, "link to " + msg.obj + " failed").sendToTarget();
				break;
			case 200:
				Map<?, ?> map = (Map<?, ?>) msg.obj;
				int status = (Integer) map.get("status");
				if (msg.arg2 == 2 && status == 0) {
					mClient.obtainMessage(2, 0, 0, (IDInfo) map.get("detail")).sendToTarget();
				} else if (msg.arg2 == 2 || status < 0) {
					mClient.obtainMessage(2, status < 0 ? status : -status, 0, map.get("detail")).sendToTarget();
				}
				break;
			default:
				break;
			}
		}
	};

	public IDCReader(Context context, Handler handler) {
		mContext = context;
		mClient = handler;
	}

	/** Links to the reader at address, or, with null, to the last reader a search found or a paired one. */
	public void connect(String address) {
		disconnect();
		if (address == null) {
			BluetoothDevice device = Bluetooth2Helper.findDevice(READER_NAME);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (device == null && adapter != null) {
				for (BluetoothDevice bonded : adapter.getBondedDevices()) {
					if (READER_NAME.equals(bonded.getName())) {
						device = bonded;
					}
				}
			}
			if (device == null) {
				mClient.obtainMessage(1, -2, 0, null).sendToTarget();
				return;
			}
			address = device.getAddress();
		}
		mOperation = new IDCardOperation(mHandler, new Bluetooth2Helper(mHandler));
		mOperation.init(address, 15000);
	}

	public void read() {
		if (mOperation != null) {
			mOperation.sendTo(IDCardOperation.CMD_READ, new HashMap<String, Object>());
		}
	}

	public void disconnect() {
		if (mOperation != null) {
			mOperation.uninit();
			mOperation = null;
		}
	}
}
