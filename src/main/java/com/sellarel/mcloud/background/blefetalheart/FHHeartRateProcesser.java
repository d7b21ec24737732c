/*
 * Turns blocks of fetal-heart audio samples into a smoothed heart rate on a worker thread. feed()
 * queues a copy of each block, and the worker takes it, resamples it into resampleData, and in two
 * halves slides the new samples into a 16-bit window that HrmeasureGetSmoothFreq reads. Each raw
 * rate goes through smoothFrequence, whose fields keep state between calls, and the result goes to
 * the callback. init() can run only once per object, because a Thread cannot be started twice, and
 * uninit() ends the worker.
 */
package com.sellarel.mcloud.background.blefetalheart;

import android.util.Log;

import com.sellarel.mcloud.background.abHelper.Decode;
import com.sellarel.mcloud.background.fetalheart.HrmeasureGetSmoothFreq;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressWarnings("unused")
public class FHHeartRateProcesser {

	private final static double maxNormalFreq = 160;
	private final static double minNormalFreq = 110;

	private double freqChangeRange = 0;
	private int freqLength = 0;
	private double normalFreq = 0;
	private double finalFreq = 0;
	private double lastFreq = 0;
	private double changeFreq = 0;
	private int zeroFreqLength = 0;

	/**
	 * Holds at most 30 copies, and add() does not wait, so feed() throws IllegalStateException
	 * when the queue is full.
	 */
	private BlockingQueue<double[]> fetalHeartDataQueue = new ArrayBlockingQueue<double[]>(30); // Data to be processed
	private iFetalHeartCallback mCallback; // Callback

	private HrmeasureGetSmoothFreq hrmeasureGetSmoothFreq = HrmeasureGetSmoothFreq.getInstance();
	private double[] resampleData = new double[44100];
	private boolean mRunning;

	private Thread fetalHeartRateThread = new Thread(new Runnable() {
		@Override
		public void run() {
			// This window of 176400 samples lasts across blocks, and each half-block shift drops
			// the oldest 22050, so it always holds the latest eight halves.
			short sampleData[] = new short[(88200 * 2)];

			while (mRunning) {
				try {
					double pData[] = fetalHeartDataQueue.take();
					Decode.fhapResample(pData, resampleData);

					// Each resampled block is handled in two halves; every half
					// shifts the sliding sample window left and appends new samples.
					for (int i = 0; i < 2; i++) {

						for (int j = 0; j < (88200 * 2 - 44100 / 2); j++) {
							sampleData[j] = sampleData[j + 44100 / 2];
						}

						for (int j = 0; j < 44100 / 2; j++) {
							// Scales by 32767/2, so an input of 1.0 becomes 16383, and results
							// above 32767 are clamped before the cast.
							double pCur = 32767.0
									* resampleData[44100 * i / 2 + j] / 2;
							if (pCur > 32767) {
								sampleData[j + (88200 * 2 - 44100 / 2)] = 32767;
							} else {
								sampleData[j + (88200 * 2 - 44100 / 2)] = (short) pCur;
							}

						}

						double dFreq = hrmeasureGetSmoothFreq.getFreq(sampleData);
						dFreq = smoothFrequence(dFreq);

						Log.i("fetalHeartRate", "value ==> " + dFreq);

						if (mCallback != null)
							mCallback.onFetalHeart(dFreq, (int) dFreq);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}, "fetalHeartRateThread");

	public void init(iFetalHeartCallback callback) {
		mCallback = callback;
		mRunning = true;
		fetalHeartRateThread.start();
		fetalHeartDataQueue.clear();
	}

	public void feed(double[] data) {
		double[] clone = new double[data.length];
		System.arraycopy(data, 0, clone, 0, data.length);
		fetalHeartDataQueue.add(clone);
	}

	/**
	 * The worker is interrupted so that a waiting take() returns and the loop sees mRunning
	 * cleared before join().
	 */
	public void uninit() {
		mRunning = false;
		fetalHeartRateThread.interrupt();
		try {
			fetalHeartRateThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A reading from 110 to 160 is taken at once. Up to two zeros in a row repeat the last normal
	 * rate, and the third reports 0. Other readings are held back until three in a row each stay
	 * within 10% of the one before: after 170, the readings 175, 180 and 182 report the old rate,
	 * the old rate, then 182. After a zero, lastFreq is 0, so any nonzero reading counts as a
	 * jump.
	 */
	private double smoothFrequence(double frequence) {
		double tempFreq = frequence;

		if (tempFreq >= minNormalFreq && tempFreq <= maxNormalFreq) {
			normalFreq = tempFreq;
			finalFreq = normalFreq;
			lastFreq = tempFreq;
			freqLength = 0;
			zeroFreqLength = 0;
		} else if (tempFreq == 0) {
			zeroFreqLength++;
			if (zeroFreqLength <= 2) {
				finalFreq = normalFreq;
			} else {
				finalFreq = tempFreq;
			}
			lastFreq = tempFreq;
			freqLength = 0;

		} else {
			changeFreq = Math.abs(tempFreq - lastFreq);
			freqChangeRange = lastFreq * 0.1;

			if (changeFreq > freqChangeRange) {
				finalFreq = normalFreq;
				freqLength = 0;
			} else {
				freqLength++;
				if (freqLength <= 2) {
					finalFreq = normalFreq;
				} else {
					normalFreq = tempFreq;
					finalFreq = tempFreq;
				}
			}

			lastFreq = tempFreq;
			zeroFreqLength = 0;
		}

		System.out.print("fetal heart= " + tempFreq + "\t=>" + finalFreq
				+ "\n");
		return finalFreq;
	}

}
