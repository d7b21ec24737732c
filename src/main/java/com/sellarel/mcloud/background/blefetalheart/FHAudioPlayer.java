/*
 * Plays 16-bit mono PCM at 4 kHz through an AudioTrack on its own Looper thread, and can copy the
 * same samples into a WAV file. init must run before play; play posts sample arrays to that
 * thread, which writes them to the track and, while recording, to the file. record opens a file
 * and writes the header, and cancelRecord or uninit closes it and patches the header sizes. The
 * lock on this player keeps the play thread from using the track or file stream while uninit or
 * closeWave tears them down.
 */
package com.sellarel.mcloud.background.blefetalheart;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.buihha.audiorecorder.AudioStorage;
import com.sellarel.mcloud.background.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FHAudioPlayer {
	private static final int SAMPLE_RATE = 4000;
	private AudioTrack mAudioTrack;
	private PlayThread mPlayThread;

	public void init() {
		// Smallest buffer the platform accepts for this format, which keeps playback latency low.
		int minBufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufSize, AudioTrack.MODE_STREAM);
		mAudioTrack.setStereoVolume(AudioTrack.getMaxVolume(),
				AudioTrack.getMaxVolume());
		mPlayThread = new PlayThread();
		// The thread creates its Handler inside run, so samples fed before its Looper is ready are
		// dropped by feed's null check.
		mPlayThread.start();
		mIsRecording = false;
	}

	public void uninit() {
		if (mPlayThread != null) {
			mPlayThread.quit();
			mPlayThread = null;
		}
		// Holds the player lock so the play thread cannot write to a track being stopped and
		// released.
		synchronized (this) {
			if (mAudioTrack != null) {
				mAudioTrack.stop();
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}

		// Finishes an open recording so the file gets correct sizes.
		if (mIsRecording && closeWave())
			rewriteHeader();

	}

	public void play(short[] data) {
		if (mPlayThread != null)
			mPlayThread.feed(data);
	}

	private volatile boolean mIsRecording;
	private String mPath;
	private FileOutputStream mFileOutputStream;
	private DataOutputStream mDataOutputStream;

	/**
	 * Returns null while a recording is already open, and returns the new path even if opening
	 * failed, in which case recording stays off.
	 */
	public String record() {
		if (mIsRecording) {
			return null;
		} else {
			mPath = generateFilePath();
			if (openWave(mPath)) {
				writeHeader();
				mIsRecording = true;
			}
			return mPath;
		}
	}

	public void cancelRecord() {
		if (mIsRecording) {
			if (closeWave())
				rewriteHeader();

			mIsRecording = false;
		}
	}

	private String generateFilePath() {
		String pathDir = AudioStorage.getSdCardPath() + "/examplecorp/media";
		File file = new File(pathDir);
		if (!file.exists())
			file.mkdirs();
		pathDir = pathDir + "/示例胎心";
		// The timestamp becomes part of the file name, so names differ per second.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日HH-mm-ss");
		String file_name = sd.format(new Date());
		pathDir = pathDir + file_name + ".wav";
		return pathDir;
	}

	private boolean openWave(String path) {
		boolean ret = true;
		try {
			File file = new File(path);
			// An existing file with the same name is replaced.
			if (file.exists())
				file.delete();
			mFileOutputStream = new FileOutputStream(file);
			mDataOutputStream = new DataOutputStream(new BufferedOutputStream(
					mFileOutputStream));
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	private boolean writeHeader() {
		FHWaveHeader header = new FHWaveHeader();
		boolean ret = true;
		try {
			byte[] headerBytes = header.getHeader();
			mDataOutputStream.write(headerBytes);
			mDataOutputStream.flush();
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Synchronized with closeWave so the stream cannot be closed mid-write.
	 */
	private synchronized void recordData(short[] data) {
		if (mDataOutputStream == null)
			return;
		try {
			// Each sample becomes two little-endian bytes.
			mDataOutputStream.write(IOUtils.shortArrayToLeByteArray(data, 0,
					data.length));
			mDataOutputStream.flush();
			Log.i("FHAudioplayer", "ouputstream size = "
					+ mDataOutputStream.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private synchronized boolean closeWave() {
		boolean ret = true;
		try {
			if (mDataOutputStream != null) {
				mDataOutputStream.flush();
				mDataOutputStream.close();
				mDataOutputStream = null;
			}
			if (mFileOutputStream != null) {
				mFileOutputStream.flush();
				mFileOutputStream.close();
				mFileOutputStream = null;
			}
		} catch (IOException e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	// Fills in the RIFF chunk size and data chunk size of the WAV header
	private void rewriteHeader() {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(mPath, "rw");
			long audfileLength = file.length();

			// The header is 44 bytes: a file of 8044 bytes gets a RIFF size of 8036 at offset 4
			// and a data size of 8000 at offset 40.
			if (audfileLength >= 44) {
				Log.e("FHAudioplayer", "audfileLength = " + audfileLength);

				file.seek(4);
				file.write(IOUtils.intToLeBytes((int) (audfileLength - 8)));

				file.seek(40);
				file.write(IOUtils.intToLeBytes((int) (audfileLength - 44)));
				file.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (file != null)
				try {
					file.close();
				} catch (IOException e) {
					// ignored
				}
		}
	}

	private class PlayThread extends Thread {

		private Handler mHandler;
		private Looper mLooper;

		@Override
		public void run() {

			Looper.prepare();

			mLooper = Looper.myLooper();
			mHandler = new Handler(mLooper) {
				@Override
				public void handleMessage(Message msg) {
					Bundle b = msg.getData();
					// Runs under the player lock, so the track or stream cannot be released
					// mid-write.
					if (b != null) synchronized (FHAudioPlayer.this) {
						if (mAudioTrack == null)
							return;
						// Playback starts lazily with the first samples.
						if (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
							mAudioTrack.play();
						short[] buffer = b.getShortArray("data");
						if (buffer != null)
							mAudioTrack.write(buffer, 0, buffer.length);
						if (mIsRecording)
							recordData(buffer);
					}
				}
			};

			Looper.loop();
		}

		/**
		 * Wraps the samples in a Bundle so the play thread receives them in order.
		 */
		public void feed(short[] data) {
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				Bundle args = new Bundle();
				args.putShortArray("data", data);
				message.setData(args);
				mHandler.sendMessage(message);
			}
		}

		/**
		 * Quitting the Looper ends run; messages still queued are not played.
		 */
		public void quit() {
			if (mLooper != null) {
				mLooper.quit();
				mLooper = null;
			}
		}
	}

}
