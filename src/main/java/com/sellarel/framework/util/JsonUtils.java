/*
 * Reads string values from a JSONObject with defaults and flattens an object's top-level entries
 * into a String map. toMap reads every value through optString, so an entry that getString rejects
 * is stored as an empty string, and a null object gives null.
 */
package com.sellarel.framework.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Shared switch: while it is true, optString prints the stack trace of each failed read.
	 */
	public static boolean verbose = true;

	public static String optString(JSONObject jObj, String key, String defValue) {
		if (jObj != null && !StringUtils.isBlank(key)) {
			try {
				return jObj.getString(key);
			} catch (JSONException e) {
				if (verbose)
					e.printStackTrace();
				return defValue;
			}
		} else {
			return defValue;
		}
	}

	public static Map<String, String> toMap(JSONObject jObject) {

		if (jObject == null)
			return null;

		Map<String, String> map = null;
		map = new HashMap<String, String>();

		Iterator<?> keys = jObject.keys();

		while (keys.hasNext()) {
			String key = (String) keys.next();
			String value = optString(jObject, key, "");
			MapUtils.put(map, key, value);
		}

		return map;
	}
}
