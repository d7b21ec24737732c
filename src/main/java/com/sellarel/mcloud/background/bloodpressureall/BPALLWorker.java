package com.sellarel.mcloud.background.bloodpressureall;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
/**
 * "mCloud-PALL": searches for the wrist (1) and arm (12) monitors at once and talks to whichever
 * was found, with its Bluetooth profile.
 */
public class BPALLWorker extends BPWorker {

	public static void loadclass() {
		register(DeviceType.BLOOD_PRESSURE_ALL, 10, new int[] { 1, 12 }, BFactory.ChannelType.BLE, BPALLWorker.class);
	}

	public BPALLWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return BFactory.getChild(10) == 12 ? DeviceType.BLOOD_PRESSURE_ARM : DeviceType.BLOOD_PRESSURE;
	}
}
