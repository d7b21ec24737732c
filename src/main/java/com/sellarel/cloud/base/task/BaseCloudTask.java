/*
 * Base for the app's network tasks that react to server error codes once a result is posted.
 * postResult first hands the result to the base class. Unless the task was cancelled, it then lets
 * handleResult react to account-level codes and shows UI for a few other codes. Subclasses
 * override handleResult, onNetworkError, handleDefaultError or showErrorDialog to change one part
 * of this flow.
 */
package com.sellarel.cloud.base.task;

import android.content.Context;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.defender.DefenderManager;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.TaskResult;

public abstract class BaseCloudTask extends BaseAsyncTask {

	public BaseCloudTask(int taskId) {
		super(taskId);
	}

	protected void postResult(TaskResult result) {
		super.postResult(result);

		// A cancelled task skips all of the handling below.
		if (isCancelled())
			return;

		try {
			// With no current account handleResult is skipped, but the error-code switch still
			// runs.
			// Any exception from handleResult is printed and swallowed, so the switch below still
			// runs.
			if (AccountProxy.getInstance().getCurrentAccount() != null)
				handleResult(result);
		} catch (Exception e) {
			e.printStackTrace();
		}

		int code= result.getErrorCode();
		// Codes 0 and -2 get no UI reaction. They have still passed through handleResult above.
		if (code == 0 || code == -2)
			return;

		// 10005 shows an error dialog and 10006 shows a toast, both on the application context.
		// 10001 and 10002 go to onNetworkError, which here only returns.
		switch (code) {
		case 10005:
			showErrorDialog();
			break;
		case 10001:
		case 10002:
			onNetworkError();
			break;
        case 10006:
            ErrorDialogHelper
                    .showErrorToast(
                            CloudApplication.getApplicationInstance()
                                   .getApplicationContext(),
                            11, 10006);
			break;
		default:
			break;
		}
	}

	protected void onNetworkError() {
		if (isCancelled())
			return;
	}

	/**
	 * 处理TaskResult的默认错误结果。具体的调用机制参见{@link #postResult(TaskResult)}。 <br />
	 */
	protected void handleResult(TaskResult result) {
		if (isCancelled())
			return;

		Context mContext = CloudApplication.getApplicationInstance()
				.getApplicationContext();
		if (result instanceof JsonTaskResult) {
			JsonTaskResult jsonResult = (JsonTaskResult) result;
			// For 40001, 40002 and 40504 the task cancels itself, sets a flag on the login state
			// and logs out. Every other code, success included, reaches handleDefaultError,
			// because postResult calls this method before its own check for 0.
			switch (jsonResult.getErrorCode()) {
			case 40001:
				this.cancel(true);
				AccountProxy.getLoginState().setTokenValid(true);
				AccountProxy.getInstance().logout(mContext, true);
				break;
			case 40002:
			case 40504:
				this.cancel(true);
				AccountProxy.getLoginState().setKickedOff(true);
				AccountProxy.getInstance().logout(mContext, true);
				break;
			default:
				handleDefaultError();
			}
		} else {
			// Results that are not a JsonTaskResult are only logged.
			Log.w(getClass().getSimpleName(), "class cast exception.");
		}
	}

	protected void handleDefaultError() {
		// Runs for every JSON result that no case above matched, so it also runs on success.
		DefenderManager.getInstance().setPushEnabled(true);
	}

	protected void showErrorDialog() {
		if (isCancelled())
			return;
		ErrorDialogHelper.showErrorDialog(
				CloudApplication.getApplicationInstance()
						.getApplicationContext(),
				11,
				10005, true);
	}

}
