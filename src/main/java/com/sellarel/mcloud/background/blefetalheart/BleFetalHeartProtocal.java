package com.sellarel.mcloud.background.blefetalheart;

import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.abHelper.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * The BLE fetal Doppler streams its sound as little-endian 16-bit samples at 4 kHz (Huffman coded
 * when the channel limit is on). unpack plays it, gives the wave (command 4, short[]) and, from the
 * heart rate thread, the rate (command 2, status 0, "142.3"). Commands to the device are one byte.
 */
public class BleFetalHeartProtocal {
	private static final int SECOND = 4000;
	private final List<Reply> mRates = new ArrayList<Reply>();
	private FHDecodeHelper mDecoder;
	private FHHeartRateProcesser mProcesser;
	private FHAudioPlayer mPlayer;
	private double[] mBlock = new double[SECOND];
	private int mFill;

	public void init() {
		mDecoder = new FHDecodeHelper();
		mDecoder.init();
		mPlayer = new FHAudioPlayer();
		mPlayer.init();
		mProcesser = new FHHeartRateProcesser();
		mProcesser.init(new iFetalHeartCallback() {
			@Override
			public void onFetalHeart(double avgFetalHeart, int fetalHeart) {
				Reply reply = new Reply();
				reply.command = 2;
				reply.detail = String.format(java.util.Locale.US, "%.1f", avgFetalHeart);
				synchronized (mRates) {
					mRates.add(reply);
				}
			}
		});
	}

	public void uninit() {
		// the rate thread ends after the block it is waiting for
		mProcesser.feed(new double[SECOND]);
		mProcesser.uninit();
		mPlayer.uninit();
		mDecoder.destory();
	}

	public byte[] pack(Request request) {
		return new byte[] { (byte) request.command };
	}

	public Reply[] unpack(int command, byte[] buffer) {
		double[] wave = mDecoder.decode(buffer, false);
		List<Reply> replies = new ArrayList<Reply>();
		if (wave.length > 0) {
			short[] pcm = FHDecodeHelper.toShort(wave);
			mPlayer.play(pcm);
			Reply reply = new Reply();
			reply.command = 4;
			reply.detail = pcm;
			replies.add(reply);
		}
		for (double v : wave) {
			mBlock[mFill++] = v;
			if (mFill == SECOND) {
				mProcesser.feed(mBlock);
				mFill = 0;
			}
		}
		synchronized (mRates) {
			replies.addAll(mRates);
			mRates.clear();
		}
		return replies.isEmpty() ? null : replies.toArray(new Reply[replies.size()]);
	}

	public int getExpiration(int command) {
		return 1000;
	}

	public boolean isValid(int command, int received) {
		return true;
	}
}
