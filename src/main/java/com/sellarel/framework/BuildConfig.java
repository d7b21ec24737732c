package com.sellarel.framework;

/**
 * Build constants of the framework module, as the Android build would generate them.
 */
public final class BuildConfig {

	public static final boolean DEBUG = false;

	private BuildConfig() {
	}
}
