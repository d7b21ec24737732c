package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;

/**
 * The live packet an ECG recorder sends once a second while monitoring: time stamp, heart rate,
 * event bits found in that second, battery (0-100, powerLow when the device says it is low),
 * whether an electrode is off, and a preview slice of the wave.
 *
 * <p>Device layout (little-endian): int timeStamp, short heartRate, int event, byte power,
 * byte flags (bit 0 powerLow, bit 1 electrodeDrop), then an {@link EcgSlice} to the end
 * ({@link #HEADER} bytes before the slice).
 */
public class VRG implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int HEADER = 12;

    public int timeStamp;
    public short heartRate;
    public int event;
    public int power;
    public boolean powerLow;
    public boolean electrodeDrop;
    public EcgSlice slice;

    public VRG() {
    }

    public VRG(byte[] data, int off, int len) {
        if (data == null) {
            return;
        }
        len = Math.min(len, data.length - off);
        if (len < HEADER) {
            return;
        }
        timeStamp = ByteUtils.readIntLE(data, off);
        heartRate = ByteUtils.readShortLE(data, off + 4);
        event = ByteUtils.readIntLE(data, off + 6);
        power = data[off + 10] & 0xFF;
        powerLow = (data[off + 11] & 0x1) != 0;
        electrodeDrop = (data[off + 11] & 0x2) != 0;
        slice = EcgSlice.read(data, off + HEADER, len - HEADER);
    }

    /** The device bytes of the packet. */
    public byte[] toBytes() {
        byte[] sliceBytes = slice == null ? new byte[0] : slice.toBytes();
        byte[] out = new byte[HEADER + sliceBytes.length];
        ByteUtils.writeIntLE(out, 0, timeStamp);
        ByteUtils.writeShortLE(out, 4, heartRate);
        ByteUtils.writeIntLE(out, 6, event);
        out[10] = (byte) power;
        out[11] = (byte) ((powerLow ? 1 : 0) | (electrodeDrop ? 2 : 0));
        System.arraycopy(sliceBytes, 0, out, HEADER, sliceBytes.length);
        return out;
    }

    @Override
    public String toString() {
        return "VRG{timeStamp=" + timeStamp + ", heartRate=" + heartRate + ", event=" + event + ", power=" + power
                + ", electrodeDrop=" + electrodeDrop + "}";
    }
}
