package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * The account page (SettingFragment) as a screen of its own, opened from the home screen's
 * account icon.
 */
public class SettingActivity extends BaseActivity {

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingActivity.class));
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting);
		if (getSupportFragmentManager().findFragmentById(R.id.fl_setting) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fl_setting, new SettingFragment()).commit();
		}
	}
}
