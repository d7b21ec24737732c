package com.sellarel.mcloud.background.bloodpressure;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/**
 * Blood pressure monitor "mCloud-P". Command 1 starts a measurement, 2 stops it. Result frame 2:
 * systolic, diastolic, pulse as "high;low;rate"; frame 4: the cuff pressure while inflating.
 */
public class BPWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.BLOOD_PRESSURE, 1, new int[] { 1 }, BFactory.ChannelType.BLE, BPWorker.class);
	}

	public BPWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_PRESSURE;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		switch (command) {
		case 2:
			return value(values, 0) + ";" + value(values, 1) + ";" + value(values, 2);
		case 4:
			return String.valueOf(value(values, 0));
		default:
			return super.toDetail(command, values);
		}
	}
}
