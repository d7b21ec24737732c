package com.audio.communicate;

import java.util.HashMap;
import java.util.Map;

/*
 * Stand-in for the audio-jack device SDK (not obtainable): the settings a worker applies before
 * capture. "调试" (debug) turns on the extended data (voltage, temperature) in results.
 */
public class AudioSettings {
	private static final Map<String, String> sConfig = new HashMap<String, String>();

	public static synchronized void applyConfig(Map<String, String> config) {
		sConfig.putAll(config);
	}

	public static synchronized boolean hasExtendedData() {
		return Boolean.parseBoolean(sConfig.get("调试"));
	}

	static synchronized int getInt(String key, int def) {
		try {
			return Integer.parseInt(sConfig.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
