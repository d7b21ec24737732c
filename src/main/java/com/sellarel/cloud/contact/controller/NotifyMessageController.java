/*
 * Loads the account's notification messages into a NotifyMessageDao that serves as the
 * controller's model, either from what the DAO reads or from a FetchNotifyMessageTask started by
 * refresh. When the fetched items are saved, the model is emptied, the items are flushed and
 * re-added, and listeners are notified. The server is then asked to clear unread notifications.
 * deleteMessage sends a delete request for one message and, on success, removes the matching
 * cached record from the model.
 */
package com.sellarel.cloud.contact.controller;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.AbstractMeasureCacheController;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.FetchNotifyMessageTask;
import com.sellarel.cloud.base.task.ListCallback;
import com.sellarel.cloud.contact.data.NotifyMessageDao;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.dbtable.NotifyMessage;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public class NotifyMessageController extends AbstractMeasureCacheController {

	@Override
	protected Clearable createModel() {
		return createNotifyAdapter();
	}

	@Override
	protected BaseLoadTask<NotifyMessage> createLoadTask(Object... params) {
		return new FetchNotifyMessageTask(getAccount(), 20);
	}

	protected NotifyMessageDao createNotifyAdapter() {
		return new NotifyMessageDao();
	}

	@Override
	public void resetModel() {
		((NotifyMessageDao) getModel()).clear();
	}

	@Override
	protected boolean loadFromCache() {
		((NotifyMessageDao) getModel()).clear();
		List<NotifyMessage> datas = ((NotifyMessageDao) getModel()).read();
		((NotifyMessageDao) getModel()).addAll(datas);
		notifyChanged();
		return true;
	}

	/**
	 * Synchronized so two refreshes cannot both pass isReadyToLoad and each replace loadTask.
	 */
	@Override
	public synchronized boolean refresh(ProgressHandler handler, PullToRefreshBase refreshView, TaskCallback user) {
		boolean isOk = isReadyToLoad(loadTask);
		// When a load cannot start, the pending progress UI is closed: the handler is dismissed if
		// there is one, and the pull-to-refresh view is completed only when no handler was given.
		if (!isOk) {
			if (handler != null)
				handler.dismiss();

			if (handler == null && refreshView != null) {
				refreshView.onRefreshComplete();
			}
			return false;
		}
		// The account is captured now, so the save callback checks the account that was current
		// when this refresh began.
		final Account account = getAccount();
		
		loadTask = createLoadTask();
		loadTask.setProgressHandler(handler);
		loadTask.setPullToRefreshView(refreshView);
		loadTask.setTaskCallback(user);
		loadTask.setListCallback(new ListCallback<NotifyMessage>() {

			@Override
			public void onItemsSaved(List<NotifyMessage> items) {
				super.onItemsSaved(items);

				if (account != null) {
					((NotifyMessageDao) getModel()).clearAll();
					for (NotifyMessage notifyMessage : items) {
						notifyMessage.invalidate();
					}

					flushItems(items);
					((NotifyMessageDao) getModel()).clear();
					if (!CollectionUtils.isEmpty(items)) {
						((NotifyMessageDao) getModel()).addAll(items);
					}
			
					notifyChanged();
				} else {
					Logger.warn(getClass().getSimpleName(), ">>>#获取消息通知列表为空");
				}
				
				// Runs whether or not an account was captured.
				clearUnreadNotifications();
			}

		});

		loadTask.execute(new Void[] {});
		return true;
	}
	
	/**
	 * Uses the current account's access token from AccountProxy, not the controller's account;
	 * local notifications are removed only when the server reports error code 0.
	 */
	private void clearUnreadNotifications(){
		   AccountNetworkTasks.updateContact(AccountProxy.getInstance().getCurrentAccount().getAccessToken(), null, true, new TaskCallback(){
			   
			   @Override
			   public void onPostExecute(int taskId, TaskResult result) {
			    switch(result.getErrorCode()){
			    case 0:
			    	UnreadMessageCenter.removeAllNotification();
			     break;
			    }
			   }
		  
		   });
	}

	public void deleteMessage(Context context, final NotifyMessage notifyMessage, final OnCompleteListener listener) {

		// Without an account, nothing is sent and the listener is not called.
		if (hasAccount()) {
			Logger.debug(getClass().getSimpleName(), ">>>#执行删除操作");
			AccountNetworkTasks.updateContact(context, getAccount().getAccessToken(), notifyMessage.getMessageId(), "D", new TaskCallback() {
				  
				  @Override
				  public void onPostExecute(int taskId, TaskResult result) {
				   super.onPostExecute(taskId, result);
				   
				   switch(result.getErrorCode()){
				   case 0:
					    
					    Logger.debug(getClass().getSimpleName(), ">>>#删除前："+ ((NotifyMessageDao) getModel()).size()+">删除ID:"+notifyMessage.getId());
					    Logger.debug(getClass().getSimpleName(), ">>>#参数："+ notifyMessage.hashCode());
					    
					    // Walks a snapshot of the model and removes only the first record for
					    // which isSameRecord matches, invalidating it first.
					    for(NotifyMessage nm : ((NotifyMessageDao) getModel()).snapshot()){
					    	if(nm.isSameRecord(notifyMessage)){
					    		
					    		Logger.debug(getClass().getSimpleName(), ">>>#该记录在缓存中存在"+nm.hashCode());
					    		nm.invalidate();
					    		
					    	    deleteItem(nm);
					    		break;
					    		
					    	}
					    }

					    Logger.debug(getClass().getSimpleName(), ">>>#删除成功，通知界面更新");
					    Logger.debug(getClass().getSimpleName(), ">>>#删除后："+ ((NotifyMessageDao) getModel()).size());
					    
				    break;
				   default:
				    
				    Logger.debug(getClass().getSimpleName(), ">>>#删除失败");
				    // The listener is called only on failure, with the error code and null data.
				    if(listener != null){
				     listener.onComplete(result.getErrorCode(), null);
				    }
				    break;
				   }
				   
				  }
				 });
		}
	}
	
	
}
