/*
 * Maps a stored device pairing to the DeviceKeyInfo table through ORMLite, one row for each key.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseDatabaseObject;

/**
 * The key an ECG device was paired with, and the device's address.
 */
@DatabaseTable(tableName = "DeviceKeyInfo")
public class DeviceKeyInfo extends BaseDatabaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The id column is the table's primary key, so each key names at most one row and storing a
	 * known key again refers to that same row.
	 */
	@DatabaseField(columnName = "devKey", id = true)
	private String devKey;
	@DatabaseField(columnName = "deviceAddr")
	private String deviceAddr;

	public void setDevKey(String devKey) {
		this.devKey = devKey;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}
}
