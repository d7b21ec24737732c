package com.sellarel.profile.base;

/**
 * The row the list ends with when it offers to add more; it holds no value.
 */
public class ProfileTitleItem extends ProfileItem {

	public ProfileTitleItem() {
		super(null, "", TYPE_FAKE, null, null, null);
	}
}
