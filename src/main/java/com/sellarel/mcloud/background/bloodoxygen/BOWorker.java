package com.sellarel.mcloud.background.bloodoxygen;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/**
 * Pulse oximeter "mCloud-O" over classic Bluetooth. Command 1 starts streaming, 2 stops it. Frame
 * 2: SpO2 and pulse as "spo2;rate" (status 0), or a device error; frame 0 with status -1: no
 * finger; frame 6: pulse wave samples as "a,b,c".
 */
public class BOWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.BLOOD_OXYGEN, 2, new int[] { 2 }, BFactory.ChannelType.BT_2, BOWorker.class);
	}

	public BOWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BLOOD_OXYGEN;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		switch (command) {
		case 2:
			return value(values, 0) + ";" + value(values, 1);
		case 6:
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < values.length / 2; i++) {
				sb.append(i == 0 ? "" : ",").append(value(values, i));
			}
			return sb.toString();
		default:
			return super.toDetail(command, values);
		}
	}
}
