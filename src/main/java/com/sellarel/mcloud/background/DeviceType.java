/*
 * Enumerates the kinds of measurement devices and readers; BFactory uses these constants as keys
 * for looking up each registered MeasureDevice.
 */
package com.sellarel.mcloud.background;

public enum DeviceType {
	BLOOD_PRESSURE,
	BLOOD_OXYGEN,
	TEMPERATURE,//额温
	BLOOD_SUGURE,
	FETAL_HEART,
	HOLTER,
	URINE_ANALYSIS,
	BASE_TEMPERATURE,//基础体温
	BODAY_FAT,
	BLOOD_PRESSURE_TWO,
	BLOOD_PRESSURE_ARM,
	BLOOD_PRESSURE_ALL,
	ELECTRONIC_SCALE,
	BLE_FETAL_HEART,
	BLOOD_OXYGEN_TWO,
	BLOOD_OXYGEN_ALL,
	OTC_GLU,
	ID_CARD,
	WELFARE_CARD,
	WELFARE_CARD2,
	OXYGEN_RING,
	SJM,
	SEARCH,
	HOLTER2
	;
}
