package com.sellarel.profile.base;

/**
 * An empty row at the end of the list, so the last item clears the screen's bottom; it holds
 * no value.
 */
public class ProfileBlankItem extends ProfileItem {

	public ProfileBlankItem() {
		super(null, "", TYPE_FAKE, null, null, null);
	}
}
