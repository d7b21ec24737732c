package com.sellarel.cloud.setting;

import android.app.Activity;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;

/**
 * Sends the account's changed fields to the server for the settings screens; on success the
 * screens showing the account are told ("property_refresh_account") and the listener, if any, is
 * called.
 */
final class SettingEditing {

	private SettingEditing() {
	}

	/** A copy of the current account to change; null without one. */
	static Account editableAccount() {
		try {
			return AccountProxy.getInstance().cloneCurrentAccount();
		} catch (Exception e) {
			return null;
		}
	}

	static void save(final Activity activity, final Account account, final Runnable onSaved) {
		AccountProxy.getInstance().updateAccount(account, new OnCompleteListener() {
			@Override
			public void onComplete(int code, Object extra) {
				if (code == 0) {
					AccountProxy.getInstance().getCurrentAccount().cloneFrom(account);
					PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, null);
					if (onSaved != null) {
						onSaved.run();
					}
				} else if (!activity.isFinishing()) {
					ErrorDialogHelper.showErrorToast(activity, 15, code);
				}
			}
		});
	}

	static String orNotFilled(Activity activity, String value) {
		return TextUtils.isEmpty(value) ? activity.getString(com.sellarel.mcloud.R.string.not_filled) : value;
	}
}
