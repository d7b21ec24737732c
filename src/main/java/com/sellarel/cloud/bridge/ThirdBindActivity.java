/*
 * Lets a user link the account data handed over by a third-party app, held by BridgeProxy as an
 * AuthResponse, to a phone number confirmed by an SMS code. initUI reads that AuthResponse and
 * fills the phone field, the guide text and one read-only checkbox per option. The send-code
 * button validates the number, asks AccountNetworkTasks for a code and starts a 60-second
 * countdown on a Handler; the same step enables the register button. Registering, from the button
 * or the keyboard's Go action, validates phone and code and runs ProfileUpdateTask. It then opens
 * ThirdPerfectActivity for new users or the measuring screen through BridgeProxy, and a
 * FinishEvent on the EventBus closes this screen.
 */
package com.sellarel.cloud.bridge;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.base.task.ProfileUpdateTask;
import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.widget.CleanableEditText;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdBindActivity extends BaseActivity implements View.OnClickListener {

	private CleanableEditText accountEdit;
	private CleanableEditText codeEdit;
	private Button sendCodeButton;
	private Button registerButton;
	private LinearLayout tipLayout;
	/**
	 * 展示第三方传递来的用户信息
	 */
	private TextView displayText;

	/**
	 * handler and runnable are created lazily by startCountdown and stay null until a code has
	 * been sent, which is why every cancel checks handler first.
	 */
	private Handler handler;
	private Drawable accountDrawable;
	private Drawable okDrawable;
	private Runnable runnable;
	/**
	 * Seconds left in the resend countdown; each tick decrements it before showing it, and both
	 * reset methods set it back to 60.
	 */
	private int second = 60;
	/**
	 * Shared by the checkbox listeners and bindAccount; when BridgeProxy holds no user info it is
	 * null, and showBindings and submitRegister then do nothing.
	 */
	private AuthResponse accountInfo;

	/**
	 * Set by the send-code click and by submitRegister and read by bindAccount, so it holds the
	 * number most recently validated.
	 */
	private String phone;
	private String verifyCode;

	@Override
	protected void preInitUI() {

		ActionBar actionBar = getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		LayoutInflater inflator = LayoutInflater.from(this);
		View view = inflator.inflate(R.layout.custom_actionbar_with_image, null);
		TextView titleTv = (TextView) view.findViewById(R.id.actionbar_title);
		ImageButton leftButton = (ImageButton) view.findViewById(R.id.actionbar_left);
		leftButton.setImageResource(R.drawable.public_ic_back);
		leftButton.setOnClickListener(this);
		titleTv.setText(R.string.bind_account);

		actionBar.setCustomView(view, layoutParams);
		actionBar.setDisplayOptions(16);
		actionBar.setDisplayShowCustomEnabled(true);

		// 去除系统ActionBar自动设置的ContentInset，使得自定义视图能够真正的全屏显示。
		if (actionBar.getCustomView() != null) {
			if (actionBar.getCustomView().getParent() != null) {
				((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	protected void initUI() {

		setContentView(R.layout.activity_bind_account);

		accountEdit = (CleanableEditText) findViewById(R.id.ce_edit_account);
		codeEdit = (CleanableEditText) findViewById(R.id.edit_code);
		sendCodeButton = (Button) findViewById(R.id.button_send_code);
		registerButton = (Button) findViewById(R.id.button_register);
		tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
		displayText = (TextView) findViewById(R.id.tv_display);

		// Must be assigned before showBindings, which reads it.
		accountInfo = BridgeProxy.getInstance().getUserInfo();
		initAccountIcon();
		showBindings();
	}

	/**
	 * 展示第三方账户信息
	 */
	private void showBindings() {
		if (accountInfo != null) {

			if (accountInfo.getValue("phone") != null) {
				// The value is read again from BridgeProxy rather than from accountInfo, and the
				// field is only filled when the third party supplied a phone.
				accountEdit.setText(BridgeProxy.getInstance().getUserInfo().getValue("phone"));
			}

			String raw = getString(R.string.bind_guide_explain);
			// The localized guide string takes the third-party nickname as its format argument.
			String formatted = String.format(Locale.getDefault(), raw, accountInfo.getValue("nickname"));
			displayText.setText(formatted);
			// A null option list gives zero checkboxes.
			for (int i = 0, size = accountInfo.getOptions() == null ? 0 : accountInfo.getOptions().size(); i < size; i++) {
				// Captured as final so each listener writes to its own option.
				final int position = i;
				CheckBox checkbox = new CheckBox(this);
				checkbox.setTextColor(Color.parseColor("#bdbdbd"));
				// Writes the box state back into the shared option as "Y" or "N"; since the boxes
				// are not clickable, only setChecked can trigger it.
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							accountInfo.getOptions().get(position).value = "Y";
						} else {
							accountInfo.getOptions().get(position).value = "N";
						}
					}
				});
				// Not clickable, so the options only display the values received from the third
				// party.
				checkbox.setClickable(false);
				checkbox.setChecked(TextUtils.equals("Y", accountInfo.getOptions().get(i).value));
				checkbox.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checkbox_light_grey));
				checkbox.setText(accountInfo.getOptions().get(i).title);
				tipLayout.addView(checkbox);
			}
		}
	}

	@Override
	protected void postInitUI() {
		// Relies on initUI having already assigned both buttons.
		sendCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// The Go key submits directly, without the register button's setClickable(false);
				// returning false leaves the editor's default action handling in place.
				case EditorInfo.IME_ACTION_GO:
					submitRegister();
					break;
				}
				return false;
			}
		});
		accountEdit.setTextChangeListener(new CleanableEditText.TextChangeListener() {

			@Override
			public void onClearClicked() {

			}

			@Override
			public void onBeforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged2(CharSequence s, int start, int before, int count) {
				// Any edit to the number cancels a running countdown and restores the get-code
				// label, so a new number can request a code at once.
				resetCountdownToGet();
			}

			@Override
			public void onAfterTextChanged(Editable s) {

			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart can run several times for one instance, so the check avoids a second
		// registration; onDestroy unregisters once.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.actionbar_left:
			finish();
			break;

		case R.id.button_send_code:
			// Clicks are blocked while the request is pending; a bad number re-enables it here,
			// otherwise the sendCode callback does.
			sendCodeButton.setClickable(false);
			phone = accountEdit.getText().toString().trim();
			int phoneError = AccountValidator.validatePhone(phone);
			// validatePhone returns 0 for a valid number and an error code otherwise, which goes
			// straight into the error dialog.
			if (phoneError == 0) {
				sendCode(phone);
			} else {
				ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, phoneError, true);
				sendCodeButton.setClickable(true);
			}
			break;

		case R.id.button_register:
			// Stays unclickable until submitRegister reports a validation error or bindAccount's
			// callback returns.
			registerButton.setClickable(false);
			submitRegister();
			break;
		}
	}

	public void startPerfectActivity() {
		// Finishes before starting ThirdPerfectActivity so this screen is not left underneath it.
		finish();
		Intent i = new Intent(this, ThirdPerfectActivity.class);
		startActivity(i);
	}
	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	public void sendCode(final String phone) {
		AccountNetworkTasks.sendMessage(this, phone, null, null, null, new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);
				// Code 0 means the message was sent: the countdown starts and a message formatted
				// with the phone is shown; any other code is shown as an error.
				switch (result.getErrorCode()) {
				case 0:
					startCountdown();
					ErrorDialogHelper.showFormattedErrorDialog(ThirdBindActivity.this, 10,
							10203, phone);
					break;
				default:
					ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, result.getErrorCode(), true);
					break;
				}
				// Re-enabled in both branches; while the countdown runs, clicks still do nothing
				// because each tick removes the listener.
				sendCodeButton.setClickable(true);
			}
		});
	}

	private void initAccountIcon() {
		accountDrawable = getResources().getDrawable(R.drawable.loginview_ic_account);
		// setCompoundDrawables needs explicit bounds, set here to the drawable's minimum size.
		accountDrawable.setBounds(0, 0, accountDrawable.getMinimumWidth(), accountDrawable.getMinimumHeight());
		accountEdit.setCompoundDrawables(accountDrawable, null, null, null);
	}

	private void showAccountValidIcon() {
		okDrawable = getResources().getDrawable(R.drawable.set_ic_ok);
		okDrawable.setBounds(0, 0, okDrawable.getMinimumWidth(), okDrawable.getMinimumHeight());
		// Keeps the account icon on the left and adds the check mark on the right.
		accountEdit.setCompoundDrawables(accountDrawable, null, okDrawable, null);
	}

	/**
	 * Enabling also restores the click listener and shows the check-mark icon; disabling removes
	 * the listener as well, so a stray click does nothing.
	 */
	private void setSendCodeEnabled(boolean value) {
		if (value) {
			sendCodeButton.setOnClickListener(this);
			sendCodeButton.setEnabled(true);
			showAccountValidIcon();
		} else {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setOnClickListener(null);
		}
	}

	private void setRegisterEnabled(boolean value) {
		if (value) {
			registerButton.setEnabled(true);
			registerButton.setOnClickListener(this);
		} else {
			registerButton.setEnabled(false);
			registerButton.setOnClickListener(null);
		}
	}

	/**
	 * Called when the countdown reaches zero: cancels the pending tick, shows the re-get label and
	 * reloads 60 seconds.
	 */
	private void resetCountdownToReget() {
		if (handler != null)
			handler.removeCallbacks(runnable);
		sendCodeButton.setText(R.string.checkcode_reget);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setOnClickListener(this);
		second = 60;
	}

	/**
	 * Same reset as resetCountdownToReget but with the first-time label; used whenever the phone
	 * text changes.
	 */
	private void resetCountdownToGet() {
		if (handler != null)
			handler.removeCallbacks(runnable);
		sendCodeButton.setText(R.string.checkcode_get);
		sendCodeButton.setEnabled(true);
		sendCodeButton.setOnClickListener(this);
		second = 60;
	}

	/**
	 * 绑定账户信息
	 */
	public void bindAccount() {

		// Sends the validated phone and code, the third party's open_code and the whole
		// AuthResponse as a JSON string; phone and verifyCode must already have been set by
		// submitRegister.
		ProfileUpdateTask task = new ProfileUpdateTask(phone, verifyCode, accountInfo.getValue("open_code"), accountInfo.toJsonObject()
				.toString());
		Logger.e("BridgeProxy", "tip:" + accountInfo.toJsonObject().toString());
		task.setCallback(new TaskCallback() {

			@Override
			public void onPostExecute(int taskId, TaskResult result) {
				super.onPostExecute(taskId, result);
				// Cast to JsonTaskResult because the success path needs the JSON body of the
				// reply.
				JsonTaskResult tResult = (JsonTaskResult) result;
				switch (tResult.getErrorCode()) {
				case 0:
					// On success the reply is merged into the shared accountInfo and the bound
					// phone is stored, so the newuser check reads the server's answer.
					AuthResponse.fillFromJson(accountInfo, tResult.getJsonObject());
					accountInfo.setValue("phone", phone);
					if (TextUtils.equals(accountInfo.getValue("newuser"), "Y")) {
						// 启动Perfect Activity
						startPerfectActivity();
					} else {
						// For existing users prefillUserInfo reports through taskId: 0 opens the
						// measuring screen, and 11617 carries a JsonTaskResult whose error code is
						// shown.
						BridgeProxy.getInstance().prefillUserInfo(new OnCompleteListener() {

							@Override
							public void onComplete(int taskId, Object result) {
								switch (taskId) {
								case 0:
									BridgeProxy.getInstance().openMeasure(ThirdBindActivity.this, false);
									break;

								case 11617:
									JsonTaskResult val = (JsonTaskResult) result;
									ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, val.getErrorCode(), true);
									break;

								default:
									break;
								}
							}
						});
					}
					break;
				default:
					ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, tResult.getErrorCode(), true);
					break;
				}
				// Re-enabled after every reply, whether success or error.
				registerButton.setClickable(true);
			}
		});
		task.execute();
	}

	private void createCountdownTask() {
		runnable = new Runnable() {

			@Override
			public void run() {
				// Trace: the first tick shows "59s"; the sixtieth tick drops second to 0 and shows
				// "0s", and resetCountdownToReget then replaces that label.
				sendCodeButton.setText((--second) + "s");
				setSendCodeEnabled(false);
				// The next tick is queued before the zero check, so resetCountdownToReget removes
				// it again, and that removal is what ends the loop.
				handler.postDelayed(runnable, 1000);
				if (second == 0)
					resetCountdownToReget();
			}
		};
	}

	private void startCountdown() {
		if (handler == null) {
			handler = new Handler();
		}
		if (runnable == null) {
			createCountdownTask();
		}
		// Removing first keeps a resend from running two tick chains at once.
		handler.removeCallbacks(runnable);
		handler.post(runnable);
		// Makes sure the register button is enabled and listening once a code has been sent.
		setRegisterEnabled(true);
	}

	public void submitRegister() {
		// Without third-party data a submit does nothing.
		if (accountInfo != null) {
			phone = accountEdit.getText().toString().trim();
			verifyCode = codeEdit.getText().toString().trim();
			// Phone and code are checked together; 0 means both are valid.
			int error = AccountValidator.validatePhoneAndCode(phone, verifyCode);
			if (error == 0) {

				// 检测手机是否注册
				if (AccountValidator.isPhoneRegistered(phone)) {
					registerButton.setClickable(true);
					// A phone that already has an account is refused with an error, and no binding
					// is attempted.
					ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, 10047, true);
				} else {
					// 进行绑定操作
					bindAccount();
				}
			} else {
				ErrorDialogHelper.showErrorDialog(ThirdBindActivity.this, 10, error, true);
				registerButton.setClickable(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending tick so the runnable never updates views of a destroyed activity.
		if (handler != null)
			handler.removeCallbacks(runnable);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishEvent finishEvent) {
		finish();
	}
}
