/*
 * Registers scale number 14 and reports ELECTRONIC_SCALE; readings still go through BFWorker's
 * toDetail and BFData.
 */
package com.sellarel.mcloud.background.electricscale;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.bodyfat.BFWorker;
/** Scale "mCloud-W1", same frames as BFWorker. */
public class ECWorker extends BFWorker {

	public static void loadclass() {
		register(DeviceType.ELECTRONIC_SCALE, 14, new int[] { 14 }, BFactory.ChannelType.BLE, ECWorker.class);
	}

	public ECWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// This matches what BFWorker returns when BFactory.getChild(9) is 14.
		return DeviceType.ELECTRONIC_SCALE;
	}
}
