/*
 * Starts the account-related network tasks through static entry points. Most methods keep the last
 * task of each kind in a static field. They start a new task only when that field is null or its
 * task is not RUNNING, so a second call made while one is running is dropped without calling its
 * callback. Several methods attach a CustomDialogProgress when a Context is given. searchAccount,
 * sendShareMail, updateContactSetting, updateOtherAccount and the userLists overload of
 * updateContact build a new task on every call, with no such check. Results reach the caller only
 * through the TaskCallback.
 */
package com.sellarel.cloud.base.task;

import android.content.Context;
import android.os.AsyncTask.Status;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.network.NetworkClient;

public class AccountNetworkTasks {
	/**
	 * Each static field holds the last task started for one operation and is shared by every
	 * caller in the process. It is read to decide whether that task is still RUNNING.
	 */
	private static AccountVerifyTask mVerifyTask;
	private static TokenRequestTask mTask;
	private static SimpleLoginTask mLoginTask;
	private static FetchAccountTask mFetchAccountTask;
	private static UpdateAccountTask mUpdateTask;
	private static ModifyItemTask mModifyItemTask;
	private static LogoutTask mLogoutTask;
	private static ContactUpdateTask mContactUpdateTask;
	private static SendMessageTask mSendMessageTask;

        /**
         * 发送信息
         */
	public static void sendMessage(Context mContext, String phone,
			String content, String sign, String extra, TaskCallback callback) {

		// A null field means no send has been started yet. Any status other than RUNNING lets a
		// new task replace the old one.
		if (mSendMessageTask == null
				|| mSendMessageTask.getStatus() != Status.RUNNING) {
			mSendMessageTask = new SendMessageTask(phone, content, sign, extra);
			mSendMessageTask.setCallback(callback);
			// Without a Context no dialog is attached, so the send shows no waiting UI.
			if (mContext != null) {
				CustomDialogProgress mHandler = new CustomDialogProgress(
						mContext, "正在发送中");
				mSendMessageTask.setProgressHandler(mHandler);
			}
			mSendMessageTask.execute();
		}
	}
	
	/**
       * 验证账户
       */
	public static void verifyAccount(Context mContext, Account account,
			TaskCallback callback) {

		// mContext is not used here and no progress dialog is attached.
		if (mVerifyTask == null || mVerifyTask.getStatus() != Status.RUNNING) {
			mVerifyTask = new AccountVerifyTask(account);
			mVerifyTask.setCallback(callback);
			mVerifyTask.execute();
		}
	}

	/**
     * 请求token
     */
	public static void requestToken(Context mContext, Account account,
			TaskCallback callback) {

		if (mTask == null || mTask.getStatus() != Status.RUNNING) {
			// Only the account's access token goes to the task, so account must be non-null.
			mTask = new TokenRequestTask(account.getAccessToken());
			if (mContext != null) {
				CustomDialogProgress mHandler = new CustomDialogProgress(
						mContext, mContext.getResources().getString(
								R.string.punlic_loading));
				mTask.setProgressHandler(mHandler);
			}
			mTask.setCallback(callback);
			mTask.execute();
		}
	}

	/**
     * 获取Account
     */
	public static void fetchAccount(Context mContext, Account account,
			int index, TaskCallback callback) {

		if (mFetchAccountTask == null
				|| mFetchAccountTask.getStatus() != Status.RUNNING) {
			mFetchAccountTask = new FetchAccountTask(account, index);
			mFetchAccountTask.setTaskCallback(callback);
			// mContext has no null check here and getString is called on it, so a Context is
			// required.
			CustomDialogProgress mHandler = new CustomDialogProgress(mContext,
					mContext.getString(R.string.please_waiting));
			mFetchAccountTask.setProgressHandler(mHandler);
			mFetchAccountTask.execute();
		}
	}

	/**
       * 更新账户信息
       */
	public static void updateAccount(Context mContext, final Account account,
			TaskCallback callback) {

		if (mUpdateTask == null || mUpdateTask.getStatus() != Status.RUNNING) {
			// The field type is null. The token comes from the given account rather than the
			// current one, and no progress dialog is shown.
			mUpdateTask = new UpdateAccountTask(account.getAccessToken(), null,
					account);
			mUpdateTask.setCallback(callback);
			mUpdateTask.execute();
		}
	}


	public static void updateAccount(Context mContext, final int all_fields,
			final Account account, TaskCallback callback) {

		if (mUpdateTask == null || mUpdateTask.getStatus() != Status.RUNNING) {
			// The token comes from AccountProxy's current account, not from the account argument,
			// so a current account must exist. all_fields is passed as the field type.
			mUpdateTask = new UpdateAccountTask(AccountProxy.getInstance()
					.getCurrentAccount().getAccessToken(), all_fields, account);
			mUpdateTask.setCallback(callback);
			if (mContext != null) {
				CustomDialogProgress mHandler = new CustomDialogProgress(
						mContext, mContext.getString(R.string.please_waiting));
				mUpdateTask.setProgressHandler(mHandler);
			}
			mUpdateTask.execute();
		}
	}

	public static void updateContactSetting(Context mContext, String token,
			String profileId, Boolean mAllowPush, String mSubscribeCycle,
			TaskCallback callback) {
		// Builds a new task on every call, with no RUNNING check, so setting updates can run side
		// by side. mContext is unused.
		ContactPersonSettingTask task = new ContactPersonSettingTask(token,
				profileId, mAllowPush, mSubscribeCycle);
		task.setCallback(callback);
		task.execute();
	}

	public static void modifyItem(Context mContext, String mId, Integer name,
			ProgressHandler handler, TaskCallback callback) {

		// The token is read before the RUNNING check, so a current account must exist even when
		// the call is then dropped.
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		if (mModifyItemTask == null
				|| mModifyItemTask.getStatus() != Status.RUNNING) {
			mModifyItemTask = new ModifyItemTask(token, name, mId);
			// A null handler leaves the task without progress UI.
			if (handler != null) {
				mModifyItemTask.setProgressHandler(handler);
			}
			mModifyItemTask.setCallback(callback);
			mModifyItemTask.execute();
		}

	}
        
	public static void logout(Context mContext, String accessToken,
			TaskCallback callback) {
		// No dialog is shown. A null accessToken, which the Account overload passes for a null
		// account, reaches LogoutTask unchanged.
		if (mLogoutTask == null
				|| mLogoutTask.getStatus() != Status.RUNNING) {	
			mLogoutTask = new LogoutTask(accessToken);
			mLogoutTask.setCallback(callback);
			mLogoutTask.execute();
		}
	}

	public static void updateContact(String accessToken, Integer loadType,
			Boolean forceUpdate, TaskCallback callback) {

		if (mContactUpdateTask == null
				|| mContactUpdateTask.getStatus() != Status.RUNNING) {
			// forceUpdate fills the third constructor slot, where the other overload passes a
			// userLists string.
			mContactUpdateTask = new ContactUpdateTask(accessToken, loadType,
					forceUpdate, null);
			mContactUpdateTask.setCallback(callback);

			mContactUpdateTask.execute(new Void[] {});
		}
	}

	public static void updateContact(Context context, String accessToken,
			Integer loadType, String userLists, TaskCallback callback) {
		// Unlike the overload above, this one has no RUNNING check. It always starts a new task
		// and overwrites mContactUpdateTask, so a task already running keeps going but is no
		// longer tracked.
		mContactUpdateTask = new ContactUpdateTask(accessToken, loadType,
				userLists, null);
		mContactUpdateTask.setCallback(callback);
		mContactUpdateTask.execute(new Void[] {});
	}

	/**
	 * Logs the account in with its phone (or email when it has no phone), its password and its push
	 * registration id.
	 */
	public static void login(Context mContext, Account account, TaskCallback callback) {
		if (mLoginTask == null || mLoginTask.getStatus() != Status.RUNNING) {
			// TextUtils.isEmpty treats null and "" alike, so an account whose phone is "" logs in
			// by email.
			String name = !TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : account.getEmail();
			mLoginTask = new SimpleLoginTask(name, account.getPassword(), account.getPushID());
			mLoginTask.setCallback(callback);
			if (mContext != null) {
				mLoginTask.setProgressHandler(new CustomDialogProgress(mContext,
						mContext.getString(R.string.please_waiting)));
			}
			mLoginTask.execute();
		}
	}

	public static void logout(Context mContext, Account account, TaskCallback callback) {
		// A null account becomes a null token here instead of a NullPointerException.
		logout(mContext, account == null ? null : account.getAccessToken(), callback);
	}

	/**
	 * Sends another person's profile (contactId, e.g. a contact's): nickname, gender, height and
	 * weight of the given account, under the current account's token.
	 */
	public static void updateOtherAccount(Context mContext, int contactId, Account account,
			TaskCallback callback) {
		// Gender is sent as 1 for male and 0 otherwise. Height and weight are rounded to whole
		// numbers (172.6 becomes 173) and stay null when unset. The token belongs to the current
		// account, not to the account whose fields are sent.
		UpdateUserInfoTask task = new UpdateUserInfoTask(AccountProxy.getInstance()
				.getCurrentAccount().getAccessToken(), String.valueOf(contactId),
				account.getNickname(), account.isMale() ? 1 : 0,
				account.getTall() == null ? null : Math.round(account.getTall()),
				account.getWeight() == null ? null : Math.round(account.getWeight()));
		task.setCallback(callback);
		if (mContext != null) {
			task.setProgressHandler(new CustomDialogProgress(mContext,
					mContext.getString(R.string.please_waiting)));
		}
		task.execute();
	}

	/**
	 * Looks up another account's public fields by its phone or email; errcode 41800 when no
	 * account has it.
	 */
	public static void searchAccount(Context mContext, final String name, final String accessToken,
			ProgressHandler handler, TaskCallback callback) {
		// A new anonymous task is made per call with no RUNNING check, so several searches can run
		// at once.
		NetworkTask task = new NetworkTask(0) {
			@Override
			protected TaskResult runTask(Void... params) {
				return NetworkClient.getInstance().searchAccount(accessToken, name);
			}
		};
		if (handler != null)
			task.setProgressHandler(handler);
		task.setCallback(callback);
		task.execute();
	}

	/** Sends a mail (a share) through the server. */
	public static void sendShareMail(Context mContext, final String accessToken, final String address,
			final String subject, final String body, TaskCallback callback) {
		// Each call creates its own task, so repeated shares are never dropped as they are in the
		// guarded methods.
		NetworkTask task = new NetworkTask(0) {
			@Override
			protected TaskResult runTask(Void... params) {
				return NetworkClient.getInstance().sendMail(accessToken, address, subject, body);
			}
		};
		if (mContext != null) {
			task.setProgressHandler(new CustomDialogProgress(mContext,
					mContext.getString(R.string.please_waiting)));
		}
		task.setCallback(callback);
		task.execute();
	}
}
