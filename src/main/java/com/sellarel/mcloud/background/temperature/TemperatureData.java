package com.sellarel.mcloud.background.temperature;

/**
 * How many stored records the basal thermometer's delete command removes (1 the newest, 0xFF all).
 */
public class TemperatureData {
	private static final TemperatureData INSTANCE = new TemperatureData();
	private int deleteNumber = 1;

	public static TemperatureData getInstance() {
		return INSTANCE;
	}

	public int getDeleteNumber() {
		return deleteNumber;
	}

	public void setDeleteNumber(int deleteNumber) {
		this.deleteNumber = deleteNumber;
	}
}
