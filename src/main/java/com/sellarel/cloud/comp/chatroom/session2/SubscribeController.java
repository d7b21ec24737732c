/*
 * Sends session subscription actions to the server from a controller whose model is a
 * MessageSessionManager. subscribe builds a MessageSessionTask from the action and the Subscribe,
 * runs it, and passes only the result's error code to the listener. The controller never creates a
 * background load task.
 */
package com.sellarel.cloud.comp.chatroom.session2;

import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.task.MessageSessionTask;
import com.sellarel.cloud.comp.chatroom.session.MessageSessionManager;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.MessageSession;
import com.sellarel.mcloud.data.bean.dbtable.Subscribe;

/**
 * 邀约控制器
 * 
 */
public class SubscribeController extends DatabaseObjectController<MessageSession, MessageSessionManager> {

    /**
     * Delegates to createSessionModel, so a subclass can supply a different manager by overriding
     * that one method.
     */
    @Override
    protected MessageSessionManager createModel() {
        return createSessionModel();
    }
    
    /**
     * Returning null means this controller has no background load task to run.
     */
    @Override
    protected BaseLoadTask<MessageSession> createLoadTask(Object... args) {
        // 本控制器过程里面可能不需要一个线程去更新加载更新任务
        return null;
    }

    protected MessageSessionManager createSessionModel() {
        return new MessageSessionManager();
    }

    /**
     * 向服务器进行状态申请
     * 
     * @param action
     * @param subscribe
     * @param listener
     */
    public void subscribe(final int action, Subscribe subscribe, final OnCompleteListener listener) {
        MessageSessionTask task = null;

        task = new MessageSessionTask(action, subscribe);

        // onPostExecute forwards the error code only when a listener was given.
        task.setCallback(new TaskCallback() {

            @Override
            public void onPostExecute(int taskCode, TaskResult result) {
                super.onPostExecute(taskCode, result);
                if (listener != null) {
                    listener.onComplete(result.getErrorCode(), null);
                }
            }

        });

        // The method returns once the task is started; the listener hears the outcome later.
        task.execute();
    }

}
