package com.sellarel.mcloud.data.bean.java;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;

/**
 * The state an ECG recorder reports: the record it is writing, when that record started (a
 * packed date, see ByteUtils), its current time stamp, and the time stamp the filter has reached.
 *
 * <p>Device layout (little-endian), {@link #SIZE} bytes: short currentRecord, int startTime,
 * int timeStamp, int filterTimeStamp.
 */
public class MachineState implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SIZE = 14;

    public int currentRecord;
    public int startTime;
    public int timeStamp;
    public int filterTimeStamp;

    /** The state at data[off], or null when fewer than {@link #SIZE} bytes are there. */
    public static MachineState read(byte[] data, int off) {
        if (data == null || data.length - off < SIZE) {
            return null;
        }
        MachineState state = new MachineState();
        state.currentRecord = ByteUtils.readShortLE(data, off);
        state.startTime = ByteUtils.readIntLE(data, off + 2);
        state.timeStamp = ByteUtils.readIntLE(data, off + 6);
        state.filterTimeStamp = ByteUtils.readIntLE(data, off + 10);
        return state;
    }

    /** The device bytes of the state. */
    public byte[] toBytes() {
        byte[] out = new byte[SIZE];
        ByteUtils.writeShortLE(out, 0, currentRecord);
        ByteUtils.writeIntLE(out, 2, startTime);
        ByteUtils.writeIntLE(out, 6, timeStamp);
        ByteUtils.writeIntLE(out, 10, filterTimeStamp);
        return out;
    }

    @Override
    public String toString() {
        return "MachineState{record=" + currentRecord + ", startTime=" + startTime + ", timeStamp=" + timeStamp
                + ", filterTimeStamp=" + filterTimeStamp + "}";
    }
}
