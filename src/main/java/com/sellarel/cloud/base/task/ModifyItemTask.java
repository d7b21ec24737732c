/*
 * Asks the server to rename an item, sending the access token, new name and item ID through the
 * shared network client.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ModifyItemTask extends NetworkTask {

	private Integer itemId;
	private String name;
	private String accessToken;

	public ModifyItemTask(String accessToken, Integer itemId, String name) {
		super(0);
		this.accessToken = accessToken;
		this.name = name;
		this.itemId = itemId;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		// The client takes name before itemId, unlike the constructor.
		return NetworkClient.getInstance().modifyItem(accessToken, name, itemId);
	}
}
