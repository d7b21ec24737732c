/*
 * Enumerates per-device settings, each with a display title, flags, owning device and a char
 * value. MeasureProxies.getSettingValue hands one to its owning device's module for conversion.
 */
package com.sellarel.cloud.base.controller.module.type;

public enum DeviceSetting {

	OXY_ALERT("血氧警报", 0, MeasureDevice2.OXY, '1'),

	BP_UNIT_SWITCH("血压单位", 0, MeasureDevice2.BP, '0'),

	BS_UNIT_SWITCH("血糖单位", 0, MeasureDevice2.BS, '0');

	public String title;
	public int flags;
	public MeasureDevice2 device;
	public char value;

	private DeviceSetting(String title, int flags, MeasureDevice2 device, char value) {
		this.title = title;
		this.flags = flags;
		this.device = device;
		this.value = value;
	}

}
