package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;

/**
 * A run of ECG samples starting at a device time stamp: type 1 is the preview carried in a
 * {@link VRG}, type 3 stored detail; chanel is the channel count, the samples of the channels
 * interleaved in ecgChanel.
 *
 * <p>Device layout (little-endian): byte type, byte chanel, int timeStamp, then the samples as
 * shorts to the end ({@link #HEADER} bytes before the samples).
 */
public class EcgSlice implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int HEADER = 6;

    public byte type;
    public byte chanel;
    public int timeStamp;
    public short[] ecgChanel = new short[0];

    public EcgSlice() {
    }

    public EcgSlice(int type, int chanel, int timeStamp, short[] samples) {
        this.type = (byte) type;
        this.chanel = (byte) chanel;
        this.timeStamp = timeStamp;
        this.ecgChanel = samples == null ? new short[0] : samples;
    }

    /** The slice in data[off, off + len), or null when shorter than the header. */
    public static EcgSlice read(byte[] data, int off, int len) {
        if (data == null) {
            return null;
        }
        len = Math.min(len, data.length - off);
        if (len < HEADER) {
            return null;
        }
        EcgSlice slice = new EcgSlice();
        slice.type = data[off];
        slice.chanel = data[off + 1];
        slice.timeStamp = ByteUtils.readIntLE(data, off + 2);
        slice.ecgChanel = new short[(len - HEADER) / 2];
        for (int i = 0; i < slice.ecgChanel.length; i++) {
            slice.ecgChanel[i] = ByteUtils.readShortLE(data, off + HEADER + i * 2);
        }
        return slice;
    }

    /** The device bytes of the slice. */
    public byte[] toBytes() {
        byte[] out = new byte[HEADER + ecgChanel.length * 2];
        out[0] = type;
        out[1] = chanel;
        ByteUtils.writeIntLE(out, 2, timeStamp);
        for (int i = 0; i < ecgChanel.length; i++) {
            ByteUtils.writeShortLE(out, HEADER + i * 2, ecgChanel[i]);
        }
        return out;
    }

    @Override
    public String toString() {
        return "EcgSlice{type=" + type + ", chanel=" + chanel + ", timeStamp=" + timeStamp + ", samples="
                + ecgChanel.length + "}";
    }
}
