package com.sellarel.mcloud.background.abHelper;

import android.content.Context;

import com.sellarel.mcloud.background.DeviceType;

/**
 * Finds devices of a type and reports them to its Handler (12288 found, 12289 none, 12290 end).
 */
public interface IDiscovery {
	int init(Context context);

	int uninit(Context context);

	int cancel();

	int search(DeviceType type, String regex);

	int research(DeviceType type, String regex);

	boolean isProbable(String name);
}
