package com.sellarel.cloud.base.other;

/**
 * Reads the bits of an account's flag word.
 */
public final class FlagHelper {

	private FlagHelper() {
	}

	/** Whether bit number position (0 the lowest) is set; false for no flag. */
	public static boolean getSetValueInFlag(Integer flag, int position) {
		return flag != null && ((flag >> position) & 1) == 1;
	}
}
