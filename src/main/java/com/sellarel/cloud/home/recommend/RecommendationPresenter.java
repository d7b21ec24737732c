/*
 * Syncs recommendations for an account and publishes them on the default EventBus.
 * loadRecommendations runs a sync task. On error code 0 with data, it parses the result, hands it
 * to the model to store, and posts once storing completes. On any other code it posts whatever the
 * model already holds.
 */
package com.sellarel.cloud.home.recommend;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.task.RecommendationSyncTask;
import com.sellarel.cloud.home.dao.RecommendationLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecommendationPresenter {
	private RecommendationLoader model;

	public RecommendationPresenter() {
		initModel();
	}

	private void initModel() {
		model = new RecommendationLoader();
		// The model is tied to the account that is current at construction, not to the account
		// later passed to loadRecommendations.
		model.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
	}

	/**
	 * 更新数据
	 * 
	 * @param account
	 *            当前账号
	 * @param lastUpdateTime
	 *            上次更新时间
	 */
	public void loadRecommendations(Account account, long lastUpdateTime) {
		// A null account sends an empty access token.
		RecommendationSyncTask task = new RecommendationSyncTask(account == null ? "" : account.getAccessToken(), lastUpdateTime);
		task.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int id, TaskResult taskResult) {
				super.onPostExecute(id, taskResult);

				JsonTaskResult result = (JsonTaskResult) taskResult;
				switch (result.getErrorCode()) {
				case 0:
					// A success result without data posts nothing.
					if (result.getData() != null) {
						List<Recommendation> recommendations = Recommendation.createRecommendation(result.getData());
						model.updateRecommendations(recommendations, new OnCompleteListener() {

							@Override
							public void onComplete(int id, Object argObject) {
								// Posting waits for the model's completion callback, so
								// subscribers receive the list after it is stored.
								postRecommendations();
							}
						});
					}
					break;
				default:
					postRecommendations();
					break;
				}
			}
		});
		task.execute();
	}

	/**
	 * 调用Events发布数据
	 */
	public void postRecommendations() {
		// Nothing is posted when the model holds no list.
		if (model.getRecommendations() != null) {
			EventBus.getDefault().post(model.getRecommendations());
		}
	}
}
