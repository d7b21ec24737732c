package com.sellarel.mcloud.background.util;

import java.util.regex.Pattern;

public class BluetoothUtils {
	private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}");

	public static boolean isMacAddr(String addr) {
		return addr != null && MAC.matcher(addr).matches();
	}

	/**
	 * A device id reported as a list of byte values, shown as upper-case hex, e.g. {0x12, 0xab}
	 * gives "12AB".
	 */
	public static String translateDeviceId(short[] data) {
		StringBuilder sb = new StringBuilder();
		if (data != null) {
			for (short s : data) {
				sb.append(String.format("%02X", s & 0xff));
			}
		}
		return sb.toString();
	}
}
