/*
 * Edits the location on a copy of the account from SettingEditing.editableAccount. Saving trims
 * the text and stores it in the copy. The copy then goes to SettingEditing.save, and the screen
 * finishes only when that save reports success.
 */
package com.sellarel.cloud.setting;

import android.view.View;
import android.widget.EditText;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * Changes the account's address (its location) and sends it to the server.
 */
public class SettingChangeAddressActivity extends BaseActivity {

	private EditText addressEdit;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_update_tied);
		setTitle(R.string.setting_address);
		addressEdit = (EditText) findViewById(R.id.et_tied_value);
		final Account account = SettingEditing.editableAccount();
		// Without an account the field stays empty and the save button does nothing.
		if (account != null) {
			addressEdit.setText(account.getLocation());
		}
		findViewById(R.id.btn_tied_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (account == null) {
					return;
				}
				// Leading and trailing spaces are removed before the value is sent.
				account.setLocation(addressEdit.getText().toString().trim());
				SettingEditing.save(SettingChangeAddressActivity.this, account, new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		});
	}
}
