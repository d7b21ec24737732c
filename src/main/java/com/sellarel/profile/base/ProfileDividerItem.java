package com.sellarel.profile.base;

/**
 * The header row above the items (the plan's description); it holds no value.
 */
public class ProfileDividerItem extends ProfileItem {

	public ProfileDividerItem(String header) {
		super(null, header, TYPE_FAKE, null, null, null);
	}
}
