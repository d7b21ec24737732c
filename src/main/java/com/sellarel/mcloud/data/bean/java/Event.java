package com.sellarel.mcloud.data.bean.java;

import android.util.SparseArray;

import com.sellarel.mcloud.util.ByteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ECG event at a device time stamp: the rhythm findings (type, one bit each, see the TYPE_
 * constants) and the symptom the wearer marked (feel, 1-6 indexing {@link #FEEL_DISCRIPTION},
 * 0 none).
 *
 * <p>Device and stored layout (little-endian), {@link #SIZE} bytes an entry: int timeStamp,
 * int type, byte feel.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int SIZE = 9;

    public static final int TYPE_OTHER = 0x1;
    public static final int TYPE_ARREST = 0x2;
    public static final int TYPE_MISSED_BEAT = 0x20;
    public static final int TYPE_VENTRICULAR_TACHYCARDIA = 0x80000;
    public static final int TYPE_TRIGEMINY = 0x200000;
    public static final int TYPE_BIGEMINY = 0x400000;
    public static final int TYPE_VENTRICULAR_RHYTHM = 0x800000;
    public static final int TYPE_BRADYCARDIA = 0x02000000;
    public static final int TYPE_TACHYCARDIA = 0x04000000;
    public static final int TYPE_IRREGULAR_RHYTHM = 0x10000000;
    public static final int TYPE_R_ON_T = 0x20000000;
    public static final int TYPE_COUPLET = 0x40000000;
    public static final int TYPE_RUN = 0x80000000;

    /** The findings the screens list, in this order. */
    private static final int[] TYPES = {TYPE_ARREST, TYPE_VENTRICULAR_TACHYCARDIA, TYPE_VENTRICULAR_RHYTHM,
            TYPE_COUPLET, TYPE_RUN, TYPE_BIGEMINY, TYPE_TRIGEMINY, TYPE_R_ON_T, TYPE_IRREGULAR_RHYTHM,
            TYPE_TACHYCARDIA, TYPE_BRADYCARDIA, TYPE_MISSED_BEAT, TYPE_OTHER};

    /** The findings that count as a warning: every one but "other". */
    private static final int WARNING_MASK = TYPE_ARREST | TYPE_VENTRICULAR_TACHYCARDIA | TYPE_VENTRICULAR_RHYTHM
            | TYPE_COUPLET | TYPE_RUN | TYPE_BIGEMINY | TYPE_TRIGEMINY | TYPE_R_ON_T | TYPE_IRREGULAR_RHYTHM
            | TYPE_TACHYCARDIA | TYPE_BRADYCARDIA | TYPE_MISSED_BEAT;

    /** The symptoms a wearer can mark; feel n is entry n - 1. */
    public static final String[] FEEL_DISCRIPTION = {"胸闷", "胸痛", "心悸", "头晕", "头痛", "其他感受"};

    public int timeStamp;
    public int type;
    public byte feel;

    public Event() {
    }

    public Event(int timeStamp, int type, byte feel) {
        this.timeStamp = timeStamp;
        this.type = type;
        this.feel = feel;
    }

    /** Every finding bit, in the order the screens list them. */
    public static int[] getTypeList() {
        return TYPES.clone();
    }

    /** The finding bits set in type, in {@link #getTypeList()} order. */
    public static ArrayList<Integer> getTypeOccurList(int type) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int t : TYPES) {
            if ((type & t) != 0) {
                list.add(t);
            }
        }
        return list;
    }

    /** Whether type holds a finding other than "other". */
    public static boolean isWarning(int type) {
        return (type & WARNING_MASK) != 0;
    }

    /** Whether type is only "other" findings (or none that is listed). */
    public static boolean isOther(int type) {
        return type != 0 && !isWarning(type);
    }

    /** The whole entries in data[off, off + len). */
    public static Event[] readArray(byte[] data, int off, int len) {
        if (data == null || len <= 0) {
            return new Event[0];
        }
        len = Math.min(len, data.length - off);
        Event[] events = new Event[len / SIZE];
        for (int i = 0; i < events.length; i++) {
            int p = off + i * SIZE;
            events[i] = new Event(ByteUtils.readIntLE(data, p), ByteUtils.readIntLE(data, p + 4), data[p + 8]);
        }
        return events;
    }

    /** The bytes of the events, in order. */
    public static byte[] writeArray(List<Event> events) {
        byte[] out = new byte[events == null ? 0 : events.size() * SIZE];
        for (int i = 0; events != null && i < events.size(); i++) {
            Event e = events.get(i);
            ByteUtils.writeIntLE(out, i * SIZE, e.timeStamp);
            ByteUtils.writeIntLE(out, i * SIZE + 4, e.type);
            out[i * SIZE + 8] = e.feel;
        }
        return out;
    }

    /** The bytes of the events, in key order. */
    public static byte[] writeSparseArray(SparseArray<Event> events) {
        List<Event> list = new ArrayList<Event>();
        for (int i = 0; events != null && i < events.size(); i++) {
            list.add(events.valueAt(i));
        }
        return writeArray(list);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int t : getTypeOccurList(type)) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(typeName(t));
        }
        if (feel > 0 && feel <= FEEL_DISCRIPTION.length) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(FEEL_DISCRIPTION[feel - 1]);
        }
        return sb.toString();
    }

    /** The name of one finding bit. */
    public static String typeName(int type) {
        switch (type) {
            case TYPE_ARREST: return "停搏";
            case TYPE_VENTRICULAR_TACHYCARDIA: return "室速";
            case TYPE_VENTRICULAR_RHYTHM: return "室性节律";
            case TYPE_COUPLET: return "室性二连发";
            case TYPE_RUN: return "室性多连发";
            case TYPE_BIGEMINY: return "室早二联律";
            case TYPE_TRIGEMINY: return "室早三联律";
            case TYPE_R_ON_T: return "R-on-T";
            case TYPE_IRREGULAR_RHYTHM: return "不规则节律";
            case TYPE_TACHYCARDIA: return "心动过速";
            case TYPE_BRADYCARDIA: return "心动过缓";
            case TYPE_MISSED_BEAT: return "漏搏";
            case TYPE_OTHER: return "其他";
            default: return "";
        }
    }
}
