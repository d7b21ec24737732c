package com.sellarel.mcloud.background.temperature;

import android.os.Handler;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IChannel;
import com.sellarel.mcloud.background.abHelper.FrameWorker;
import com.sellarel.mcloud.background.abHelper.Request;
/**
 * Basal thermometer "mCloud-T". Command 1 starts a reading, 6 asks for the stored records, 7
 * deletes TemperatureData's delete count of them. Frame 2: hundredths of a degree, the kind of
 * site and a done flag as "36.52C;0;0;0"; frame 5: the records as
 * "36.50/2015-03-07/06:30:00" items joined by spaces (the screen splits on spaces), or "no data".
 */
public class TWorker extends FrameWorker {

	public static void loadclass() {
		register(DeviceType.BASE_TEMPERATURE, 8, new int[] { 8 }, BFactory.ChannelType.BLE, TWorker.class);
	}

	public TWorker(Handler handler, IChannel channel) {
		super(handler, channel);
	}

	@Override
	public DeviceType getDeviceType() {
		return DeviceType.BASE_TEMPERATURE;
	}

	@Override
	public byte[] pack(Request req) {
		if (req.command == 7) {
			req.content = new byte[] { (byte) TemperatureData.getInstance().getDeleteNumber() };
		}
		return super.pack(req);
	}

	/** A bare acknowledgement is not passed on: the measure page reads every frame 2 as a reading. */
	@Override
	protected Object errorDetail(byte[] values) {
		return values.length == 0 ? null : super.errorDetail(values);
	}

	@Override
	protected Object toDetail(int command, byte[] values) {
		switch (command) {
		case 2:
			return String.format(java.util.Locale.US, "%.2fC;%d;0;%d", value(values, 0) / 100f, value(values, 1),
					value(values, 2));
		case 5:
			StringBuilder sb = new StringBuilder();
			// each record: hundredths of a degree, then year, month, day, hour, minute, second
			for (int i = 0; i + 7 <= values.length / 2; i += 7) {
				sb.append(sb.length() == 0 ? "" : " ").append(String.format(java.util.Locale.US,
						"%.2f/%04d-%02d-%02d/%02d:%02d:%02d", value(values, i) / 100f, value(values, i + 1),
						value(values, i + 2), value(values, i + 3), value(values, i + 4), value(values, i + 5),
						value(values, i + 6)));
			}
			return sb.length() == 0 ? "no data" : sb.toString();
		default:
			return super.toDetail(command, values);
		}
	}
}
