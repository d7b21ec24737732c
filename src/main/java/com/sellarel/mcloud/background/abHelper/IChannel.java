package com.sellarel.mcloud.background.abHelper;

import com.sellarel.mcloud.background.DeviceType;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A byte link to a device. open returns 0 once the streams can be used.
 */
public interface IChannel {
	int open(DeviceType type, String addr);

	int close();

	InputStream getInputStream();

	OutputStream getOutputStream();
}
