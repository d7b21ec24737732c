/*
 * Opens GlobalDialogActivity with a title and a content text, and passes the positive-button
 * listener separately.
 */
package com.sellarel.cloud.dialog.global;

import android.content.Context;
import android.content.Intent;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.GlobalDialogActivity;

/**
 * 在任何界面之上弹出全局消息框（{@link GlobalDialogActivity}）。
 */
public final class GlobalDialogUtil {

	private GlobalDialogUtil() {
	}

	/**
	 * 确认按钮的回调。
	 */
	public interface onGlobalClickListener {
		void onClick();
	}

	/**
	 * 显示全局消息框；listener可为null，确认后消息框关闭。
	 */
	public static void showGlobalDialog(Context context, String title, String content,
			onGlobalClickListener listener) {
		// A listener object cannot travel in Intent extras, so it is saved in TemporaryData under
		// a fixed key, while the title and content go as extras.
		TemporaryData.save("dialog_positive_click", listener);
		Intent intent = new Intent(context, GlobalDialogActivity.class);
		intent.putExtra("dialog_title", title);
		intent.putExtra("dialog_content", content);
		// FLAG_ACTIVITY_NEW_TASK lets the dialog start from any context, including one that is not
		// an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
