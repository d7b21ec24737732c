/*
 * Receives decoded audio-jack messages through a static DataCallback passed to the
 * AudioCommunicater base and forwards them to a Handler as typed results. The constructor
 * publishes the instance and Handler in static fields so the static callback can reach them. The
 * callback drops messages once release has cleared the instance. start switches audio to normal
 * mode at raised volume before the base starts, and stop restores speaker routing and the saved
 * volume after it stops.
 */
package com.sellarel.mcloud.background.audio;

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
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IWorker;
import com.sellarel.mcloud.background.util.BluetoothUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchAudioWork extends AudioCommunicater implements IWorker {

	private static final String TAG = "SearchAudioWork";
	/**
	 * Settings collected by configure and handed to AudioSettings.applyConfig in one call.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	public boolean mbReceived = false;
	private AudioManager mAudioManager = null;
	/**
	 * Static because the static callback reads it; the latest constructor or resume call decides
	 * where results go.
	 */
	private static Handler mHandler;

	/**
	 * Cleared by release only while it still points to this object, so releasing an older instance
	 * leaves a newer one registered.
	 */
	private static SearchAudioWork mInstance;
	/**
	 * Volume that setAudioSpeaker restores; captured in configure and captured again in
	 * setAudioNormal just before the volume is raised.
	 */
	private int mLastVolume;

	public SearchAudioWork(Context context, Handler handler) {
		// The callback has to be a static field, because only static members can be passed to
		// super before instance fields are set.
		super(context, handler, callback, TAG);
		mHandler = handler;
		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Runs after mAudioManager is assigned, because configure reads the current stream volume
		// through it.
		configure();
		mInstance = this;
	}

	public static SearchAudioWork getInstance() {
		return mInstance;
	}

	@Override
	public void configure() {
		map.put("测量类型", "BloodSugarMachine");

		map.put("录音线程优先级", String.valueOf(-19));

		map.put("显示所有结果", String.valueOf(true));
		map.put("调试", String.valueOf(true));
		map.put("保存波形到文件", String.valueOf(false));

		map.put("保存结果到数据库", String.valueOf(false));
		map.put("保存结果到文件", String.valueOf(false));

		mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		AudioSettings.applyConfig(map);
		AudioHelper.log(TAG, "configure() execute");
	}

	@Override
	public void resume(Context context, Handler handler) {
		mHandler = handler;
		super.resume(context, handler);
	}

	@Override
	public void release() {
		super.release();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	private static final AudioCommunicater.DataCallback callback = new AudioCommunicater.DataCallback() {

		@Override
		public void dataAnalyze(AudioMessage out) {
			// Messages that arrive after release find no instance and are ignored.
			if (mInstance != null) {
				// Stays -1 for unhandled functions, which makes the guard below skip sending.
				int audioType = -1;
				String str = null;
				int arg1 = 0;
				short state = 0;
				int deviceNo = BFactory.getDeviceNum(DeviceType.SEARCH);
				Log.v(TAG, "model function=" + out.function + ",status="
						+ out.status);
				switch (out.function) {
				case 1: {
					audioType = 74;
					str = "rebound";
					break;
				}
				case 2: {
					audioType = 200;
					arg1 = out.value;
					state = out.status;
					// The low and high nibbles of status are passed separately, and the high one
					// is not shifted: status 0x23 gives 3 and 0x20.
					str = ResultFormatter.formatResult(
							(short) (out.status & 0xF),
							(short) (out.status & 0xF0));
					break;
				}
				case 3: {
					StringBuffer buf = new StringBuffer();
					Log.v(TAG, "model function=" + out.value + ",status="
							+ out.status);
					// A device id is decoded only when the low nibble of value is 1; otherwise
					// audioType stays -1 and nothing is sent.
					if ((out.value & 0xF) == 1) {
						buf.append(BluetoothUtils.translateDeviceId(out.data));

						Log.v("bloodsugar", "dev id=" + buf.toString()
								+ "device =" + (out.status & 0xF));
						audioType = 1012;
						// Device number in both the low and high 16 bits
						arg1 = (out.value) << 16 | out.value;

						state = out.status;
						str = ResultFormatter.formatResult(
								(short) (out.status & 0xF),
								(short) (out.status & 0xF0))
								+ buf.toString();

					}

					break;
				}
				default:
					break;

				}
				// Status and detail text travel in a map alongside the type, device number and
				// arg1.
				if (audioType > 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("status", (int) state);
					map.put("detail", str);
					AudioHelper.sendResult(TAG, mHandler, audioType,
							deviceNo, arg1, map);
				}
			}
		}
	};

	@Override
	public void start() {

		// Routing and volume are set before the base starts so capture begins with them in place.
		setAudioNormal();
		super.start();

	}

	@Override
	public void stop() {
		setAudioSpeaker();
		super.stop();

	}

	@Override
	public int init(String addressAndPort, int timeout) {
		// The address and timeout are ignored; init only starts the audio path.
		start();
		return 0;
	}

	@Override
	public int sendTo(int operation, HashMap<?, ?> parameter) {
		return 0;
	}

	@Override
	public int sendRelayTo(int operation, HashMap<?, ?> parameter) {
		return 0;
	}

	@Override
	public int cancelRelay(int operation) {
		return 0;
	}

	@Override
	public int uninit() {
		stop();
		return 0;
	}

	@Override
	public boolean getHeadsetPlugState() {
		return mbReceived;
	}

	/**
	 * Sets the music volume one step below maximum (a maximum of 15 gives 14), then blocks the
	 * calling thread for 400 ms so the change can take effect before use.
	 */
	private void setAudioNormal() {

		Log.v(TAG, "enableAudio mode = 2");
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(false);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max - 1,
				AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void setAudioSpeaker() {
		// Restores the volume saved by setAudioNormal or configure.
		mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		mAudioManager.setSpeakerphoneOn(true);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume,
				AudioManager.FLAG_PLAY_SOUND);

	}

}
