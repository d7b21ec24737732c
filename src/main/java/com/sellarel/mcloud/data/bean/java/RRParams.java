package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;

/**
 * RR intervals (milliseconds between beats) an ECG recorder reports from a time stamp on.
 *
 * <p>Device layout (little-endian): int timeStamp, then the intervals as shorts to the end.
 */
public class RRParams implements Serializable {

    private static final long serialVersionUID = 1L;

    public int timeStamp;
    public short[] intervals = new short[0];

    /** The intervals in data[off, off + len), or null when shorter than the time stamp. */
    public static RRParams read(byte[] data, int off, int len) {
        if (data == null) {
            return null;
        }
        len = Math.min(len, data.length - off);
        if (len < 4) {
            return null;
        }
        RRParams params = new RRParams();
        params.timeStamp = ByteUtils.readIntLE(data, off);
        params.intervals = new short[(len - 4) / 2];
        for (int i = 0; i < params.intervals.length; i++) {
            params.intervals[i] = ByteUtils.readShortLE(data, off + 4 + i * 2);
        }
        return params;
    }

    /** The device bytes of the intervals. */
    public byte[] toBytes() {
        byte[] out = new byte[4 + intervals.length * 2];
        ByteUtils.writeIntLE(out, 0, timeStamp);
        for (int i = 0; i < intervals.length; i++) {
            ByteUtils.writeShortLE(out, 4 + i * 2, intervals[i]);
        }
        return out;
    }
}
