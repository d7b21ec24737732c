package com.sellarel.cloud.measure.electrocardiogram.recognizer;

import com.sellarel.mcloud.util.ByteUtils;

import java.util.Date;

/**
 * Payload bytes of the ECG recorder's commands, little-endian like its packets (VRG, Event...):
 * the parameters the app sends and the numbers it reads back, and the recorder's packed dates.
 */
public final class EcgCodec {

	private EcgCodec() {
	}

	/** One byte. */
	public static byte[] encode(byte value) {
		return new byte[] { value };
	}

	/** A 16-bit value. */
	public static byte[] encode(short value) {
		byte[] data = new byte[2];
		ByteUtils.writeShortLE(data, 0, value);
		return data;
	}

	/** A 32-bit value. */
	public static byte[] encode(int value) {
		byte[] data = new byte[4];
		ByteUtils.writeIntLE(data, 0, value);
		return data;
	}

	public static int readInt(byte[] data, int offset) {
		return ByteUtils.readIntLE(data, offset);
	}

	public static short readShort(byte[] data, int offset) {
		return ByteUtils.readShortLE(data, offset);
	}

	public static void writeShort(short value, byte[] data, int offset) {
		ByteUtils.writeShortLE(data, offset, value);
	}

	/** The date of a packed recorder time (see {@link ByteUtils}). */
	public static Date toDate(int packed) {
		return ByteUtils.decodePackedDate(packed);
	}

	public static String toHexString(byte[] data) {
		return ByteUtils.bytesToHex(data);
	}
}
