/*
 * Dialog page type that showSharePage requires from its factory: a DialogPage that is also a
 * TaskCompletionListener. Its show method is an empty hook that does nothing unless a subclass
 * overrides it.
 */
package com.sellarel.cloud.share;

import android.content.Context;

import com.sellarel.cloud.dialog.DialogPage;
import com.sellarel.cloud.dialog.TaskCompletionListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.data.bean.IChat;

/**
 * 分享使用的对话框页面
 */
public abstract class CloudShareDialogPage extends DialogPage implements
		TaskCompletionListener{

	public CloudShareDialogPage(Context context) {
		super(context);
	}
	
	/**
	 * 供外界触发显示数据，默认不做处理<br/>
	 * 
	 * @param callback
	 * @param content
	 * @param version
	 */
	public void show(TaskCallback callback , IChat content , String version) {
	}

}
