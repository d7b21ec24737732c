package com.sellarel.cloud.base.util;

import com.sellarel.mcloud.R;

/**
 * The meal states of a blood sugar reading: 0 before dawn, 1 before breakfast, 2 after
 * breakfast, 3 before lunch, 4 after lunch, 5 before dinner, 6 after dinner, 7 before sleep.
 */
public final class MeasureStateNames {

	private static final int[] NAMES = {R.string.bs_state_before_dawn, R.string.bs_state_before_breakfast,
			R.string.bs_state_after_breakfast, R.string.bs_state_before_lunch, R.string.bs_state_after_lunch,
			R.string.bs_state_before_dinner, R.string.bs_state_after_dinner, R.string.bs_state_before_sleep};

	/** Where each state starts, in minutes of the day (state 0 starts at midnight). */
	private static final int[] STARTS = {0, 6 * 60, 9 * 60, 11 * 60, 12 * 60 + 30, 16 * 60 + 30, 18 * 60 + 30, 21 * 60};

	private MeasureStateNames() {
	}

	/** The string resource naming a state; states out of range count as 0. */
	public static int getNameResId(int state) {
		return NAMES[state >= 0 && state < NAMES.length ? state : 0];
	}

	/** The state a reading taken at this minute of the day (0-1439) most likely is in. */
	public static int toEatStateIndex(int minuteOfDay) {
		int state = 0;
		for (int i = 0; i < STARTS.length; i++) {
			if (minuteOfDay >= STARTS[i]) {
				state = i;
			}
		}
		return state;
	}
}
