/*
 * Shows the app's version in a formatted string and opens SettingIntroduceActivity when the
 * introduction row is tapped. The layout is set in initUI after BaseActivity's own setup.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * About the app: its name and version, and the introduction of the platform.
 */
public class SettingAboutActivity extends BaseActivity {

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_about);
		setTitle(R.string.setting_about);
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version text is still shown with an empty version.
			version = "";
		}
		((TextView) findViewById(R.id.tv_setting_version)).setText(getString(R.string.setting_version, version));
		findViewById(R.id.tv_setting_introduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingAboutActivity.this, SettingIntroduceActivity.class));
			}
		});
	}
}
