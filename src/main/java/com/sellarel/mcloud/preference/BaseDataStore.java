package com.sellarel.mcloud.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings kept in one SharedPreferences file named by the subclass (per account, per page...).
 * Values are Boolean, Integer, Long, Float or String. The file is opened on first use and again
 * after reload(), for instance when the name changed with the account.
 */
public abstract class BaseDataStore {

	private SharedPreferences preferences;

	/** The name of the preferences file. */
	protected abstract String getStorageName();

	protected abstract Context getContext();

	private synchronized SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = getContext().getSharedPreferences(getStorageName(), Context.MODE_PRIVATE);
		}
		return preferences;
	}

	/** Opens the file again on next use. */
	public synchronized void reload() {
		preferences = null;
	}

	/** A copy of every stored value. */
	public HashMap<String, Object> getAllValues() {
		return new HashMap<String, Object>(getPreferences().getAll());
	}

	/** The stored value of the key, or the default when there is none. */
	@SuppressWarnings("unchecked")
	public <T> T getValue(String key, T defaultValue) {
		Object value = getPreferences().getAll().get(key);
		return value == null ? defaultValue : (T) value;
	}

	/** Stores the values given; other stored keys stay. A null value removes its key. */
	public void saveValues(Map<String, Object> values) {
		SharedPreferences.Editor editor = getPreferences().edit();
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			Object value = entry.getValue();
			String key = entry.getKey();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else {
				editor.putString(key, String.valueOf(value));
			}
		}
		editor.commit();
	}

}
