/*
 * Reads blood-sugar meter messages that arrive over the audio channel and posts them to a handler
 * as result maps. The constructor stores the newest instance in a static field that the static
 * callback checks, so messages are dropped before construction and after release(). init() and
 * uninit() map to start() and stop(), which switch the audio mode, speaker and music volume around
 * the base class's start and stop. The relay and send methods do nothing and return 0.
 */
package com.sellarel.mcloud.background.bloodsugar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;

import com.audio.communicate.AudioCommunicater;
import com.audio.communicate.AudioHelper;
import com.audio.communicate.AudioMessage;
import com.audio.communicate.AudioSettings;
import com.audio.communicate.ResultFormatter;
import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IWorker;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;
import java.util.Map;

public class BloodSugarCommunicater extends AudioCommunicater implements IWorker {
	private static final String TAG = "BloodSugarCommunicater";

	private static BloodSugarCommunicater mInstance = null;
	private static Handler mHandler;

	/**
	 * Chooses a result type from msg.function: 1 gives 80 and 2 gives 200. In 3, a low value
	 * nibble of 1 gives 1012 or 1013, and 2 or 5 gives 200. Any other case leaves type at -1, and
	 * nothing is posted.
	 */
	private static final AudioCommunicater.DataCallback callback = new AudioCommunicater.DataCallback() {
		@Override
		public void dataAnalyze(AudioMessage msg) {
			if (null == mInstance) {
				return;
			}
			String detail = null;
			short status = 0;
			int delay = 0;
			int type = -1;
			// Puts the device number in both 16-bit halves, so a number of 4 gives 0x00040004.
			int keyType = BFactory
					.getDeviceNum(DeviceType.BLOOD_SUGURE)
					| (BFactory
							.getDeviceNum(DeviceType.BLOOD_SUGURE) << 16);
			Log.v(TAG, "model " + "function=" + msg.function + ","
					+ "status=" + msg.status);
			switch (msg.function) {
			case 1:
				type = 80;
				delay = 0;
				detail = "rebound";
				break;
			case 2:
				type = 200;
				delay = msg.value;
				status = msg.status;
				detail = ResultFormatter.formatResult((short) (msg.status & 0xf),
						(short) (msg.status & 0xf0));
				break;
			case 3:
				StringBuffer sb = new StringBuffer();
				Log.v(TAG, "model " + "function=" + msg.value + ","
						+ "status=" + msg.status);
				if ((msg.value & 0xf) == 0x1) {
					sb.append(BluetoothUtils.translateDeviceId(msg.data));
					Log.v("bloodsugar", "dev id=" + sb.toString() + "device ="
							+ (msg.status & 0xf));

					// A low status nibble of 5 selects 1012 and any other selects 1013, and both
					// pack msg.value into both halves of delay.
					if ((msg.status & 0xf) == 0x5) {
						type = 1012;
						delay = 0 | (msg.value << 16) | msg.value;
						status = msg.status;
						detail = ResultFormatter.formatResult((short) (msg.status & 0xf),
								(short) (msg.status & 0xf0)) + ";"
								+ sb.toString();
					} else {
						type = 1013;
						delay = 0 | (msg.value << 16) | msg.value;
						status = msg.status;
						detail = ResultFormatter.formatResult((short) (msg.status & 0xf),
								(short) (msg.status & 0xf0)) + ";"
								+ sb.toString();
					}
					Log.v("bloodsugar", "blood sugar result=" + detail);
					break;
				}
				if ((msg.value & 0xf) == 0x2 || (msg.value & 0xf) == 0x5) {
					Log.v("bloodsugar", "result received");
					if (msg.data.length >= 2) {
						short tens = msg.data[0];
						short ones = msg.data[1];
						// data holds shorts, so both entries must equal 255 to get the fixed high
						// text, and both zero gives the fixed low text.
						if (tens == 0xff && ones == 0xff) {
							sb.append("血糖值过高");
						} else if (tens == 0 && ones == 0) {
							sb.append("血糖值过低");
						} else {
							// The two bytes form a value in hundredths: 0x02 and 0x1C give
							// 2*256+28 = 540, reported as 5.4 mmol/L.
							float result = (float) ((tens * 256 + ones) * 0.01);
							sb.append(String.valueOf(result));
							sb.append("mmol/L");
						}
						// Voltage and temperature are added only when the settings enable extended
						// data and enough bytes arrived. Voltage is in tenths, so 0x01 and 0x2C
						// give 30.0 mV.
						if (msg.data.length >= 4
								&& AudioSettings.hasExtendedData()) {
							float voltage = (float) ((msg.data[2] * 256 + msg.data[3]) * 0.1);
							sb.append("\t电压:");
							sb.append(String.valueOf(voltage));
							sb.append("mV");
						}

						if (msg.data.length >= 5
								&& AudioSettings.hasExtendedData()) {
							short temperature = msg.data[4];
							sb.append("\t温度:");
							sb.append(String.valueOf(temperature));
							sb.append("℃");
						}

					}
					type = 200;
					delay = msg.value & 0xf;
					status = msg.status;
					detail = sb.toString();
					break;
				}
			}
			if (type > 0) {
				HashMap map = new HashMap<>();
				map.put("status", Integer.valueOf(status));
				map.put("detail", detail);
				AudioHelper.sendResult(TAG, mHandler, type,
						keyType, delay, map);
			}
		}
	};

	/**
	 * Registers this class with BFactory as the audio worker for device 4, to be opened
	 * automatically.
	 */
	public static void loadclass() {
		MeasureDevice measure = new MeasureDevice();

		measure.type = DeviceType.BLOOD_SUGURE;
		measure.deviceId = 4;
		measure.childDeviceIds = new int[] { 0x4 };
		measure.channelType = BFactory.ChannelType.AUDIO;
		measure.isAutoOpen = true;
		measure.workerClass = BloodSugarCommunicater.class;

		BFactory.registerMeasureDevice(measure);
	}

	public static BloodSugarCommunicater getInstance() {
		return mInstance;
	}

	@Override
	public void configure() {
		map.put("测量类型", "BloodSugarMachine");
		map.put("录音线程优先级", String
				.valueOf(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO));
		map.put("显示所有结果", String.valueOf(true));
		map.put("调试", String.valueOf(true));
		map.put("保存波形到文件", String.valueOf(false));
		map.put("保存结果到数据库", String.valueOf(false));
		map.put("保存结果到文件", String.valueOf(false));

		// Captured here and again at start(); stop() restores the volume from before start().
		mLastVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		AudioSettings.applyConfig(map);
		AudioHelper.log(TAG, "configure() execute");
	}

	public BloodSugarCommunicater(Context parentContext, Handler parentHandler) {
		super(parentContext, parentHandler, callback, TAG);
		mHandler = parentHandler;

		// Must be set before configure(), which reads the music volume through it.
		mAudioManager = (AudioManager) parentContext
				.getSystemService(Context.AUDIO_SERVICE);
		configure();
		// The newest instance replaces any earlier one as the target of the static callback.
		mInstance = this;
	}

	@Override
	public void resume(Context context, Handler handler) {
		// mHandler is static, so the new handler also receives the results sent by the static
		// callback.
		mHandler = handler;
		super.resume(context, handler);
	}

	@Override
	public void release() {
		super.release();
		// Clears the static reference only if no newer instance has replaced this one.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	@Override
	public void start() {
		// The volume is raised, with a 400 ms pause inside setAudioNormal, before the base class
		// starts.
		setAudioNormal();
		super.start();
	}

	@Override
	public void stop() {
		setAudioSpeaker();
		super.stop();
	}

	@Override
	public int sendRelayTo(int keyType, HashMap<?, ?> keyValue) {
		return 0;
	}

	@Override
	public int cancelRelay(int id) {
		return 0;
	}

	@Override
	public int init(String args, int keyType) {
		start();
		return 0;
	}

	@Override
	public int sendTo(int keyType, HashMap<?, ?> keyValue) {
		return 0;
	}

	@Override
	public int uninit() {
		stop();

		return 0;
	}

	/**
	 * Holds the music volume captured by setAudioNormal and restored by setAudioSpeaker.
	 */
	private int mLastVolume;

	private Map<String, String> map = new HashMap<String, String>();

	@Override
	public boolean getHeadsetPlugState() {
		return mbReceived;
	}

	/**
	 * Public and never set here, so getHeadsetPlugState() reports false unless other code sets it.
	 */
	public boolean mbReceived = false;
	private AudioManager mAudioManager = null;

	@SuppressWarnings("deprecation")
	private void setAudioNormal() {
		Log.v("BloodSugarCommunicater", "enableAudio mode = 2");
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(false);
		mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Sets the volume one step below the maximum, for example 14 when the maximum is 15.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - 1,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void setAudioSpeaker() {
		// Restores only the saved volume, and the mode becomes in-call with the speaker on.
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);

		mAudioManager.setSpeakerphoneOn(true);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				mLastVolume, AudioManager.FLAG_PLAY_SOUND);
	}
}
