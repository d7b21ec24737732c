/*
 * Runs the fetal heart measurement from the microphone on one background thread. init starts that
 * thread unless one is already running. uninit clears mThread, which both loops in measure()
 * compare with the running thread on every pass, and then waits up to one second. Each pass reads
 * one second of samples, slides it into a four-second window, asks HrmeasureGetSmoothFreq for the
 * rate, and posts the wave and then the rate through the Handler.
 */
package com.sellarel.mcloud.background.fetalheart;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sellarel.mcloud.background.DeviceType;
import com.sellarel.mcloud.background.MeasureDevice;
import com.sellarel.mcloud.background.abHelper.BFactory;
import com.sellarel.mcloud.background.abHelper.IWorker;

import java.util.HashMap;

/**
 * Audio-jack fetal Doppler: records the Doppler sound, and once a second sends the heart rate of
 * the last four seconds (what 200, kind 2, detail "142.3") and the second's sound, thinned to
 * 1 kHz, for the wave view (kind 4, detail short[]).
 */
public class HrmeasureAudioThread implements IWorker {
	private static final String TAG = "HrmeasureAudioThread";
	private static final int RATE = 44100;
	private static final int WINDOW = RATE * 4;

	private final Handler mHandler;
	/**
	 * Volatile because init and uninit write it under the lock while the worker thread reads it
	 * without the lock to decide when to stop.
	 */
	private volatile Thread mThread;

	public static void loadclass() {
		MeasureDevice device = new MeasureDevice();
		device.type = DeviceType.FETAL_HEART;
		device.deviceId = 16;
		device.childDeviceIds = new int[] { 16 };
		device.channelType = BFactory.ChannelType.AUDIO;
		device.isAutoOpen = true;
		device.workerClass = HrmeasureAudioThread.class;
		BFactory.registerMeasureDevice(device);
	}

	public HrmeasureAudioThread(Context context, Handler handler) {
		mHandler = handler;
	}

	/**
	 * A second call while the thread runs does nothing; url and timeout are ignored.
	 */
	@Override
	public synchronized int init(String url, int timeout) {
		if (mThread == null) {
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					measure();
				}
			}, TAG);
			mThread.start();
		}
		return 0;
	}

	/**
	 * Clearing the field first is what ends measure(); the join waits at most one second, so the
	 * recorder may still be releasing when this returns.
	 */
	@Override
	public synchronized int uninit() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return 0;
	}

	private void measure() {
		// The buffer is 8192 bytes, or the platform minimum if that is larger.
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(AudioRecord.getMinBufferSize(RATE,
						AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 8192));
		// Until four seconds have been read, the older part of the window is still zeros.
		short[] window = new short[WINDOW];
		short[] second = new short[RATE];
		try {
			record.startRecording();
			while (mThread == Thread.currentThread()) {
				int got = 0;
				while (got < RATE && mThread == Thread.currentThread()) {
					int n = record.read(second, got, RATE - got);
					// A zero or negative count, meaning no data or an error code, waits 10 ms and
					// then reads again.
					if (n <= 0) {
						Thread.sleep(10);
					} else {
						got += n;
					}
				}
				// Drops the oldest second and appends the new one: samples 44100 to 176399 move to
				// 0 to 132299, and the new second fills 132300 to 176399.
				System.arraycopy(window, RATE, window, 0, WINDOW - RATE);
				System.arraycopy(second, 0, window, WINDOW - RATE, RATE);
				double rate = HrmeasureGetSmoothFreq.getInstance().getFreq(window);
				// Keeps every 44th sample, giving 44100 / 44 = 1002 values.
				short[] wave = new short[RATE / 44];
				for (int i = 0; i < wave.length; i++) {
					wave[i] = second[i * 44];
				}
				post(4, wave);
				// Locale.US keeps a dot as the decimal mark.
				post(2, String.format(java.util.Locale.US, "%.1f", rate));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			Log.w(TAG, "recording failed: " + e);
		} finally {
			record.release();
		}
	}

	private void post(int kind, Object detail) {
		int num = BFactory.getDeviceNum(DeviceType.FETAL_HEART);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("status", 0);
		map.put("detail", detail);
		// arg1 carries the device number in both halves, so number 1 gives 65537.
		Message msg = mHandler.obtainMessage(200, num | num << 16, kind, map);
		mHandler.sendMessage(msg);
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
