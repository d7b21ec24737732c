package com.sellarel.mcloud.background.welfarecard;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
/** Welfare card reader. Command 1 reads a card; frame 2 carries the card number as text. */
public class WelfareWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.WELFARE_CARD, 101, new int[] { 101 }, BFactory.ChannelType.BT_2, WelfareWorker.class);
	}

	public WelfareWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.WELFARE_CARD;
	}
}
