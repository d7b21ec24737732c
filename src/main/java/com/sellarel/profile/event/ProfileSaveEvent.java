package com.sellarel.profile.event;

/**
 * The toolbar's save: the profile (key) to save, and whether the initial setup goes on after it.
 */
public class ProfileSaveEvent {

	public String key;

	public boolean nextStep;
}
