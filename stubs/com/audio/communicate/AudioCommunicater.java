package com.audio.communicate;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

/*
 * Stand-in for the audio-jack device SDK (not obtainable). A meter on the headset jack sends its
 * messages as a baseband signal: 44.1 kHz, 16 samples a bit, a 1 above +4000, a 0 below -4000,
 * silence between messages; bytes most significant bit first. A message is
 * 0xA5, function, status, value (2 bytes), n, n data bytes, XOR of the bytes from function on.
 * start() records from the microphone input on a thread and hands each decoded message to the
 * callback.
 */
public abstract class AudioCommunicater {
	public static final int SAMPLE_RATE = 44100;
	public static final int SAMPLES_PER_BIT = 16;
	public static final int SYNC = 0xA5;
	private static final int LEVEL = 4000;

	public interface DataCallback {
		void dataAnalyze(AudioMessage msg);
	}

	protected final String mTag;
	private final DataCallback mCallback;
	protected Context mContext;
	protected Handler mParentHandler;
	private volatile Thread mThread;

	public AudioCommunicater(Context context, Handler handler, DataCallback callback, String tag) {
		mContext = context;
		mParentHandler = handler;
		mCallback = callback;
		mTag = tag;
	}

	public abstract void configure();

	public boolean getHeadsetPlugState() {
		AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.isWiredHeadsetOn();
	}

	public synchronized void start() {
		if (mThread != null) {
			return;
		}
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				capture();
			}
		}, mTag + "-capture");
		mThread.start();
	}

	public synchronized void stop() {
		Thread t = mThread;
		mThread = null;
		if (t != null) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public void resume(Context context, Handler handler) {
		mContext = context;
		mParentHandler = handler;
	}

	public void release() {
		stop();
	}

	private void capture() {
		android.os.Process.setThreadPriority(AudioSettings.getInt("录音线程优先级", 0));
		int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, 4096));
		Decoder decoder = new Decoder();
		short[] buf = new short[1024];
		try {
			record.startRecording();
			while (mThread == Thread.currentThread()) {
				int n = record.read(buf, 0, buf.length);
				if (n <= 0 || !decoder.feed(buf, n)) {
					Thread.sleep(10);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (RuntimeException e) {
			Log.w(mTag, "capture failed: " + e);
		} finally {
			record.release();
		}
	}

	/** Bit slicer: returns whether the samples held any signal. */
	private class Decoder {
		private int mSilence = SAMPLES_PER_BIT;
		private int mPhase = -1;
		private int mBits;
		private int mByte;
		private final java.io.ByteArrayOutputStream mBytes = new java.io.ByteArrayOutputStream();

		boolean feed(short[] buf, int n) {
			boolean heard = false;
			for (int i = 0; i < n; i++) {
				int s = buf[i];
				boolean on = s > LEVEL || s < -LEVEL;
				heard |= on;
				if (mPhase < 0) {
					if (on && mSilence >= SAMPLES_PER_BIT) {
						mPhase = 0;
						mBits = 0;
						mByte = 0;
						mBytes.reset();
					}
					mSilence = on ? 0 : mSilence + 1;
					if (mPhase < 0) {
						continue;
					}
				}
				if (mPhase == SAMPLES_PER_BIT / 2) {
					if (!on) {
						end();
						continue;
					}
					mByte = (mByte << 1) | (s > 0 ? 1 : 0);
					if (++mBits == 8) {
						mBytes.write(mByte);
						mBits = 0;
						mByte = 0;
						if (complete()) {
							end();
							continue;
						}
					}
				}
				mPhase = (mPhase + 1) % SAMPLES_PER_BIT;
			}
			return heard;
		}

		private boolean complete() {
			byte[] b = mBytes.toByteArray();
			return b.length >= 6 && b.length == 7 + (b[5] & 0xff);
		}

		private void end() {
			byte[] b = mBytes.toByteArray();
			mPhase = -1;
			mSilence = 0;
			if (b.length < 7 || (b[0] & 0xff) != SYNC || b.length != 7 + (b[5] & 0xff)) {
				return;
			}
			int sum = 0;
			for (int i = 1; i < b.length - 1; i++) {
				sum ^= b[i];
			}
			if ((byte) sum != b[b.length - 1]) {
				Log.w(mTag, "bad checksum");
				return;
			}
			AudioMessage msg = new AudioMessage();
			msg.function = b[1] & 0xff;
			msg.status = (short) (b[2] & 0xff);
			msg.value = ((b[3] & 0xff) << 8) | (b[4] & 0xff);
			msg.data = new short[b[5] & 0xff];
			for (int i = 0; i < msg.data.length; i++) {
				msg.data[i] = (short) (b[6 + i] & 0xff);
			}
			mCallback.dataAnalyze(msg);
		}
	}
}
