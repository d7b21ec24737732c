package com.sellarel.profile.event;

import com.sellarel.profile.base.ProfileItem;

import java.io.Serializable;
import java.util.List;

/**
 * A profile to show: whose (the access token of the user) and which (key, e.g. "_manage"), with
 * its items once loaded; posted on EventBus when they arrive. During the initial setup (opened
 * from the service guide) it is filled in before going on.
 */
public class ProfileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String key;
	private String title;
	private boolean editable;
	private boolean initialSetup;

	public List<ProfileItem> items;

	public ProfileData(String userId, String key) {
		this.userId = userId;
		this.key = key;
	}

	public String getUserId() {
		return userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isInitialSetup() {
		return initialSetup;
	}

	public void setInitialSetup(boolean initialSetup) {
		this.initialSetup = initialSetup;
	}

	public List<ProfileItem> getItems() {
		return items;
	}
}
