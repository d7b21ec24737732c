/*
 * Profile completion screen for a bridged user: it prefills nickname, birthday and gender from the
 * proxy's shared user data, validates them, then validates the password pair and submits a
 * registration with the stored access token. On success it asks BridgeProxy to open measurement
 * with isNewDevice set, whose FinishEvent comes back over EventBus and closes this screen. The
 * back key and back icon post a status on EventBus rather than returning a result directly.
 */
package com.sellarel.cloud.bridge;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.RegisterTask;
import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.Gender;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.widget.CleanableEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdPerfectActivity extends BaseActivity implements View.OnClickListener {

	private Button btnNext;
	private CleanableEditText nicknameEdit;
	private TextView birthdayView;
	private RadioGroup genderGroup;
	private EditText passwordEdit;
	private EditText passwordAgainEdit;
	/**
	 * Stays null until a gender is preselected or picked, and is passed as is to both validators.
	 */
	private String gender = null;
	/**
	 * The same object BridgeProxy holds, so saveInputs writes straight into the proxy's state that
	 * openMeasure later saves.
	 */
	private AuthResponse userInfo;

	@Override
	protected void preLoadData(Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		// getUserInfo creates an empty object when authorize never stored one, so fields read in
		// initUI may be empty.
		userInfo = BridgeProxy.getInstance().getUserInfo();
		if (userInfo == null) {
			finish();
		}
	}

	@Override
	protected void preInitUI() {
		ActionBar actionBar = getSupportActionBar();

		ActionBar.LayoutParams actionBarLayout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		// A custom action bar layout replaces the default; its back image routes through onClick.
		View inflateView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
		((TextView) inflateView.findViewById(R.id.actionbar_title)).setText(R.string.action_title_register_personinfo);
		ImageView imageView = (ImageView) inflateView.findViewById(R.id.actionbar_left);
		imageView.setImageResource(R.drawable.public_ic_back);
		imageView.setOnClickListener(this);
		actionBar.setCustomView(inflateView, actionBarLayout);
		// 将actionbar默认设置去除.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// The parent cast assumes the custom view sits in a Toolbar; zero insets let it span the
		// full width.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);// 去除系统默认的左右边距。
		}
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_bind_perfect_information);

		btnNext = (Button) findViewById(R.id.btn_next);
		nicknameEdit = (CleanableEditText) findViewById(R.id.ce_edit_nickname);
		birthdayView = (TextView) findViewById(R.id.edit_birthday);
		genderGroup = (RadioGroup) findViewById(R.id.radiogroup_gender);
		passwordEdit = (EditText) findViewById(R.id.ce_edit_password);
		passwordAgainEdit = (EditText) findViewById(R.id.ce_edit_password_again);

		birthdayView.setText(userInfo.getValue("birthday"));

		nicknameEdit.setText(userInfo.getValue("nickname"));

		// Only the exact values 男 and 女 preselect a button, and gender is assigned directly here
		// rather than through the listener from postInitUI; any other value leaves gender null and
		// nothing checked.
		if (TextUtils.equals("男", userInfo.getValue("gender"))) {
			gender = "男";
			genderGroup.check(R.id.radio_male);
		} else if (TextUtils.equals("女", userInfo.getValue("gender"))) {
			gender = "女";
			genderGroup.check(R.id.radio_female);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, and EventBus rejects a second
		// registration of the same subscriber.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void postInitUI() {
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// User picks store the strings from Gender's locale helpers rather than fixed
				// literals.
				switch (checkedId) {
					case R.id.radio_male:
						gender = Gender.getMaleLocale();
						break;
					case R.id.radio_female:
						gender = Gender.getFemaleLocale();
						break;
					default:
						break;
				}
			}
		});
		btnNext.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
	}

	@TargetApi(11)
	public void showBirthdayPicker(final TextView birthday) {
		// Starts from the shown date parsed with DateUtils.DATE_PATTERN, or 1 January 1960 when
		// the field is empty.
		String strDate = birthday.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (TextUtils.isEmpty(strDate)) {
			calendar.set(1960, Calendar.JANUARY, 1);
		} else {
			calendar.setTime(DateUtils.parse(strDate, DateUtils.DATE_PATTERN));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.datepick_content, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.data);
		// On API 11 and later the picker is set to that date and limited to 1 January 1900 through
		// now; otherwise it shows its own default date.
		if (CloudApplication.isSdkAtLeast(11)) {
			long currentDate = System.currentTimeMillis();
			long minDate = new GregorianCalendar(1900, 0, 1).getTimeInMillis();
			datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						}
					});

			datePicker.setMinDate(minDate);
			datePicker.setMaxDate(currentDate);
		}

		builder.setView(view);
		builder.setTitle(R.string.birthday_setting);
		builder.setPositiveButton(R.string.public_submit, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// DatePicker months are zero-based, hence the +1; month and day are zero-padded,
				// so year 1985, month index 2, day 7 gives 1985-03-07.
				int month = datePicker.getMonth() + 1;
				int day = datePicker.getDayOfMonth();

				StringBuilder birthdayBuilder = new StringBuilder().append(datePicker.getYear()).append("-")
						.append(month > 9 ? month : "0" + month).append("-").append(day > 9 ? day : "0" + day);
				birthdayView.setText(birthdayBuilder.toString());
			}
		});
		builder.setNegativeButton(R.string.public_cancle, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				// Posts status 10003 for an EventBus subscriber; unlike the back key, this does
				// not finish the screen itself.
				EventBus.getDefault().post(new ResultStatus(10003));
				break;
			case R.id.edit_birthday:
				showBirthdayPicker(birthdayView);
				break;
			case R.id.btn_next:
				// A result of 0 means nickname, birthday and gender pass; any other value is shown
				// as the error dialog's code.
				int result = AccountValidator.checkPerfectInfo(nicknameEdit.getText().toString().trim(), birthdayView.getText().toString(),
						gender);
				if (result == 0) {
					submitRegistration();
				} else {
					ErrorDialogHelper.showErrorDialog(this, 10, result, true);
				}
				break;
		}
	}

	/**
	 * Writes the form into the shared userInfo, storing the trimmed first password under the key
	 * saveAccount reads as the plain password.
	 */
	private void saveInputs() {
		userInfo.setValue("nickname", nicknameEdit.getText().toString());
		userInfo.setValue("gender", gender);
		userInfo.setValue("birthday", birthdayView.getText().toString());
		userInfo.setValue("unecode_password", passwordEdit.getText().toString().trim());
	}

	private void submitRegistration() {
		// Blocks repeat taps while validation and the request run; both branches below re-enable
		// it, the success branch from the task callback.
		btnNext.setClickable(false);
		// Inputs are stored before validation, so even rejected values remain in the shared data.
		saveInputs();
		// This check adds the two password fields to the stored profile values; only 0 lets the
		// request go.
		int result = AccountValidator.checkRegisterInfo(userInfo.getValue("nickname"), userInfo.getValue("birthday"),
				userInfo.getValue("gender"), passwordEdit.getText().toString().trim(), passwordAgainEdit.getText().toString().trim());
		if (result == 0) {
			Account account = new Account();
			account.setAccessToken(userInfo.getValue("access_token"));
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// A birthday not in yyyy-MM-dd form is only logged, leaving the account's birthday
				// unset.
				account.setBirthday(dateFormat.parse(userInfo.getValue("birthday")));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Only the exact value 男 marks the account as male.
			account.setMale(TextUtils.equals("男", userInfo.getValue("gender")));
			account.setPasswordUnEncoded(userInfo.getValue("unecode_password"));
			account.setNickname(userInfo.getValue("nickname"));

			RegisterTask registertask = new RegisterTask(account.getAccessToken(), null, account);
			registertask.setCallback(new TaskCallback() {
				@Override
				public void onPostExecute(int taskId, TaskResult taskResult) {
					super.onPostExecute(taskId, taskResult);
					switch (taskResult.getErrorCode()) {
						case 0:
							// isNewDevice true makes openMeasure post FinishEvent, which this
							// screen receives to close itself.
							BridgeProxy.getInstance().openMeasure(ThirdPerfectActivity.this, true);
							break;
						default:
							ErrorDialogHelper.showErrorDialog(ThirdPerfectActivity.this, 10, taskResult.getErrorCode(), true);
							break;
					}
					btnNext.setClickable(true);
				}
			});
			registertask.execute();
		} else {
			ErrorDialogHelper.showErrorDialog(this, 10, result, true);
			btnNext.setClickable(true);
		}
	}

	/**
	 * Delivered on the main thread, so finish runs there whichever thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FinishEvent event) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key: the screen finishes and status 10003 is posted for an EventBus
		// subscriber.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			EventBus.getDefault().post(new ResultStatus(10003));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
