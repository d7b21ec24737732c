/*
 * Builds one check box for each DeviceSetting whose device module the account has. Its title comes
 * from measure_setting_titles at the setting's ordinal, and its state from
 * module.convertSettingValue. Each change writes one character, from convertSettingChar, into the
 * module's default setting string at setting.flags, then syncs all the account's specifications. A
 * failed sync only shows a toast; the box and the local string keep the new value. The reminder
 * row opens AlarmListActivity.
 */
package com.sellarel.cloud.setting;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.clock.AlarmListActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import java.util.List;

/**
 * Measure settings: a switch for each device setting of the user's modules (oxygen alarm, blood
 * pressure in kPa, blood sugar unit), kept in the module's setting string and sent to the server;
 * and the measurement reminders (health alarms).
 */
public class SettingMeasureActivity extends BaseActivity {

	private Account account;

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_measure);
		setTitle(R.string.setting_measure);
		account = AccountProxy.getInstance().getCurrentAccount();
		LinearLayout switches = (LinearLayout) findViewById(R.id.ll_setting_measure_switches);
		// Indexed by DeviceSetting ordinal, so it needs an entry for each setting that gets a box.
		String[] titles = getResources().getStringArray(R.array.measure_setting_titles);
		for (final DeviceSetting setting : DeviceSetting.values()) {
			final MeasureModule<?> module = ModuleManager.getInstance().getModule(account, setting.device);
			// Settings whose device module the account lacks get no box.
			if (module == null) {
				continue;
			}
			CheckBox box = new CheckBox(this);
			box.setText(titles[setting.ordinal()]);
			box.setChecked(module.convertSettingValue(setting));
			// The listener is attached after setChecked, so the initial state does not trigger a
			// save.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					save(module, setting, isChecked);
				}
			});
			switches.addView(box);
		}
		findViewById(R.id.tv_setting_measure_alarm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingMeasureActivity.this, AlarmListActivity.class));
			}
		});
	}

	/** The module's setting string with the character at position replaced (padded with '0'). */
	static String replaceSetting(String setting, int position, char value) {
		// A null string counts as empty; replaceSetting(null, 0, '1') gives "1".
		StringBuilder builder = new StringBuilder(setting == null ? "" : setting);
		// Pads with '0' up to the position: replaceSetting("10", 3, '1') grows "10" to "1000" and
		// returns "1001".
		while (builder.length() <= position) {
			builder.append('0');
		}
		builder.setCharAt(position, value);
		return builder.toString();
	}

	private void save(MeasureModule<?> module, DeviceSetting setting, boolean checked) {
		ModuleSpecification specification = module.getModuleSpecification();
		// The module's specification is changed in place before the account's list is fetched and
		// sent.
		specification.setDefaultSetting(replaceSetting(specification.getDefaultSetting(), setting.flags,
				module.convertSettingChar(setting, checked)));
		List<ModuleSpecification> specifications = ModuleManager.getInstance().getSpecifications(account);
		ModuleManager.getInstance().syncSpecifications(account, specifications, new OnCompleteListener() {
			@Override
			public void onComplete(int code, Object extra) {
				// Success is silent; errors are shown only while the screen is still open.
				if (code != 0 && !isFinishing()) {
					ErrorDialogHelper.showErrorToast(SettingMeasureActivity.this, 15, code);
				}
			}
		});
	}
}
