package com.sellarel.profile.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.profile.base.ProfileItem;

import java.util.List;

/**
 * Saves a profile's items (their keys and values), or, without items, loads the profile; either
 * way the answer holds the profile's rows ("items").
 */
public class SaveProfileTask extends BaseAsyncTask {

	private String accessToken;
	private String key;
	private List<ProfileItem> items;
	private Integer taskId;
	private boolean full;
	private String prefix;

	public SaveProfileTask(String accessToken, String key, List<ProfileItem> items, Integer taskId,
			boolean full, String prefix) {
		super(0);
		this.accessToken = accessToken;
		this.key = key;
		this.items = items;
		this.taskId = taskId;
		this.full = full;
		this.prefix = prefix;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().saveProfile(accessToken, key,
				items == null ? null : ProfileItem.toJson(items), taskId, full, prefix);
	}
}
