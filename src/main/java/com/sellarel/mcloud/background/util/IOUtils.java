/*
 * Static helpers without state that turn bytes into hex text, join arrays, and convert shorts and
 * ints to and from little-endian bytes.
 */
package com.sellarel.mcloud.background.util;

/**
 * Byte helpers for the device protocols (little-endian where the name says Le).
 */
public class IOUtils {

	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(src.length * 2);
		for (byte b : src) {
			// Gives two lower-case hex digits per byte, so (byte) 0xAB gives "ab"; the mask
			// removes the sign bits the shift brings in.
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/**
	 * Neither array may be null.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		byte[] ret = new byte[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	public static double[] concat(double[] a, double[] b) {
		double[] ret = new double[a.length + b.length];
		System.arraycopy(a, 0, ret, 0, a.length);
		System.arraycopy(b, 0, ret, a.length, b.length);
		return ret;
	}

	public static short byteArrayToLeShort(byte[] data, int offset) {
		// Only the low byte is masked, and the high byte keeps its sign, so {0x34, 0xFF} gives
		// 0xFF34, which is -204.
		return (short) ((data[offset] & 0xff) | (data[offset + 1] << 8));
	}

	public static byte[] shortArrayToLeByteArray(short[] data, int offset, int len) {
		byte[] ret = new byte[len * 2];
		for (int i = 0; i < len; i++) {
			// Writes len shorts from offset as 2 * len bytes, with the low byte first.
			ret[i * 2] = (byte) data[offset + i];
			ret[i * 2 + 1] = (byte) (data[offset + i] >> 8);
		}
		return ret;
	}

	public static byte[] intToLeBytes(int value) {
		// For example, 0x12345678 gives the bytes 78 56 34 12.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
