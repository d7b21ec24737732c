package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;

/**
 * One heart rate of an ECG recording at a device time stamp.
 *
 * <p>Device layout (little-endian), {@link #SIZE} bytes an entry: int timeStamp, short heartRate.
 */
public class HeartRate implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SIZE = 6;

    public int timeStamp;
    public short heartRate;

    public HeartRate() {
    }

    public HeartRate(int timeStamp, short heartRate) {
        this.timeStamp = timeStamp;
        this.heartRate = heartRate;
    }

    /** The whole entries in data[off, off + len). */
    public static HeartRate[] readArray(byte[] data, int off, int len) {
        if (data == null || len <= 0) {
            return new HeartRate[0];
        }
        len = Math.min(len, data.length - off);
        HeartRate[] rates = new HeartRate[len / SIZE];
        for (int i = 0; i < rates.length; i++) {
            int p = off + i * SIZE;
            rates[i] = new HeartRate(ByteUtils.readIntLE(data, p), ByteUtils.readShortLE(data, p + 4));
        }
        return rates;
    }

    /** The device bytes of the rates. */
    public static byte[] writeArray(HeartRate[] rates) {
        byte[] out = new byte[rates == null ? 0 : rates.length * SIZE];
        for (int i = 0; rates != null && i < rates.length; i++) {
            ByteUtils.writeIntLE(out, i * SIZE, rates[i].timeStamp);
            ByteUtils.writeShortLE(out, i * SIZE + 4, rates[i].heartRate);
        }
        return out;
    }

    @Override
    public String toString() {
        return "HeartRate{" + timeStamp + ": " + heartRate + "}";
    }
}
