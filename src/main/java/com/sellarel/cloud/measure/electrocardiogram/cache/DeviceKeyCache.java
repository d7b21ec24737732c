/*
 * Maps device keys to device addresses through the DeviceKeyInfo table, fetching the DAO from
 * DatabaseManager on each call. SQL errors are printed and come back as null or false rather than
 * thrown.
 */
package com.sellarel.cloud.measure.electrocardiogram.cache;

import com.j256.ormlite.dao.Dao;
import com.sellarel.mcloud.data.bean.dbtable.DeviceKeyInfo;
import com.sellarel.mcloud.database.DatabaseManager;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceKeyCache {

	public static String getDeviceAddrByKey(String key) {
		String result = null;
		try {
			Dao<DeviceKeyInfo, String> dao = DatabaseManager.getInstance().getDao(
					DeviceKeyInfo.class);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("devKey", key);
			// queryForFieldValues matches devKey exactly; when several rows share a key, the first
			// row returned decides the address.
			List<DeviceKeyInfo> list = dao.queryForFieldValues(map);
			if (list != null && list.size() > 0) {
				result = list.get(0).getDeviceAddr();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean saveKeyInfo(DeviceKeyInfo key) {
		boolean result = false;
		try {
			Dao<DeviceKeyInfo, String> dao = DatabaseManager.getInstance().getDao(
					DeviceKeyInfo.class);
			dao.create(key);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
