/*
 * Registers and identifies the arm blood pressure monitor numbered 12, reusing BPWorker's frame
 * decoding.
 */
package com.sellarel.mcloud.background.bloodpressurearm;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
/** Arm blood pressure monitor "mCloud-P41", same frames as BPWorker. */
public class BPAWorker extends BPWorker {

	public static void loadclass() {
		// BPALLWorker also lists 12 and reports BLOOD_PRESSURE_ARM when BFactory.getChild(10)
		// returns it.
		register(DeviceType.BLOOD_PRESSURE_ARM, 12, new int[] { 12 }, BFactory.ChannelType.BLE, BPAWorker.class);
	}

	public BPAWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE_ARM;
	}
}
