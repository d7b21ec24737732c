/*
 * Edits one tied detail of an account, chosen by the "key_type" extra. preLoadData picks the
 * account: the one start parked in TemporaryData, or else SettingEditing.editableAccount. initUI
 * sets title, keyboard and current value to match the type. save rejects empty or invalid text
 * with an error toast, writes the value into the account, then either fires
 * "property_refresh_account" with that account and closes (handed-over account) or sends it
 * through SettingEditing.save and closes when that calls back.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * Changes one tied field of the account, named by the extra "key_type": realName, email2, phone2
 * or IDCard. The value is checked, then sent to the server. An account handed over by start (a
 * profile being filled in elsewhere) only takes the value: its screen saves it.
 */
public class SettingUpdateInfoTiedActivity extends BaseActivity {

	/**
	 * The class name serves as the TemporaryData key, so start and preLoadData meet on the same
	 * slot.
	 */
	private static final String KEY_ACCOUNT = SettingUpdateInfoTiedActivity.class.getName();

	private String type;
	private Account account;
	private boolean handedOver;
	private EditText valueEdit;

	public static void start(Context context, String type, Account account) {
		// The account goes through TemporaryData rather than the intent; preLoadData reads it back
		// from the same key.
		TemporaryData.save(KEY_ACCOUNT, account);
		Intent intent = new Intent(context, SettingUpdateInfoTiedActivity.class);
		intent.putExtra("key_type", type);
		context.startActivity(intent);
	}

	@Override
	protected void preLoadData(android.os.Bundle savedInstanceState) {
		super.preLoadData(savedInstanceState);
		type = getIntent().getStringExtra("key_type");
		account = (Account) TemporaryData.get(KEY_ACCOUNT);
		// Recorded before the fallback below, so it is true only for an account handed over
		// through start.
		handedOver = account != null;
		if (account == null) {
			account = SettingEditing.editableAccount();
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_update_tied);
		valueEdit = (EditText) findViewById(R.id.et_tied_value);
		// Any type other than email2, phone2 or IDCard, a missing one included, is treated as the
		// real name, as in check and save.
		if ("email2".equals(type)) {
			setTitle(R.string.setting_tied_email);
			valueEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			valueEdit.setText(account == null ? null : account.getEmail2());
		} else if ("phone2".equals(type)) {
			setTitle(R.string.setting_tied_phone);
			valueEdit.setInputType(InputType.TYPE_CLASS_PHONE);
			valueEdit.setText(account == null ? null : account.getPhone2());
		} else if ("IDCard".equals(type)) {
			setTitle(R.string.setting_tied_id_card);
			valueEdit.setText(account == null ? null : account.getIDCard());
		} else {
			setTitle(R.string.setting_tied_real_name);
			valueEdit.setText(account == null ? null : account.getRealName());
		}
		findViewById(R.id.btn_tied_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** 0 when the value may be saved for the field, else the error code to show. */
	static int check(String type, String value) {
		if ("email2".equals(type)) {
			return AccountValidator.isEmail(value) ? 0 : AccountValidator.EMAIL_ILLEGAL;
		} else if ("phone2".equals(type)) {
			return AccountValidator.validatePhone(value);
		} else if ("IDCard".equals(type)) {
			return AccountValidator.validateIdCard(value);
		}
		return AccountValidator.validateName(value);
	}

	private void save() {
		String value = valueEdit.getText().toString().trim();
		// Empty text is rejected as a format error before any field-specific validator runs.
		int code = TextUtils.isEmpty(value) ? AccountValidator.FORMAT_ERROR : check(type, value);
		if (code != 0) {
			// ID card errors are shown with 15 as the toast's second argument and every other
			// error with 10.
			ErrorDialogHelper.showErrorToast(this, code == AccountValidator.ID_CARD_ILLEGAL ? 15 : 10, code);
			return;
		}
		// With no account the check still runs, but nothing is written and the screen stays open.
		if (account == null) {
			return;
		}
		if ("email2".equals(type)) {
			account.setEmail2(value);
		} else if ("phone2".equals(type)) {
			account.setPhone2(value);
		} else if ("IDCard".equals(type)) {
			// The ID card is stored in its normalized form rather than as typed.
			account.setIDCard(AccountValidator.normalizeIdCard(value));
		} else {
			account.setRealName(value);
		}
		if (handedOver) {
			// A handed-over account is only announced, with itself as the new value, and never
			// sent to the server here.
			PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, account);
			finish();
			return;
		}
		// The screen closes only when save runs this callback.
		SettingEditing.save(this, account, new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
