package com.sellarel.mcloud.background.bodyfat;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/**
 * Body fat scale "mCloud-W". Frame 2: weight in tenths of a kilogram and the measured impedance in
 * ohms; BFData turns them into the eight values the weight screens split at ':'.
 */
public class BFWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.BODAY_FAT, 9, new int[] { 9, 14 }, BFactory.ChannelType.BLE, BFWorker.class);
	}

	public BFWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// the link opens with the found scale's characteristics: "mCloud-W1" (child 14) has its own
		return BFactory.getChild(9) == 14 ? DeviceType.ELECTRONIC_SCALE : DeviceType.BODAY_FAT;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		if (command == 2) {
			return BFData.getInstance().compute(value(values, 0) / 10f, value(values, 1));
		}
		return super.toDetail(command, values);
	}
}
