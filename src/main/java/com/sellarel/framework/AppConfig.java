package com.sellarel.framework;

/**
 * Switches of the app. They start as a release build has them; DevActivity flips some at run
 * time.
 */
public final class AppConfig {

	/** Debug output and shortcuts (extra toasts, shortened waits, debug data). */
	public static boolean DEBUG = BuildConfig.DEBUG;

	/** Test mode: share by SMS without a SIM card, mode label in the settings. */
	public static boolean TEST_MODE = false;

	/** Factory check mode, shown in the settings. */
	public static boolean FACTORY_MODE = false;

	/** Developer mode: ids and the developer panel are shown. */
	public static boolean isDeveloper = false;

	/** Talk to a local API host instead of the cloud. */
	public static boolean localApi = false;

	/** Show the error log screen after a crash. */
	public static boolean showErrorLog = false;

	/** Ask for the device password when connecting an ECG device. */
	public static boolean passwordEnabled = true;

	/** Show the QR code scan entry on the home screen. */
	public static boolean scanEnabled = true;

	/** Read the temperature result aloud even when voice is off. */
	public static boolean forceVoiceBroadcast = false;

	/** Let the title of the oxygen connect screen be clicked. */
	public static boolean titleClickable = false;

	private AppConfig() {
	}
}
