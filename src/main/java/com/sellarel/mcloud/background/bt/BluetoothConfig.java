package com.sellarel.mcloud.background.bt;

/**
 * Link timing shared by the workers.
 */
public class BluetoothConfig {
	/** A BLE connect waits up to 8 s for the services, so the watchdog allows that much first. */
	private static final long CONNECT_DELAY = 8000;

	public static long getConnectDelay() {
		return CONNECT_DELAY;
	}
}
