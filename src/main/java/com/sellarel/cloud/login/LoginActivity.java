/*
 * Checks the account text and the password locally, then logs in by posting
 * AccountProxy.EventLogin on EventBus with a completion listener. The login button stays disabled
 * from the post until that listener runs. On success the main tabs open and this screen closes;
 * otherwise the error code is shown as a toast. The register link carries the typed account on to
 * RegisterActivity.
 */
package com.sellarel.cloud.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.home.MainTabsActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Log in with a phone or email and a password; from here a new user goes on to register.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;

    /** Opens the login screen on its own task, above nothing else. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_login);
        setTitle(R.string.login_title);
        accountEdit = (EditText) findViewById(R.id.et_login_account);
        passwordEdit = (EditText) findViewById(R.id.et_login_password);
        loginButton = (Button) findViewById(R.id.btn_login);
    }

    @Override
    protected void postInitUI() {
        loginButton.setOnClickListener(this);
        findViewById(R.id.tv_login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_login_register:
                // The trimmed account text prefills the registration screen under the key
                // userName.
                startActivity(new Intent(this, RegisterActivity.class)
                        .putExtra("userName", accountEdit.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    private void login() {
        // The account is trimmed, but the password is taken exactly as typed, spaces included.
        String name = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        int error = AccountValidator.checkAccount(name);
        // The password is checked only once the account is valid, so when both are wrong the
        // account error is the one shown.
        if (error == 0 && TextUtils.isEmpty(password))
            error = 10060;
        if (error != 0) {
            ErrorDialogHelper.showErrorToast(this, 10, error);
            return;
        }
        Account account = new Account();
        // Any name that AccountValidator does not accept as an email is sent as a phone number.
        if (AccountValidator.isEmail(name))
            account.setEmail(name);
        else
            account.setPhone(name);
        // Both password fields receive the same raw text.
        account.setPasswordUnEncoded(password);
        account.setDeprecateUncodePw(password);
        // Disabled so that a second tap cannot post another login while one is pending.
        loginButton.setEnabled(false);
        // AccountProxy answers EventLogin from the moment it exists.
        AccountProxy.getInstance();
        EventBus.getDefault().post(AccountProxy.EventLogin.ofAccount(account, new OnCompleteListener() {
            @Override
            public void onComplete(int code, Object extra) {
                // The callback can arrive after the user has left, so a finishing activity is not
                // touched.
                if (isFinishing())
                    return;
                loginButton.setEnabled(true);
                if (code == 0) {
                    MainTabsActivity.launch(LoginActivity.this);
                    finish();
                } else {
                    ErrorDialogHelper.showErrorToast(LoginActivity.this, 10, code);
                }
            }
        }));
    }
}
