/*
 * Describes a device by kind, display tag and device object; DeviceBase derives the CloudDevice
 * from the kind and tag.
 */
package com.sellarel.cloud.base.controller.module.type;

import com.sellarel.mcloud.data.bean.java.CloudDevice;

/**
 * 描述一种测量设备：连接方式、显示的标签及交给测量服务的设备对象。
 */
public interface DeviceDescriptor<T extends MeasureDevice2> {

	/** "bluetooth_device" 或 "audio_device" */
	String getKind();

	String getDisplayTag();

	T getDevice();

	CloudDevice getCloudDevice();
}
