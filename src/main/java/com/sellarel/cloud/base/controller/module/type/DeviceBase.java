/*
 * Keeps the device given at construction; subclasses supply the kind and display tag that
 * getCloudDevice copies into the CloudDevice it builds.
 */
package com.sellarel.cloud.base.controller.module.type;

import com.sellarel.mcloud.data.bean.java.CloudDevice;

import java.io.Serializable;

/**
 * 设备描述的基类，由连接方式与显示标签生成测量服务所用的设备对象。
 */
public abstract class DeviceBase<T extends MeasureDevice2> implements DeviceDescriptor<T>, Serializable {

	protected T device;

	public DeviceBase(T device) {
		this.device = device;
	}

	@Override
	public CloudDevice getCloudDevice() {
		// A fresh object is built on each call.
		CloudDevice cloudDevice = new CloudDevice();
		cloudDevice.setDeviceCommWay(getKind());
		cloudDevice.setDeviceTag(getDisplayTag());
		return cloudDevice;
	}
}
