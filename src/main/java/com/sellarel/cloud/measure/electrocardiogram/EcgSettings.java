package com.sellarel.cloud.measure.electrocardiogram;

/**
 * Settings of the ECG recorder's data that the app and the recorder share.
 */
public final class EcgSettings {

	/**
	 * Whether the recorder cuts its stored detail into short slices: 30 samples a channel a slice
	 * (90 for three channels) instead of 40 (120).
	 */
	public static boolean shortSlices = false;

	private EcgSettings() {
	}
}
