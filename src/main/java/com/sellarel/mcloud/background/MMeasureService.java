package com.sellarel.mcloud.background;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IDiscovery;
import com.sellarel.mcloud.background.abHelper.IWorker;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The measuring service that MeasureServiceClient binds to. It runs the search, link and worker of
 * one device at a time for the client.
 * <p>
 * From the client: what 1 = look for the device (arg1 low 16 bits = device number, obj = the bound
 * address, or ":"/empty for any), 2 = command arg2 for the worker (obj = HashMap with "data"),
 * 3 = disconnect, 5 = relay command, 6 = set status (arg1 kept, no effect on the link).
 * <p>
 * To the client, arg1 always the device number the client asked for: what 100 = link state in
 * arg2 (1002 searching, 1006 none found, 1008 no Bluetooth, 1011 connecting, 1012 connected,
 * 1013 failed, 1014 lost, 12288 found with "name|addr", 1007 other device errors) with the
 * address or text as obj; what 200 = data, arg2 the reply command, obj HashMap {status, detail};
 * what 300 = end of a relay for command arg2.
 */
public class MMeasureService extends Service {
	private static final String TAG = "MMeasureService";
	private static final int CONNECT_TIMEOUT = 15000;

	private Messenger mClient;
	private DeviceType mType;
	private int mDeviceNum;
	private String mBoundAddr;
	private IDiscovery mDiscovery;
	private boolean mLinking;
	/** The device is being searched for or its link opened (until 1006, 1012 or 1013). */
	private boolean mBusy;

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.replyTo != null) {
				mClient = msg.replyTo;
			}
			switch (msg.what) {
			case 1:
				lookFor(msg.arg1 & 0xffff, msg.obj instanceof String ? (String) msg.obj : null);
				break;
			case 2:
			case 5:
				command(msg.what, msg.arg2, (HashMap<?, ?>) msg.obj);
				break;
			case 3:
				release();
				break;
			case 6:
				break;
			case 200:
			case 300:
				reply(msg.what, msg.arg2, msg.obj);
				break;
			case 12288:
				found(msg.arg1 >> 16, (String) msg.obj);
				break;
			case 12289:
			case 12290:
			case 16385:
				// the search ended without the device the client wants
				if (!mLinking && mType != null) {
					mBusy = false;
					reply(100, 1006, null);
				}
				break;
			case 1002:
			case 1011:
				reply(100, msg.what, msg.obj);
				break;
			case 1008:
			case 1012:
				mBusy = false;
				reply(100, msg.what, msg.obj);
				break;
			case 1013:
			case 1014:
				mLinking = mBusy = false;
				reply(100, msg.what, msg.obj);
				break;
			default:
				// audio workers report device states (1012/1013 are handled above) and rebounds
				reply(100, msg.what, msg.obj);
				break;
			}
		}
	};
	private final Messenger mMessenger = new Messenger(mHandler);

	@Override
	public void onCreate() {
		super.onCreate();
		BFactory.setCallback(this, mHandler);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	private void lookFor(int deviceNum, String addr) {
		DeviceType type = BFactory.getDeviceEnum(deviceNum);
		if (type == null) {
			Log.w(TAG, "no device registered as " + deviceNum);
			reply(100, 1007, null);
			return;
		}
		if (type != mType) {
			release();
		} else if (mBusy && !BluetoothUtils.isMacAddr(addr)) {
			// the search or link under way answers this request too: a new search would drop the
			// address being linked
			return;
		}
		mType = type;
		mDeviceNum = deviceNum;
		mBoundAddr = BluetoothUtils.isMacAddr(addr) ? addr : null;
		mLinking = false;
		if (BFactory.getChannelType(type) == BFactory.ChannelType.AUDIO) {
			IWorker worker = BFactory.getWorker(type);
			if (worker != null) {
				worker.init(null, 0);
			}
			return;
		}
		mBusy = true;
		if (mDiscovery == null) {
			mDiscovery = BFactory.getDiscovery(type);
			mDiscovery.init(this);
		}
		mDiscovery.search(type, null);
	}

	private void found(int child, String nameAddr) {
		reply(100, 12288, nameAddr);
		String addr = nameAddr.substring(nameAddr.lastIndexOf('|') + 1);
		if (mLinking || mType == null || (mBoundAddr != null && !mBoundAddr.equalsIgnoreCase(addr))) {
			return;
		}
		mLinking = true;
		BFactory.setChild(mDeviceNum, child);
		mDiscovery.cancel();
		IWorker worker = BFactory.getWorker(mType);
		if (worker == null || worker.init(addr, CONNECT_TIMEOUT) != 0) {
			mLinking = mBusy = false;
			reply(100, 1013, addr);
		}
	}

	private void command(int what, int cmd, HashMap<?, ?> params) {
		IWorker worker = mType == null ? null : BFactory.fetchWorker(mType);
		if (worker == null) {
			Log.w(TAG, "command " + cmd + " without a device");
			return;
		}
		if (what == 5) {
			worker.sendRelayTo(cmd, params);
		} else {
			worker.sendTo(cmd, params);
		}
	}

	private void release() {
		if (mType == null) {
			return;
		}
		IWorker worker = BFactory.fetchWorker(mType);
		if (worker != null) {
			worker.uninit();
			BFactory.closeWorker(mType);
		}
		if (mDiscovery != null) {
			mDiscovery.cancel();
			mDiscovery.uninit(this);
			mDiscovery = null;
			BFactory.closeDiscovery(mType);
		}
		mLinking = mBusy = false;
		mType = null;
	}

	private void reply(int what, int arg2, Object obj) {
		if (mClient == null) {
			return;
		}
		if (what == 100 && obj instanceof Map) {
			// an audio worker reports a state as {status, detail}: the client takes its text
			obj = ((Map<?, ?>) obj).get("detail");
		}
		Message msg = Message.obtain(null, what, mDeviceNum, arg2, obj);
		try {
			mClient.send(msg);
		} catch (RemoteException e) {
			Log.w(TAG, "client gone: " + e);
		}
	}
}
