/*
 * Singleton that requests the detail of one reading for a measurement time and avatar token,
 * authorized with the current account's access token. The task's JSON result is parsed into a
 * CommonResultDetailRecoReading. It is passed to the listener only when the task type is 4097 and
 * the error code is 0.
 */
package com.sellarel.cloud.measure;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.CommonResultDetailRecoReading;

import org.json.JSONObject;

public class ReadingDetailManager{

	private static ReadingDetailManager instance;

	public static ReadingDetailManager getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new ReadingDetailManager();
		}
		return instance;
	}

	public void requestDetail(String avatarToken, long measureTime,
			final OnCompleteListener listener) {
		// Requires a current account, since its access token is read without a null check.
		String accessToken = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		MeasureRequestTask task = new MeasureRequestTask(accessToken,
				measureTime, avatarToken);
		task.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int taskType, TaskResult result) {
				super.onPostExecute(taskType, result);

				if (result != null) {
					// 获取对象
					JsonTaskResult jsonTaskResult = (JsonTaskResult) result;
					JSONObject object = jsonTaskResult.getJsonObject();
					int errorCode = result.getErrorCode();
					// A null result, any other task type or any nonzero error code never reaches
					// the listener, so callers get no failure callback.
					if (taskType == 4097) {
						switch (errorCode) {
						case 0:
							CommonResultDetailRecoReading commonResultDetailRecoReading = CommonResultDetailRecoReading
									.parse(object,
											new CommonResultDetailRecoReading());
							if (listener != null) {
								listener.onComplete(jsonTaskResult.getErrorCode(),
										commonResultDetailRecoReading);
							}
							break;
						}
					}
				}
			}
		});
		task.execute();
	}
}
