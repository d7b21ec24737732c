package com.sellarel.mcloud.background.bloodoxygenall;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bloodoxygen.BOWorker;
/** Searches for both oximeters (2 and 21) and talks BLE to the one found, same frames as BOWorker. */
public class BOAllWorker extends BOWorker {

	public static void loadclass() {
		register(DeviceType.BLOOD_OXYGEN_ALL, 3, new int[] { 2, 21 }, BFactory.ChannelType.BLE, BOAllWorker.class);
	}

	public BOAllWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return BFactory.getChild(3) == 2 ? DeviceType.BLOOD_OXYGEN : DeviceType.BLOOD_OXYGEN_TWO;
	}
}
