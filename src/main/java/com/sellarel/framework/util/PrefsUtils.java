/*
 * Stores and reads strings in one private SharedPreferences file named by PREFERENCE_NAME; that
 * field is public and non-final, so changing it moves later reads and writes to another file.
 */
package com.sellarel.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
	
	public static String PREFERENCE_NAME = "mcloud_preference";

	public static boolean saveString(Context context, String key, String value) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }



    public static String getString(Context context, String key, String value) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, value);
    }
}
