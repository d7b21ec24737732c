/*
 * Process-wide static key-value store. Values go in with put and come out with remove, which
 * returns the value and clears the entry in one step; contains checks whether a key is present.
 * The SINGLE_* and contact strings serve as keys.
 */
package com.sellarel.medication.base;

import java.util.HashMap;

public class MedicationCache {
    public static String singleBp = "SINGLE_BP";
    public static String singleBo = "SINGLE_BO";
    public static String singleEt = "SINGLE_ET";
    public static String singleBs = "SINGLE_BS";
    public static String singleFh = "SINGLE_FH";
    public static String singleEcg = "SINGLE_ECG";

    public static String contactPersonId = "contact_person_id";

    private static HashMap<String, Object> cache = new HashMap<>();

    public static void put(String key, Object value) {
        cache.put(key, value);
    }

    public static Object remove(String key) {
        return cache.remove(key);
    }

    public static boolean contains(String key) {
        return cache.containsKey(key);
    }

}
