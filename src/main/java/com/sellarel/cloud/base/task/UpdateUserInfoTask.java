/*
 * Sends a partial update of a user profile. Each constructor fills one group of fields and leaves
 * every other field null. runTask passes all thirteen values, so the request carries nulls for the
 * fields that group leaves out.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class UpdateUserInfoTask extends BaseCloudTask {

	private String accessToken;
	private String profileId;
	private String nickname;
	private String location;
	private String headPortrait;
	private String remark;
	private String idCard;

	private Integer height;
	private Integer weight;
	private Integer birthYear;

	private Integer gender;
	private Integer status;

	private String phone;

	/**
	 * Nickname, gender, height and weight; this is the form AccountNetworkTasks.updateOtherAccount
	 * uses.
	 */
	public UpdateUserInfoTask(final String accessToken, final String profileId,
			final String nickname, final Integer gender, final Integer height,
			final Integer weight) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.height = height;
		this.weight = weight;
		this.nickname = nickname;
		this.gender = gender;
	}

	public UpdateUserInfoTask(final String accessToken, final String profileId,
			final String nickname, final String location,
			final String headPortrait) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.nickname = nickname;
		this.location = location;
		this.headPortrait = headPortrait;
	}

	/**
	 * Same group as the five-argument constructor above, plus a status value.
	 */
	public UpdateUserInfoTask(final String accessToken, final String profileId,
			final String nickname, final String location,
			final String headPortrait, final Integer mStatus) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.nickname = nickname;
		this.location = location;
		this.headPortrait = headPortrait;
		this.status = mStatus;

	}

	/**
	 * Height comes before idCard and remark in this parameter list, and the other fields stay
	 * null.
	 */
	public UpdateUserInfoTask(final String accessToken, final String profileId,
			final Integer height, final String idCard, final String remark) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.remark = remark;
		this.height = height;
		this.idCard = idCard;
	}

	/**
	 * Only birth year and gender are set.
	 */
	public UpdateUserInfoTask(final String accessToken, final String profileId,
			Integer birthYear, Integer gender) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.gender = gender;
		this.birthYear = birthYear;
	}

	/**
	 * Adds a phone to the nickname, location and head portrait group. The phone is the fourth
	 * argument, right after nickname.
	 */
	public UpdateUserInfoTask(final String accessToken, final String profileId,
			final String nickname, final String phone, final String location,
			final String headPortrait) {
		super(0);
		this.accessToken = accessToken;
		this.profileId = profileId;
		this.nickname = nickname;
		this.location = location;
		this.headPortrait = headPortrait;
		this.phone = phone;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// A task already cancelled when it runs returns null instead of calling the server.
		if (isCancelled())
			return null;
		return NetworkClient.getInstance().updateUserInfo(accessToken, profileId, nickname, location,
				headPortrait, birthYear, gender, height, idCard, weight,
				remark, status, phone);
	}

}
