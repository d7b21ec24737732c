/*
 * Carries a third-party authorization through the app and into a measurement screen. init stores
 * the listener and application context; authorize validates the caller's data and sends it to the
 * server in a task, and on success the reply fills the shared userData, which is then reported.
 * prefillUserInfo and openMeasure read and write that same userData and save it as the current
 * account; reset clears all state. Every outgoing event passes through the three listener methods,
 * which drop it when no listener is set.
 */
package com.sellarel.cloud.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.task.ChatRoomTask;
import com.sellarel.cloud.base.task.FetchAccountTask;
import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.bridge.data.ValueParams;
import com.sellarel.cloud.bridge.exception.EmptyArgumentException;
import com.sellarel.cloud.bridge.exception.EmptyEventArgsException;
import com.sellarel.cloud.bridge.oauth.AuthorizedParam;
import com.sellarel.cloud.bridge.oauth.AuthorizedState;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeProxy implements BridgeService {

	private static BridgeProxy instance;

	private BridgeListener listener;
	private boolean initialized = false;

	private Context context;
	/**
	 * Shared with every caller of getUserInfo; the profile screen edits this object directly and
	 * saveAccount reads it.
	 */
	private AuthResponse userData;

	private BridgeProxy() {
	}

	public static synchronized BridgeProxy getInstance() {
		if (instance == null) {
			instance = new BridgeProxy();
		}
		return instance;
	}

	/**
	 * Throws when init has not supplied a listener, or when the data is null or reports itself
	 * empty; authorize turns either into error 1101 with the message.
	 */
	private void checkEventArgs(AuthResponse eventArgs) throws EmptyArgumentException, EmptyEventArgsException {
		if (listener == null) {
			throw new EmptyArgumentException(String.format("%s's %s : cannot be empty.", "checkEventArgs", "iAuthorizedCallBack"));
		}

		if (eventArgs == null || eventArgs.isEmpty()) {
			throw new EmptyEventArgsException(String.format("%s's %s : cannot be empty.", "checkEventArgs", "eventArgs"));
		}
	}

	@Override
	public void onAuthorizeResult(AuthResponse eventArgs) {
		// Events before init or after reset are silently dropped.
		if (listener != null) {
			listener.onAuthorizeResult(eventArgs);
		}
	}

	@Override
	public void onDataReceived(ValueParams params) {
		if (listener != null) {
			listener.onDataReceived(params);
		}
	}

	@Override
	public void onError(ResultStatus status) {
		if (listener != null) {
			listener.onError(status);
		}
	}

	@Override
	public void init(Context context, BridgeListener listener) throws EmptyArgumentException {
		if (context == null) {
			throw new EmptyArgumentException(String.format("%s's %s : cannot be empty.", "init", "context"));
		}
		if (listener == null) {
			throw new EmptyArgumentException(String.format("%s's %s : cannot be empty.", "init", "sdkProxy"));
		}
		this.listener = listener;
		// The application context outlives any activity passed in, so holding it does not keep a
		// screen alive.
		this.context = context.getApplicationContext();
		this.initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * True only when init has run and the stored data has a non-empty partner data value.
	 */
	public boolean isReadyToAuthorize() {
		if (isInitialized() && userData != null && !TextUtils.isEmpty(userData.getPartnerData())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void authorize(final AuthResponse userdata) {
		// Stored before validation, so getUserInfo returns this object even if the checks fail; a
		// null here makes getUserInfo later create an empty one.
		this.userData = userdata;
		try {
			checkEventArgs(userdata);

			final AuthorizedParam param = new AuthorizedParam();
			param.partnerData = userdata.getPartnerData();

			// The token is added only when logged in with a current account; otherwise accessToken
			// is left unset.
			if (AccountProxy.getLoginState().isLoggedIn() && AccountProxy.getInstance().getCurrentAccount() != null) {
				param.accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
				Logger.e("BridgeProxy", "检查到当前处于登录状态，授权参数中添加access_token");
			} else {
				Logger.e("BridgeProxy", "心云当前处于未登录状态");
			}

			// When isReady rejects the parameters, error 10004 is reported and no request is sent.
			if (param.isReady()) {
				// 访问服务器，验证partnerData得到返回。
				ChatRoomTask chatroomTask = new ChatRoomTask(param.partnerData, param.accessToken);
				chatroomTask.setCallback(new TaskCallback() {
					@Override
					public void onPostExecute(int taskId, TaskResult taskResult) {
						super.onPostExecute(taskId, taskResult);
						// The callback assumes the task delivers a JsonTaskResult; code 0 hands
						// its JSON to deliverAuthorized, any other code and message go to onError.
						JsonTaskResult taskJsonResult = (JsonTaskResult) taskResult;
						switch (taskResult.getErrorCode()) {
							case 0:
								deliverAuthorized(AuthorizedState.Success, "success", taskJsonResult.getJsonObject());
								break;
							default:
								BridgeProxy.this.onError(new ResultStatus(taskResult.getErrorCode(), taskResult.getErrorMessage()));
								break;
						}
					}
				});
				chatroomTask.execute();
			} else {
				onError(new ResultStatus(10004));
			}
		} catch (Exception e) {
			// Any exception from validation or task setup becomes error 1101 carrying the
			// exception message.
			onError(new ResultStatus(1101, e.getMessage()));
		}
	}

	/**
	 * Builds a new current Account from the given data. A missing or non-numeric syncid makes
	 * parseInt throw before updateCurrentAccount, so nothing is saved and error 1100 is reported.
	 */
	private void saveAccount(final AuthResponse userInfo) {
		Account bindAccount = new Account();
		try {
			bindAccount.setAccessToken(userInfo.getValue("access_token"));
			bindAccount.setNickname(userInfo.getValue("nickname"));
			bindAccount.setId(Integer.parseInt(userInfo.getValue("syncid")));
			bindAccount.setPhone(userInfo.getValue("phone"));
			if (!TextUtils.isEmpty(userInfo.getValue("unecode_password"))) {
				bindAccount.setPasswordUnEncoded(userInfo.getValue("unecode_password"));
			}
			Logger.e(BridgeProxy.class.getSimpleName(), "username:" + bindAccount.getPhone());

			AccountProxy.getInstance().updateCurrentAccount(bindAccount);
			AccountProxy.getInstance().refreshAccount();
		} catch (Exception e) {
			onError(new ResultStatus(1100, e.getMessage()));
		}
	}

	/**
	 * Fetches the account for the stored access token and copies profile fields from the reply
	 * into userData, then saves it as the current account; the optional callback gets 0 on success
	 * or 11617 on failure.
	 */
	public void prefillUserInfo(final OnCompleteListener callback) {
		Logger.e("BridgeProxy", "预先进行完善用户信息");
		FetchAccountTask fetchtask = new FetchAccountTask(getUserInfo().getValue("access_token"), null);
		fetchtask.setCallback(new TaskCallback() {
			@Override
			public void onPostExecute(int taskId, TaskResult taskResult) {
				super.onPostExecute(taskId, taskResult);
				JsonTaskResult taskJsonResult = (JsonTaskResult) taskResult;
				switch (taskJsonResult.getErrorCode()) {
					case 0:
						JSONObject obj = taskJsonResult.getJsonObject();
						try {
							// Each field is copied only when present and not JSON null; a
							// JSONException stops the remaining copies, but the account is still
							// saved and success still reported.
							if (obj.has("phone") && !obj.isNull("phone")) {
								AuthResponse userinfo = getUserInfo();
								userinfo.setValue("phone", obj.getString("phone"));
							}
							if (obj.has("nickname") && !obj.isNull("nickname")) {
								AuthResponse userinfo = getUserInfo();
								userinfo.setValue("nickname", obj.getString("nickname"));
							}
							if (obj.has("gender") && !obj.isNull("gender")) {
								AuthResponse userinfo = getUserInfo();
								userinfo.setValue("gender", obj.getString("gender"));
							}
							if (obj.has("birthday") && !obj.isNull("birthday")) {
								AuthResponse userinfo = getUserInfo();
								userinfo.setValue("birthday", obj.getString("birthday"));
							}
							if (obj.has("ftp") && !obj.isNull("ftp")) {
								JSONObject ftp = obj.getJSONObject("ftp");
								if (ftp.has("password") && !ftp.isNull("password")) {
									AuthResponse userinfo = getUserInfo();
									// The ftp password is stored under the key saveAccount reads
									// as the plain password.
									userinfo.setValue("unecode_password", ftp.getString("password"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						saveAccount(getUserInfo());

						if (callback != null) {
							callback.onComplete(0, taskJsonResult);
						}
						break;
					default:
						if (callback != null) {
							callback.onComplete(11617, taskJsonResult);
						}
						break;
				}
			}
		});
		fetchtask.execute();
	}

	/**
	 * Saves the account before checking the module, so it is stored even when the module is
	 * unknown. For example, module "oxy" opens the OXY measure fragment, while a missing module
	 * reports 2001.
	 */
	public void openMeasure(Context context, boolean isNewDevice) {
		getInstance().saveAccount(getUserInfo());

		MeasureDevice2 deviceType = BridgeManager.ModuleMapper.parse(getUserInfo().getValue("module"));
		if (deviceType == null) {
			onError(new ResultStatus(2001, "can not find deviceor " + getUserInfo().getValue("module")));
		} else {
			MeasureActivity.start(context, MeasureProxies.getModuleByDevice(deviceType).getMeasureFragmentProxy());
			getUserInfo().setValue("key_permission", "Y");
			// Posting FinishEvent lets subscribers such as ThirdPerfectActivity close once
			// measurement has started.
			if (isNewDevice) {
				EventBus.getDefault().post(new FinishEvent());
			}
		}
	}

	/**
	 * Never returns null: creates and keeps an empty object on first use.
	 */
	public AuthResponse getUserInfo() {
		if (userData == null) {
			userData = new AuthResponse();
		}
		return userData;
	}

	private void deliverAuthorized(AuthorizedState state, String reason, JSONObject jsonObj) {
		if (userData == null) {
			userData = new AuthResponse();
		}
		// Fills the existing userData rather than replacing it, so every holder of that object
		// sees the server values before the listener receives it.
		AuthResponse.fillFromJson(userData, jsonObj);
		onAuthorizeResult(userData);
	}

	@Override
	public void reset() {
		this.listener = null;
		this.context = null;
		this.initialized = false;
		// Clearing before dropping the reference also affects anyone still holding this object
		// from getUserInfo.
		if (userData != null) {
			userData.clear();
		}
		userData = null;
	}
}
