package com.sellarel.profile.event;

/**
 * Asks the profile's screens to close; type 1: the profile was saved.
 */
public class FinishEvent {

	public int type;
}
