package com.sellarel.cloud.measure.electrocardiogram.cache;

import com.sellarel.mcloud.data.bean.java.EcgSlice;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ECG slices by their time stamp, the newest {@link #CAPACITY} kept (about an hour of the
 * recorder's once-a-second preview, or two 30 s segments of stored detail a minute for an hour).
 */
public class EcgSliceCache extends LinkedHashMap<Integer, EcgSlice> {

	private static final long serialVersionUID = 1L;

	private static final int CAPACITY = 4096;

	@Override
	protected boolean removeEldestEntry(Map.Entry<Integer, EcgSlice> eldest) {
		return size() > CAPACITY;
	}
}
