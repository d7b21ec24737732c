/*
 * Keeps values in one process-wide static map keyed by string; get returns a value once and drops
 * it, while containsKey and clear act on the same map.
 */
package com.sellarel.cloud.base.other;

import java.util.HashMap;

public class TemporaryData {

	public static String SINGLE_BP = "SINGLE_BP";// 血压
	public static String SINGLE_BO = "SINGLE_BO";// 血氧
	public static String SINGLE_ET = "SINGLE_ET";// 耳温枪
	public static String SINGLE_BS = "SINGLE_BS";// 血糖
	public static String SINGLE_FH = "SINGLE_FH";// 成人胎心
	public static String SINGLE_ECG = "SINGLE_ECG";// 心电
	public static String SINGLE_DF = "SINGLE_DF";
	public static String SINGLE_HD = "SINGLE_HD";

	public static String CONTACT_PERSON_ID = "contact_person_id";

	private static HashMap<String, Object> store = new HashMap<String, Object>();

	public static void save(String key, Object value) {
		store.put(key, value);
	}

	// Reading an entry also removes it.
	public static Object get(String key) {
		// Null comes back both for a missing key and for a key saved with a null value.
		return store.remove(key);
	}

	/**
	 * Checking leaves the entry in place, so it can come before get.
	 */
	public static boolean containsKey(String key) {
		return store.containsKey(key);
	}

	public static void clear() {
		store.clear();
	}

}
