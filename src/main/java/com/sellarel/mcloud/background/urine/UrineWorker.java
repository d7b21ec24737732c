package com.sellarel.mcloud.background.urine;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/**
 * Urine analyser "EMP-Ui". Command 1 starts a test. Frame 1: device id, frame 4: seconds left
 * (as text), frame 2: one level byte per item (11 items). The screen reads every detail as bytes.
 */
public class UrineWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.URINE_ANALYSIS, 7, new int[] { 7 }, BFactory.ChannelType.BLE, UrineWorker.class);
	}

	public UrineWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.URINE_ANALYSIS;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		return command == 4 ? String.valueOf(value(values, 0)).getBytes() : values;
	}

	@Override
	protected Object errorDetail(byte[] values) {
		return values;
	}
}
