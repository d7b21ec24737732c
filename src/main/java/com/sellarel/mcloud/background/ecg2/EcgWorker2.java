/*
 * Registers the second Holter model, numbered 206, and reports HOLTER2. All decoding and the relay
 * handling come from EcgWorker.
 */
package com.sellarel.mcloud.background.ecg2;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.ecg.EcgWorker;

/** Second Holter model "mCloud-E1-", same frames as EcgWorker. */
public class EcgWorker2 extends EcgWorker {

	public static void loadclass() {
		register(DeviceType.HOLTER2, 206, new int[] { 206 }, BFactory.ChannelType.BLE, EcgWorker2.class);
	}

	public EcgWorker2(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		// EcgWorker's relay-end message 300 takes its device number from this type, so for this
		// model it carries HOLTER2's number.
		return DeviceType.HOLTER2;
	}
}
