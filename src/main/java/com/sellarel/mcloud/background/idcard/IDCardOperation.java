package com.sellarel.mcloud.background.idcard;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
import com.sellarel.mcloud.background.abHelper.IChannel;

/**
 * ID card reader "CVR-100B" over classic Bluetooth. Command 1 reads the card on the reader; frame
 * 2 carries "number|name|photo|sex|address" (the last two may be left out) and becomes an IDInfo. A card the reader cannot read comes back
 * with a non-zero status (5: not an ID card, 99: unreadable).
 */
public class IDCardOperation extends FrameWorker {
	public static final int CMD_READ = 1;

	public static void loadclass() {
		register(DeviceType.ID_CARD, 100, new int[] { 100 }, BFactory.ChannelType.BT_2, IDCardOperation.class);
	}

	public IDCardOperation(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.ID_CARD;
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		if (command != 2) {
			return super.toDetail(command, values);
		}
		String[] fields = new String(values).split("\\|", -1);
		IDInfo info = new IDInfo();
		info.id = fields[0];
		info.name = fields.length > 1 ? fields[1] : "";
		info.headPortrait = fields.length > 2 ? fields[2] : "";
		info.sex = fields.length > 3 ? fields[3] : "";
		info.addr = fields.length > 4 ? fields[4] : "";
		return info;
	}

	@Override
	public int getExpiration(int command) {
		// reading a card takes a few seconds
		return 5000;
	}
}
