/*
 * Listener given a task id and an untyped extra value when a task completes.
 */
package com.sellarel.framework.task;

/**
 * 
 * <b>功能描述：</b>任务完成回调监听<br>
 * 
 *         在模块化的时候，遵守的一个协议接口。
 * 
 *         各模块监听任务完成（类似 onActivityResult）
 * 
 */
public interface OnCompleteListener {
    void onComplete(int taskId, Object extra);
}
