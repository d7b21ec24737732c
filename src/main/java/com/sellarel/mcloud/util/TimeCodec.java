/*
 * Packs milliseconds into an int as a 30-second count (low 16 bits kept), the seconds within it,
 * and milliseconds/4; decode reverses this, so 61,234 ms comes back as 61,232.
 */
package com.sellarel.mcloud.util;

/**
 * 
 * 对时间戳进行BYTE编码
 */
public class TimeCodec {

	/**
	 * 对时间戳(毫秒)进行编码
	 */
	public static int encode(long timestamp) {
		int encode = 0;
		encode |= ((int) (timestamp / (1000 * 30)) & 0xFFFF) << 16;
		encode |= ((int) ((timestamp % (1000 * 30)) / 1000) & 0xFF) << 8;
		encode |= ((int) ((timestamp % 1000) / 4) & 0xFF);
		return encode;
	}

	/**
	 * 对时间戳(毫秒)进行解码
	 */
	public static long decode(int timestamp) {
		long decode = 0;
		decode += ((timestamp >> 16) & 0xFFFF) * 1000 * 30;
		decode += ((timestamp >> 8) & 0xFF) * 1000;
		decode += (timestamp & 0xFF) * 4;
		return decode;
	}

}
