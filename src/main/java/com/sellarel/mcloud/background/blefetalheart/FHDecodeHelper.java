/*
 * Turns raw fetal heart bytes into a waveform. decode optionally expands each byte through
 * Decode.hoffmanDecompression and prepends any byte left over from the previous call. It then
 * reads little-endian 16-bit samples and passes each through the native Decode.fhapDeal handle,
 * joining the results. init must run before decode, and destory frees the handle.
 */
package com.sellarel.mcloud.background.blefetalheart;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.util.IOUtils;

public class FHDecodeHelper extends FetalHeartLib {

	private static final int BOUNDARY = 1000;
	private static final int AMPLIFY_RATE = 60000;
	private long handler;
	private static final int SAMPLE_RATE = 4000;
	private byte[] mLeft = new byte[0];

	public void init() {
		Decode.hoffmanInit();
		handler = Decode.fhapNew();
		fhInit(SAMPLE_RATE);
	}

	public void destory() {
		Decode.fhapFree(handler);
		fhUninit();
	}

	/**
	 * For example, 5 bytes with no leftover yield 2 samples, and the fifth byte is kept for the
	 * next call.
	 */
	public double[] decode(byte[] source, boolean isChLmt) {
		byte[] data = mLeft;
		if (isChLmt) {
			for (int i = 0; i < source.length; i++)
				data = IOUtils.concat(data, Decode.hoffmanDecompression(source[i]));
		} else {
			data = IOUtils.concat(data, source);
		}

		// Keep an odd trailing byte for the next call
		mLeft = new byte[data.length % 2];
		if (mLeft.length == 1)
			mLeft[0] = data[data.length - 1];

		int len = data.length / 2;
		double[] wave = new double[0];
		for (int i = 0; i < len; i++) {
			short val = IOUtils.byteArrayToLeShort(data, i * 2);
			wave = IOUtils.concat(wave, Decode.fhapDeal(handler, val));
		}
		return wave;
	}

	public static short[] toShort(double[] doubleWave) {
		int len = doubleWave.length;
		short[] ret = new short[len];
		for (int i = 0; i < doubleWave.length; i++) {
			// Scales by 60000 and clamps 1000 inside the 16-bit range: 0.5 gives 30000, while 0.6
			// gives 36000 and becomes 31767.
			int value = (int) (doubleWave[i] * AMPLIFY_RATE);
			value = value > 32767 ? 32767 - 1000 : value;
			value = value < -32768 ? -32768 + 1000 : value;
			ret[i] = (short) value;
		}
		return ret;
	}
}
