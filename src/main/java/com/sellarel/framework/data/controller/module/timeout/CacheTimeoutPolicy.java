/*
 * Maps a network type code from 0 to 4 to a cache lifetime in milliseconds, and decides whether a
 * cached timestamp has expired on the current network. The constructor fills the table. setTimeout
 * can replace an entry afterwards. isExpired reads the network type, treats type 0 as never
 * expired, and otherwise compares the cache's age with getTimeout.
 */
package com.sellarel.framework.data.controller.module.timeout;

import android.content.Context;
import android.util.SparseArray;

import com.sellarel.framework.util.NetworkUtils;

/**
 * 缓存时间策略
 */
public class CacheTimeoutPolicy {
	private long shortTimeout = 1000 * 60 * 5L; // 5分钟
	private long longTimeout = 1000 * 60 * 15L; // 15分钟
	private long mediumTimeout = 1000 * 60 * 12L; // 12分钟
	private long defaultTimeout = 1000 * 60 * 10L; // 10分钟

	// 网络类型 -> 缓存超时时间
	private SparseArray<Long> timeouts = new SparseArray<Long>();

	public CacheTimeoutPolicy() {
		initDefaults();
	}

	protected void initDefaults() {
		timeouts.put(0, -1L);
		timeouts.put(1, shortTimeout);
		timeouts.put(2, longTimeout);
		timeouts.put(3, mediumTimeout);
		timeouts.put(4, defaultTimeout);
	}

	public void setTimeout(int key, long timeout) {
		if (key < 0 || key > 4) {
			System.err.println("invalid key is coming,the correct key range start at 0 and end of 4");
			return;
		}
		timeouts.put(key, timeout);
	}

	public long getTimeout(Context context) {
		int networkType = NetworkUtils.getNetworkType(context);
		if (networkType == 99) {
			// Type 99 has no entry of its own, so it borrows the timeout stored under key 1.
			networkType = 1; // 类型99沿用类型1的超时时间
		}
		return timeouts.get(networkType);
	}

	public boolean isExpired(Context context, long lastCacheMillis) {
		switch (NetworkUtils.getNetworkType(context)) {
		case 0:
			return false;
		}
		long cacheExpireMillis = getTimeout(context);
		long currentTimeMillis = System.currentTimeMillis();
		// Elapsed time is compared with >=, so age equal to the timeout counts as expired. With
		// key 1 at 300000 ms, a cache exactly 5 minutes old is expired.
		return ((currentTimeMillis - lastCacheMillis) >= cacheExpireMillis) ? true : false;
	}
}
