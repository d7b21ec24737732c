/*
 * Fetches chat rooms for a user through NetworkClient.getChatRooms in runTask; the constructor
 * takes the access token first, then the user id.
 */
package com.sellarel.cloud.base.task;

import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.network.NetworkClient;

public class ChatRoomTask extends BaseAsyncTask {

	private String userId;
	private String extra;
	private String accessToken;

	public ChatRoomTask(String accessToken,String userId) {
		super(0);
		this.userId = userId;
		this.accessToken = accessToken;
	}

	@Override
	protected TaskResult runTask(Void... params) {
		return NetworkClient.getInstance().getChatRooms(accessToken, userId, extra);
	}

}
