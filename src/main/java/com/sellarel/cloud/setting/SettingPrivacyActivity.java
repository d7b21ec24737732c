/*
 * Shows the name the user signed in with, opens the screen of tied details, and signs out only
 * after the user confirms in a dialog.
 */
package com.sellarel.cloud.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.sellarel.AppSession;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * Account security: the name signed in with, the tied phone, email, name and ID card, and
 * signing out.
 */
public class SettingPrivacyActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_privacy);
		setTitle(R.string.setting_privacy);
		((TextView) findViewById(R.id.tv_setting_login_name)).setText(AppSession.getInstance().getLoginName());
		findViewById(R.id.tv_setting_tied_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingPrivacyActivity.this, SettingInfoTiedActivity.class));
			}
		});
		// The button only opens the confirmation; logout runs from its positive button, and cancel
		// closes the dialog with nothing changed.
		findViewById(R.id.btn_setting_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SettingPrivacyActivity.this).setMessage(R.string.setting_logout_confirm)
						.setPositiveButton(R.string.setting_logout, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AccountProxy.getInstance().logout(SettingPrivacyActivity.this, false);
							}
						}).setNegativeButton(R.string.action_cancel, null).show();
			}
		});
	}
}
