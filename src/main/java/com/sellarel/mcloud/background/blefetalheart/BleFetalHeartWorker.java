/*
 * Worker for a BLE fetal heart device. loadclass registers the device description with BFactory.
 * The worker delegates packing, unpacking, expiration and validity checks to a
 * BleFetalHeartProtocal, which it initialises in the constructor and releases before super.uninit.
 * Each reply is posted to the Handler as a type 200 message with its status and detail.
 */
package com.sellarel.mcloud.background.blefetalheart;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.BTCommunicator;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

import java.util.HashMap;

public class BleFetalHeartWorker extends BTCommunicator {

	private Handler mHandler = null;
	private BleFetalHeartProtocal mProtocal = new BleFetalHeartProtocal();

	/**
	 * Declares device id 0x0F with itself as the only child, a BLE channel, auto-open, and this
	 * class as the worker.
	 */
	public static void loadclass() {
		MeasureDevice device = new MeasureDevice();
		device.type = DeviceType.BLE_FETAL_HEART;
		device.deviceId = 0x0F;
		device.childDeviceIds = new int[] { 0x0F };
		device.channelType = BFactory.ChannelType.BLE;
		device.isAutoOpen = true;
		device.workerClass = BleFetalHeartWorker.class;
		BFactory.registerMeasureDevice(device);
	}

	public BleFetalHeartWorker(Handler h, IChannel channel) {
		super(h, channel);
		mHandler = h;
		mProtocal.init();
	}

	@Override
	public int uninit() {
		mProtocal.uninit();
		return super.uninit();
	}

	@Override
	public void onPrevOperatrion(HashMap<?, ?> parameter) {
	}

	@Override
	public Request onNextOperation(Reply reply) {
		Message msg = mHandler.obtainMessage();
		msg.what = 200;
		// Parent type in the low 16 bits, device number in the high 16 bits
		msg.arg1 = BFactory.getParentType(BFactory.getDeviceNum(getDeviceType())) | BFactory.getDeviceNum(getDeviceType()) << 16;
		msg.arg2 = reply.command;

		HashMap<String, Object> h = new HashMap<String, Object>();
		h.put("status", reply.status);
		h.put("detail", reply.detail);
		msg.obj = h;
		// Posted 100 ms later; returning null gives no next request.
		mHandler.sendMessageDelayed(msg, 100);
		return null;
	}

	@Override
	public byte[] pack(Request request) {
		return mProtocal.pack(request);
	}

	@Override
	public Reply[] unpack(int command, byte[] buffer) {
		return mProtocal.unpack(command, buffer);
	}

	@Override
	public int getExpiration(int command) {
		return mProtocal.getExpiration(command);
	}

	@Override
	public boolean isValid(int command, int startSign) {
		return mProtocal.isValid(command, startSign);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLE_FETAL_HEART;
	}

}
