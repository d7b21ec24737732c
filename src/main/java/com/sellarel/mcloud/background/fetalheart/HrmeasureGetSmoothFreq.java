package com.sellarel.mcloud.background.fetalheart;

/**
 * Heart rate of a Doppler sound window (44.1 kHz samples): the loudness envelope in 10 ms steps is
 * autocorrelated and the strongest period between 50 and 240 beats a minute wins, or the shortest
 * one nearly as strong (whole multiples of the beat repeat as well). 0 when no beat stands out.
 */
public class HrmeasureGetSmoothFreq {
	private static final int STEP = 441; // 10 ms at 44.1 kHz
	private static final HrmeasureGetSmoothFreq INSTANCE = new HrmeasureGetSmoothFreq();

	public static HrmeasureGetSmoothFreq getInstance() {
		return INSTANCE;
	}

	public double getFreq(short[] samples) {
		int n = samples.length / STEP;
		if (n < 200) {
			return 0;
		}
		double[] env = new double[n];
		double mean = 0;
		for (int i = 0; i < n; i++) {
			double sum = 0;
			for (int j = i * STEP; j < (i + 1) * STEP; j++) {
				sum += Math.abs(samples[j]);
			}
			env[i] = sum / STEP;
			mean += env[i];
		}
		mean /= n;
		double energy = 0;
		for (int i = 0; i < n; i++) {
			env[i] -= mean;
			energy += env[i] * env[i];
		}
		if (energy <= 0) {
			return 0;
		}
		int best = 0;
		double bestCorr = 0;
		// lags of 0.25 s (240 bpm) to 1.2 s (50 bpm)
		double[] corrs = new double[122];
		for (int lag = 25; lag <= 121; lag++) {
			double corr = 0;
			for (int i = 0; i + lag < n; i++) {
				corr += env[i] * env[i + lag];
			}
			corrs[lag] = corr / (energy * (n - lag) / n);
			if (lag <= 120 && corrs[lag] > bestCorr) {
				bestCorr = corrs[lag];
				best = lag;
			}
		}
		// two or three beats repeat about as well as one: the first peak nearly as strong is the beat
		for (int lag = 26; lag < best; lag++) {
			if (corrs[lag] >= 0.8 * bestCorr && corrs[lag] >= corrs[lag - 1] && corrs[lag] >= corrs[lag + 1]) {
				bestCorr = corrs[lag];
				best = lag;
				break;
			}
		}
		if (best == 0 || bestCorr < 0.3) {
			return 0;
		}
		// refine between neighbouring lags
		double y0 = corrAt(env, best - 1), y1 = bestCorr * energy * (n - best) / n, y2 = corrAt(env, best + 1);
		double shift = (y0 - y2) / (2 * (y0 - 2 * y1 + y2));
		double lag = best + (Double.isNaN(shift) || Math.abs(shift) > 1 ? 0 : shift);
		return 6000.0 / lag;
	}

	private static double corrAt(double[] env, int lag) {
		double corr = 0;
		for (int i = 0; i + lag < env.length; i++) {
			corr += env[i] * env[i + lag];
		}
		return corr;
	}
}
