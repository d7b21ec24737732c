package com.sellarel.mcloud.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Byte helpers for device data.
 *
 * <p>A packed date is a device time in one 32-bit int, local time, most significant bits first:
 * year - 2000 (6 bits), month 1-12 (4), day (5), hour (5), minute (6), second (6). So
 * 2024-03-05 14:05:09 is ((24 &lt;&lt; 26) | (3 &lt;&lt; 22) | (5 &lt;&lt; 17) | (14 &lt;&lt; 12) |
 * (5 &lt;&lt; 6) | 9).
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /** The date a packed device time stands for (see the class comment). */
    public static Date decodePackedDate(int packed) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + ((packed >>> 26) & 0x3F), ((packed >>> 22) & 0x0F) - 1, (packed >>> 17) & 0x1F,
                (packed >>> 12) & 0x1F, (packed >>> 6) & 0x3F, packed & 0x3F);
        return c.getTime();
    }

    /** A date as a packed device time (see the class comment), to the second. */
    public static int encodePackedDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return ((c.get(Calendar.YEAR) - 2000) & 0x3F) << 26
                | ((c.get(Calendar.MONTH) + 1) & 0x0F) << 22
                | (c.get(Calendar.DAY_OF_MONTH) & 0x1F) << 17
                | (c.get(Calendar.HOUR_OF_DAY) & 0x1F) << 12
                | (c.get(Calendar.MINUTE) & 0x3F) << 6
                | (c.get(Calendar.SECOND) & 0x3F);
    }

    /** Upper-case hex, two digits a byte; "" for none. */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(out);
    }

    /** Little-endian 16-bit value at off. */
    public static short readShortLE(byte[] data, int off) {
        return (short) ((data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8);
    }

    /** Little-endian 32-bit value at off. */
    public static int readIntLE(byte[] data, int off) {
        return (data[off] & 0xFF) | (data[off + 1] & 0xFF) << 8 | (data[off + 2] & 0xFF) << 16
                | (data[off + 3] & 0xFF) << 24;
    }

    /** Writes a little-endian 16-bit value at off. */
    public static void writeShortLE(byte[] data, int off, int value) {
        data[off] = (byte) value;
        data[off + 1] = (byte) (value >> 8);
    }

    /** Writes a little-endian 32-bit value at off. */
    public static void writeIntLE(byte[] data, int off, int value) {
        data[off] = (byte) value;
        data[off + 1] = (byte) (value >> 8);
        data[off + 2] = (byte) (value >> 16);
        data[off + 3] = (byte) (value >> 24);
    }
}
