/*
 * Registers and identifies the BLE blood pressure model numbered 11; toDetail and the rest come
 * from BPWorker unchanged.
 */
package com.sellarel.mcloud.background.bloodpressuretwo;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodpressure.BPWorker;
/** Blood pressure monitor "mCloud-P4", same frames as BPWorker. */
public class BPTWorker extends BPWorker {

	public static void loadclass() {
		// Unlike 1 and 12, number 11 is not in BPALLWorker's list, so only this registration
		// covers it.
		register(DeviceType.BLOOD_PRESSURE_TWO, 11, new int[] { 11 }, BFactory.ChannelType.BLE, BPTWorker.class);
	}

	public BPTWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE_TWO;
	}
}
