/*
 * Registers the ring oximeter as device 22 over BLE and reuses BOWorker's frame handling
 * unchanged.
 */
package com.sellarel.mcloud.background.oxygenring;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
/** Ring oximeter for long-term monitoring, same frames as BOWorker. */
public class ORWorker extends BOWorker {

	public static void loadclass() {
		register(DeviceType.OXYGEN_RING, 22, new int[] { 22 }, BFactory.ChannelType.BLE, ORWorker.class);
	}

	public ORWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	/**
	 * The reported type is the only behaviour this class overrides.
	 */
	@Override
	public DeviceType getDeviceType() {
		return DeviceType.OXYGEN_RING;
	}
}
