/*
 * Adapts a MeasureDevice2 constant to DeviceBase, classifying the device as Bluetooth or audio and
 * choosing the tag shown to the user from connection availability.
 */
package com.sellarel.cloud.base.controller.module.type;

import android.text.TextUtils;

import com.sellarel.cloud.base.util.ConnectionChecker;

public class DeviceAdapter extends DeviceBase<MeasureDevice2> {

	public DeviceAdapter(MeasureDevice2 device) {
		super(device);
	}

	@Override
	public String getKind() {
		// Five constants count as Bluetooth; every other one, e.g. ET, WEIGHT or BBT, falls
		// through to "audio_device".
		if (device == MeasureDevice2.OXY || device == MeasureDevice2.OXYL || device == MeasureDevice2.BP || device == MeasureDevice2.ECG || device == MeasureDevice2.URINE)
			return "bluetooth_device";
		else
			return "audio_device";
	}

	/**
	 * Devices with a null tag, such as FM, return null here, since TextUtils.equals tolerates
	 * null.
	 */
	@Override
	public String getDisplayTag() {
		// 未连接时，血压设备的 mCloud-PALL 变为 mCloud-P
		if (!ConnectionChecker.isAvailable() && TextUtils.equals(device.getTag(), "mCloud-PALL"))
			return "mCloud-P";
		else
			return device.getTag();
	}

	@Override
	public MeasureDevice2 getDevice() {
		return this.device;
	}

}
