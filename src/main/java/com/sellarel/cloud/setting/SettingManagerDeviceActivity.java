/*
 * Shows the current account's modules, filtered with FILTER_TYPE_SINK_ALL and stripped of
 * unsupported ones, in a grid through ModuleListAdapter. Saving first applies the display status
 * to the account through ModuleManager. It then syncs the account's module specifications to the
 * server. On success it fires "property_refresh_module" and closes; on failure it shows a toast
 * with the code.
 */
package com.sellarel.cloud.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.page.DeviceFilterType;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.setting.adapter.ModuleListAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import java.util.List;

/**
 * The devices the user measures with: every supported module as a check box, ticked while it is
 * shown; saving sends the choice to the server and shows only the ticked modules.
 */
public class SettingManagerDeviceActivity extends BaseActivity {

	private Account account;

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingManagerDeviceActivity.class));
	}

	@Override
	protected void initUI() {
		super.initUI();
		setContentView(R.layout.activity_setting_manager_device);
		setTitle(R.string.setting_device_manage);
		// Read once here and used both to build the grid and in save.
		account = AccountProxy.getInstance().getCurrentAccount();
		List<MeasureModule<?>> modules = ModuleManager.getInstance().excludeUnsupported(
				ModuleManager.getInstance().filterModules(account, DeviceFilterType.FilterType.FILTER_TYPE_SINK_ALL));
		((GridView) findViewById(R.id.gv_setting_devices)).setAdapter(new ModuleListAdapter(modules));
		findViewById(R.id.btn_setting_devices_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// With no account, or when applyDisplayStatus returns false, an error dialog is shown and
		// nothing is sent.
		if (account == null || !ModuleManager.getInstance().applyDisplayStatus(account)) {
			ErrorDialogHelper.showErrorDialog(this, 10, 10214, true);
			return;
		}
		ModuleManager.getInstance().syncSpecifications(account, ModuleManager.getInstance().getSpecifications(account),
				new OnCompleteListener() {
					@Override
					public void onComplete(int code, Object extra) {
						// The answer can arrive after the screen has closed; it is then ignored.
						if (isFinishing()) {
							return;
						}
						if (code == 0) {
							PropertyCenter.getInstance().firePropertyChange("property_refresh_module", null, null);
							finish();
						} else {
							ErrorDialogHelper.showErrorToast(SettingManagerDeviceActivity.this, 15, code);
						}
					}
				});
	}
}
