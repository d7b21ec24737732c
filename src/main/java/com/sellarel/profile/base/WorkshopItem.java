package com.sellarel.profile.base;

import com.google.gson.annotations.SerializedName;

/**
 * A doctor's studio of the service search (/api/service2Search): its id, name, icon and whether
 * the user follows it (subscribed Y or N).
 */
public class WorkshopItem {

	@SerializedName("serviceid")
	public int id;
	@SerializedName("title")
	public String teamName;
	@SerializedName("avatar")
	public String iconUrl;
	@SerializedName("subscribed")
	public String followState;

	public boolean isFollowed() {
		return "Y".equals(followState);
	}
}
