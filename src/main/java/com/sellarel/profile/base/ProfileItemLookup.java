package com.sellarel.profile.base;

/**
 * Finds the profile's rows by key.
 */
public interface ProfileItemLookup {

	interface EventSelectListener {
		/** The row with the key, or null. */
		ProfileItem findItem(String key);
	}
}
