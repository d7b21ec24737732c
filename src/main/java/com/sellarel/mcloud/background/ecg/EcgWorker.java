package com.sellarel.mcloud.background.ecg;

import android.os.Handler;
import android.os.Message;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

/**
 * Holter ECG recorder "mCloud-E-". Payloads go to EcgController unchanged as bytes (it decodes
 * them). A relay command (what 5) keeps answering until the device sends the frame with status 2,
 * which ends the relay as what 300.
 */
public class EcgWorker extends FrameWorker {
	private static final int RELAY_END = 2;

	public static void loadclass() {
		register(DeviceType.HOLTER, 6, new int[] { 6 }, BFactory.ChannelType.BLE, EcgWorker.class);
	}

	public EcgWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.HOLTER;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		return values;
	}

	@Override
	protected Object errorDetail(byte[] values) {
		return values.length == 0 ? null : values;
	}

	@Override
	public Request onNextOperation(Reply reply) {
		if (reply.status == RELAY_END) {
			int num = BFactory.getDeviceNum(getDeviceType());
			Message msg = mHandler.obtainMessage(300);
			msg.arg1 = BFactory.getParentType(num) | num << 16;
			msg.arg2 = reply.command;
			mHandler.sendMessage(msg);
			return null;
		}
		return super.onNextOperation(reply);
	}
}
