/*
 * Listener contract that receives the TaskCallback of a completed task.
 */
package com.sellarel.cloud.dialog;

import com.sellarel.framework.task.TaskCallback;

public interface TaskCompletionListener {

    /**
     * 任务完成时回调。
     */
    @Deprecated
    void onTaskCompleted(TaskCallback task);

}
