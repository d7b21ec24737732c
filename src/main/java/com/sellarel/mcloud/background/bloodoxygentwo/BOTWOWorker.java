/*
 * Registers and identifies the BLE oximeter numbered 21, keeping all frame decoding from BOWorker.
 */
package com.sellarel.mcloud.background.bloodoxygentwo;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
/** Pulse oximeter "mCloud-O4" over BLE, same frames as BOWorker. */
public class BOTWOWorker extends BOWorker {

	public static void loadclass() {
		// Number 21 also appears next to 2 in BOAllWorker's registered list.
		register(DeviceType.BLOOD_OXYGEN_TWO, 21, new int[] { 21 }, BFactory.ChannelType.BLE, BOTWOWorker.class);
	}

	public BOTWOWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_OXYGEN_TWO;
	}
}
