/*
 * Connects the audio-jack ear thermometer to the worker interface. AudioCommunicater, started by
 * init and stopped by uninit, decodes the jack signal and hands each message to the static
 * callback. The callback builds a status/detail map and sends it through AudioHelper.sendResult to
 * the Handler of the most recently constructed worker. sendTo, sendRelayTo and cancelRelay do
 * nothing and return 0.
 */
package com.sellarel.mcloud.background.eartemperature;

import android.content.Context;
import android.os.Handler;

import com.audio.communicate.AudioCommunicater;
import com.audio.communicate.AudioHelper;
import com.audio.communicate.AudioMessage;
import com.audio.communicate.ResultFormatter;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IWorker;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;

/**
 * Audio-jack ear thermometer. A result message (function 2) carries tenths of a degree in value
 * and goes out as what 200, kind 2, detail "36.8" (status high nibble set: device error); the id
 * report (function 3) goes out as kind 1 with the id text.
 */
public class AudioWorker extends AudioCommunicater implements IWorker {
	private static final String TAG = "AudioWorker";
	/**
	 * This is static because the static callback has no instance to read it from; each new worker
	 * overwrites it.
	 */
	private static Handler sHandler;

	private static final DataCallback callback = new DataCallback() {
		@Override
		public void dataAnalyze(AudioMessage msg) {
			int num = BFactory.getDeviceNum(DeviceType.TEMPERATURE);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("status", (int) msg.status);
			int kind;
			if (msg.function == 2) {
				kind = 2;
				// When the high nibble of status is set, the two nibbles go to ResultFormatter
				// separately. Otherwise a value of 368 gives "36.8".
				map.put("detail", (msg.status & 0xf0) != 0
						? ResultFormatter.formatResult((short) (msg.status & 0xf), (short) (msg.status & 0xf0))
						: String.valueOf(msg.value / 10f));
			} else if (msg.function == 3) {
				kind = 1;
				map.put("detail", BluetoothUtils.translateDeviceId(msg.data));
			} else {
				// Messages with any other function send nothing.
				return;
			}
			// arg1 carries the TEMPERATURE device number in both halves.
			AudioHelper.sendResult(TAG, sHandler, 200, num | num << 16, kind, map);
		}
	};

	public static void loadclass() {
		MeasureDevice device = new MeasureDevice();
		device.type = DeviceType.TEMPERATURE;
		device.deviceId = 5;
		device.childDeviceIds = new int[] { 5 };
		device.channelType = BFactory.ChannelType.AUDIO;
		device.isAutoOpen = true;
		device.workerClass = AudioWorker.class;
		BFactory.registerMeasureDevice(device);
	}

	public AudioWorker(Context context, Handler handler) {
		super(context, handler, callback, TAG);
		// The callback reads this field, so results go to the latest worker's Handler.
		sHandler = handler;
	}

	@Override
	public void configure() {
	}

	@Override
	public int init(String url, int timeout) {
		start();
		return 0;
	}

	@Override
	public int uninit() {
		stop();
		return 0;
	}

	@Override
	public int sendTo(int cmd, HashMap<?, ?> params) {
		return 0;
	}

	@Override
	public int sendRelayTo(int cmd, HashMap<?, ?> params) {
		return 0;
	}

	@Override
	public int cancelRelay(int cmd) {
		return 0;
	}
}
