/*
 * Registers a second welfare card reader model as device 104 on classic Bluetooth and keeps
 * FrameWorker's frame handling, reporting WELFARE_CARD2 as its type.
 */
package com.sellarel.mcloud.background.welfarecardD;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/** Second welfare card reader model, same frames as WelfareWorker. */
public class WelfareWorkerD extends FrameWorker {

	public static void loadclass() {
		// The same id, 104, is given both as the device id and as its only child id.
		register(DeviceType.WELFARE_CARD2, 104, new int[] { 104 }, BFactory.ChannelType.BT_2, WelfareWorkerD.class);
	}

	public WelfareWorkerD(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.WELFARE_CARD2;
	}
}
