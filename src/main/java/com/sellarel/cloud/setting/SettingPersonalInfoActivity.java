/*
 * Shows the signed-in account's profile and lets each field be changed in place. initUI binds the
 * rows, fills them from the current account and subscribes to PropertyCenter and EventBus, and
 * onDestroy drops both subscriptions. Each edit dialog takes an account from
 * SettingEditing.editableAccount, checks the new value, sets one field and hands the account to
 * SettingEditing.save. Whenever a "property_refresh_account" change is fired, fill redraws every
 * row. An avatar change spans three steps: onClick names the file and opens the picker,
 * onActivityResult passes the result and that name to UploadManager, and the UploadItem event
 * carrying that name saves the remote path.
 */
package com.sellarel.cloud.setting;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.upload.UploadItem;
import com.sellarel.mcloud.util.UploadManager;
import com.sellarel.widget.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * The user's own profile: avatar (picked and uploaded), nickname, gender, birthday, height and
 * weight, each changed in place and sent to the server; rows lead to the address and to the tied
 * phone, email, name and ID card.
 */
public class SettingPersonalInfoActivity extends BaseActivity implements View.OnClickListener, PropertyChangeListener {

	private RoundedImageView avatarImage;
	private TextView nicknameText;
	private TextView genderText;
	private TextView birthdayText;
	private TextView heightText;
	private TextView weightText;
	private TextView addressText;
	private UploadManager uploadManager;
	/**
	 * Set on each avatar pick and compared again in onActivityResult and onEventMainThread, so
	 * only the upload started from this pick is taken as the new avatar.
	 */
	private String avatarName;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_personal_info);
		setTitle(R.string.setting_personal_info);
		avatarImage = (RoundedImageView) findViewById(R.id.riv_setting_avatar);
		nicknameText = (TextView) findViewById(R.id.tv_setting_nickname);
		genderText = (TextView) findViewById(R.id.tv_setting_gender);
		birthdayText = (TextView) findViewById(R.id.tv_setting_birthday);
		heightText = (TextView) findViewById(R.id.tv_setting_height);
		weightText = (TextView) findViewById(R.id.tv_setting_weight);
		addressText = (TextView) findViewById(R.id.tv_setting_address);
		// Every row that opens an editor or another screen is routed to onClick below.
		for (int id : new int[] { R.id.ll_setting_avatar, R.id.ll_setting_nickname, R.id.ll_setting_gender,
				R.id.ll_setting_birthday, R.id.ll_setting_height, R.id.ll_setting_weight, R.id.ll_setting_address,
				R.id.ll_setting_tied }) {
			findViewById(id).setOnClickListener(this);
		}
		// The upload manager is bound to the account that is current when the screen is built.
		uploadManager = new UploadManager(AccountProxy.getInstance().getCurrentAccount());
		fill();
		// Removed again in onDestroy; otherwise the shared PropertyCenter would keep a listener
		// pointing at a finished activity.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		// Needed for onEventMainThread to receive UploadItem events; unregistered in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void fill() {
		Account account = AccountProxy.getInstance().getCurrentAccount();
		// With no signed-in account the rows keep their layout text.
		if (account == null) {
			return;
		}
		// An empty avatar path leaves whatever image the view already shows.
		if (!TextUtils.isEmpty(account.getHeadPortRait())) {
			ImageLoader.loadImageDefault(account.getHeadPortRait(), avatarImage);
		}
		nicknameText.setText(SettingEditing.orNotFilled(this, account.getNickname()));
		String[] genders = getResources().getStringArray(R.array.gender_setting_values);
		// isMale is a nullable Boolean: null shows the not-filled text, true picks entry 0 of
		// gender_setting_values and false entry 1, the same order editGender uses.
		genderText.setText(account.isMale() == null ? getString(R.string.not_filled) : genders[account.isMale() ? 0 : 1]);
		birthdayText.setText(account.getBirthday() == null ? getString(R.string.not_filled)
				: DateUtils.format(account.getBirthday().getTime(), DateUtils.DATE_PATTERN));
		// Height and weight are nullable Floats; a set value is formatted through its own string
		// resource.
		heightText.setText(account.getTall() == null ? getString(R.string.not_filled) : getString(R.string.setting_height_value, account.getTall()));
		weightText.setText(account.getWeight() == null ? getString(R.string.not_filled) : getString(R.string.setting_weight_value, account.getWeight()));
		addressText.setText(SettingEditing.orNotFilled(this, account.getLocation()));
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Changes under any other property name are ignored.
		if ("property_refresh_account".equals(event.getPropertyName())) {
			fill();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_setting_avatar) {
			// The current milliseconds make each pick's name differ, so an event from an earlier
			// pick's upload no longer matches avatarName.
			avatarName = "avatar_" + System.currentTimeMillis() + ".jpg";
			uploadManager.pickFileFromActivity(this);
		} else if (id == R.id.ll_setting_nickname) {
			editNickname();
		} else if (id == R.id.ll_setting_gender) {
			editGender();
		} else if (id == R.id.ll_setting_birthday) {
			editBirthday();
		} else if (id == R.id.ll_setting_height) {
			editNumber(R.string.setting_height, true);
		} else if (id == R.id.ll_setting_weight) {
			editNumber(R.string.setting_weight, false);
		} else if (id == R.id.ll_setting_address) {
			startActivity(new Intent(this, SettingChangeAddressActivity.class));
		} else if (id == R.id.ll_setting_tied) {
			startActivity(new Intent(this, SettingInfoTiedActivity.class));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is handed to UploadManager along with avatarName, the name the upload event
		// is later matched against.
		uploadManager.handleActivityResult(this, requestCode, resultCode, data, null, avatarName);
	}

	/** The picked avatar was uploaded: it becomes the account's. */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(UploadItem item) {
		// Uploads that failed or carry another file name are ignored.
		if (!uploadManager.isUploadSuccess(item, avatarName)) {
			return;
		}
		Account account = SettingEditing.editableAccount();
		if (account != null) {
			// The remote path returned by the upload becomes the account's avatar; the runnable
			// passed to save announces "property_refresh_avatar" when save calls it back.
			account.setHeadPortRait(item.remotePath);
			SettingEditing.save(this, account, new Runnable() {
				@Override
				public void run() {
					PropertyCenter.getInstance().firePropertyChange("property_refresh_avatar", null, null);
				}
			});
		}
	}

	/**
	 * Builds the single text field used as the body of the nickname and number dialogs, preset
	 * with the current value.
	 */
	private EditText input(int inputType, String value) {
		EditText edit = new EditText(this);
		edit.setInputType(inputType);
		edit.setText(value);
		return edit;
	}

	private void editNickname() {
		final Account account = SettingEditing.editableAccount();
		if (account == null) {
			return;
		}
		final EditText edit = input(InputType.TYPE_CLASS_TEXT, account.getNickname());
		new AlertDialog.Builder(this).setTitle(R.string.setting_nickname).setView(edit)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is trimmed before checking; a non-zero code from validateName
						// is shown as a toast and the account is left unchanged, while the dialog
						// still closes because its positive button dismisses it.
						String name = edit.getText().toString().trim();
						int check = AccountValidator.validateName(name);
						if (check != 0) {
							ErrorDialogHelper.showErrorToast(SettingPersonalInfoActivity.this, 10, check);
							return;
						}
						account.setNickname(name);
						SettingEditing.save(SettingPersonalInfoActivity.this, account, null);
					}
				}).setNegativeButton(R.string.action_cancel, null).show();
	}

	private void editGender() {
		final Account account = SettingEditing.editableAccount();
		if (account == null) {
			return;
		}
		// -1 leaves no item checked when gender is unset; otherwise 0 is male and 1 female,
		// matching fill.
		int checked = account.isMale() == null ? -1 : account.isMale() ? 0 : 1;
		new AlertDialog.Builder(this).setTitle(R.string.setting_gender)
				.setSingleChoiceItems(R.array.gender_setting_values, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an item saves at once, with no confirm button: which 0 sets male
						// true, any other index sets it false.
						dialog.dismiss();
						account.setMale(which == 0);
						SettingEditing.save(SettingPersonalInfoActivity.this, account, null);
					}
				}).show();
	}

	private void editBirthday() {
		final Account account = SettingEditing.editableAccount();
		if (account == null) {
			return;
		}
		// The picker opens on the saved birthday, or on a fixed default day when none is set;
		// Calendar months count from 0.
		Calendar calendar = Calendar.getInstance();
		if (account.getBirthday() != null) {
			calendar.setTime(account.getBirthday());
		} else {
			calendar.set(1980, 0, 1);
		}
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// clear zeroes the time fields, so the chosen birthday is midnight of that day in
				// the local zone.
				chosen.clear();
				chosen.set(year, month, dayOfMonth);
				// A day later than now is dropped without saving, even though setMaxDate below
				// already limits the picker.
				if (chosen.getTimeInMillis() > System.currentTimeMillis()) {
					return;
				}
				account.setBirthday(chosen.getTime());
				SettingEditing.save(SettingPersonalInfoActivity.this, account, null);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}

	/** Height in cm (50 to 250) or weight in kg (2 to 300). */
	private void editNumber(int title, final boolean height) {
		final Account account = SettingEditing.editableAccount();
		if (account == null) {
			return;
		}
		// A null value leaves the field empty, which then fails parsing on save.
		Float value = height ? account.getTall() : account.getWeight();
		final EditText edit = input(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
				value == null ? "" : String.valueOf(value));
		new AlertDialog.Builder(this).setTitle(title).setView(edit)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString().trim();
						float number;
						try {
							// Empty or non-numeric text throws NumberFormatException and is
							// reported as a format error.
							number = Float.parseFloat(text);
						} catch (NumberFormatException e) {
							ErrorDialogHelper.showErrorToast(SettingPersonalInfoActivity.this, 10, AccountValidator.FORMAT_ERROR);
							return;
						}
						// Bounds are inclusive: a height of 50 or 180 is accepted and 45 rejected;
						// a weight of 45 is accepted and 1.5 rejected.
						if (height ? number < 50 || number > 250 : number < 2 || number > 300) {
							ErrorDialogHelper.showErrorToast(SettingPersonalInfoActivity.this, 10, AccountValidator.FORMAT_ERROR);
							return;
						}
						if (height) {
							account.setTall(number);
						} else {
							account.setWeight(number);
						}
						SettingEditing.save(SettingPersonalInfoActivity.this, account, null);
					}
				}).setNegativeButton(R.string.action_cancel, null).show();
	}
}
