/*
 * Lets a newly registered account see its available device modules and finish setup. The current
 * account is read from AccountProxy. Its modules are filtered with FILTER_TYPE_SINK_ALL,
 * unsupported ones are dropped, and the rest fill a grid through ModuleListAdapter. Pressing
 * complete applies the display status and syncs the account's specifications through
 * ModuleManager; a zero result restarts the app at SplashScreenActivity in a cleared task, while
 * failures show an error dialog or toast. Back must be pressed twice within three seconds to
 * leave, and a FinishEvent also closes the screen.
 */
package com.sellarel.cloud.login;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.page.DeviceFilterType;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.setting.adapter.ModuleListAdapter;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterDeviceActivity extends BaseActivity implements View.OnClickListener {

    private Button completeButton;

    /**
     * Read from AccountProxy in preLoadData; it may be null, which bindDevice checks before use.
     */
    private Account account;
    /**
     * Starts at 0, so the first back press always shows the exit tip.
     */
    private long lastBackPressTime;

    @Override
    protected void preLoadData(Bundle icicle) {
        super.preLoadData(icicle);
        account = AccountProxy.getInstance().getCurrentAccount();
    }

    @Override
    protected void preInitUI() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView textView = (TextView) v.findViewById(R.id.actionbar_title);

        textView.setText(R.string.action_title_register_choose_device);
        actionBar.setCustomView(v, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        if (null != actionBar.getCustomView() && null != actionBar.getCustomView().getParent()) {
            Toolbar parentToolbar = (Toolbar) actionBar.getCustomView().getParent();
            parentToolbar.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_register_device);
        completeButton = (Button) findViewById(R.id.btn_complete);
    }

    @Override
    protected void postInitUI() {
        bindCompleteButton();
        GridView gridview_equipment = (GridView) findViewById(R.id.gv_equipment);

        List modules = ModuleManager.getInstance().filterModules(account,
                DeviceFilterType.FilterType.FILTER_TYPE_SINK_ALL);
        List displayModules = ModuleManager.getInstance().excludeUnsupported(modules);
        gridview_equipment.setAdapter(new ModuleListAdapter(displayModules));
    }

    void bindCompleteButton() {
        completeButton.setOnClickListener(this);
    }

    /**
     * The guard avoids a second registration when onStart runs again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete: {
                bindDevice();
                break;
            }
            default:
                break;
        }
    }

    private void bindDevice() {
        // Short-circuiting skips applyDisplayStatus for a null account; either failure shows error
        // 10214 and closes the screen.
        if (account == null || !ModuleManager.getInstance().applyDisplayStatus(account)) {
            ErrorDialogHelper.showErrorDialog(this, 10, 10214, true);
            finish();
        } else {
            OnCompleteListener onCompleteListener = new OnCompleteListener() {

                @Override
                public void onComplete(int errorCode, Object o) {
                    // The callback may arrive after the screen began finishing; the result is
                    // ignored then.
                    if (isFinishing())
                        return;
                    switch (errorCode) {
                        case 0: {
                            // Only error code 0 counts as success; any other code shows a toast
                            // and leaves the user here to retry.
                            goToSplash();
                            break;
                        }
                        default:
                            ErrorDialogHelper.showErrorToast(RegisterDeviceActivity.this,
                                    15, errorCode);
                            break;
                    }
                }

            };
            ModuleManager.getInstance().syncSpecifications(account,
                    ModuleManager.getInstance().getSpecifications(account), onCompleteListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void goToSplash() {
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK empties the back stack so the splash screen becomes
        // the root; CLEAR_TASK needs API 11, hence TargetApi.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(RegisterDeviceActivity.this, SplashScreenActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t shows the tip and returns true; a second press before
            // t+3000 ms calls finish and then falls through to the default handling.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                Toast.makeText(this, R.string.press_back_exit_tip, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

}
