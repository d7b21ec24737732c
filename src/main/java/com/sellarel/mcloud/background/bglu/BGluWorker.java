/*
 * Decodes the Bluetooth glucose meter's frames. FrameWorker runs the link and framing and calls
 * toDetail, which formats frame 2 here and passes every other command to the base class.
 */
package com.sellarel.mcloud.background.bglu;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/**
 * Bluetooth glucose meter "OTC-GLU". Frame 2: glucose in hundredths of mmol/L, given as
 * "5.6mmol/L" like the audio-jack meter.
 */
public class BGluWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.OTC_GLU, 23, new int[] { 23 }, BFactory.ChannelType.BLE, BGluWorker.class);
	}

	public BGluWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.OTC_GLU;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		if (command == 2) {
			// A raw value of 560 becomes 560 / 100f = 5.6, giving "5.6mmol/L". Float division
			// keeps the decimals.
			return (value(values, 0) / 100f) + "mmol/L";
		}
		return super.toDetail(command, values);
	}
}
