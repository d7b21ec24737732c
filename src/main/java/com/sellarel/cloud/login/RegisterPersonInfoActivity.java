/*
 * Collects a nickname, gender and birthday for the Account held in TemporaryData and validates
 * them. It then registers that account with a phone or email task and logs it in through
 * AccountProxy.EventLogin on EventBus. A successful login posts FinishEvent, opens
 * RegisterDeviceActivity and closes this screen. The registered flag outlives a failed login, so
 * the next tap skips registering and only logs in again; the next button is disabled from each
 * attempt until its result arrives.
 */
package com.sellarel.cloud.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.task.BaseCloudTask;
import com.sellarel.cloud.base.task.RegisterEmailTask;
import com.sellarel.cloud.base.task.RegisterPhoneTask;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

import org.greenrobot.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Second step of registering: nickname, gender and birthday of the account RegisterActivity
 * verified (handed on in TemporaryData). Registers it, logs it in and goes on to choosing the
 * devices.
 */
public class RegisterPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private Account account;
    private EditText nicknameEdit;
    private EditText birthdayEdit;
    private RadioGroup genderGroup;
    private Button nextButton;
    /**
     * Set once the server accepts the registration; from then on register only logs in.
     */
    private boolean registered;

    @Override
    protected void initUI() {
        account = (Account) TemporaryData.get(Account.class.getName());
        // With no account handed over, the screen closes before the layout is set and the views
        // stay null, which is why postInitUI checks the button.
        if (account == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_register_person_info);
        setTitle(R.string.person_info_title);
        nicknameEdit = (EditText) findViewById(R.id.ce_edit_nickname);
        birthdayEdit = (EditText) findViewById(R.id.edit_birthday);
        genderGroup = (RadioGroup) findViewById(R.id.radiogroup_gender);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    protected void postInitUI() {
        if (nextButton != null)
            nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayEdit.getText().toString().trim();
        int checked = genderGroup.getCheckedRadioButtonId();
        // Null when no gender is chosen, which checkPerfectInfo then reports as an error.
        String gender = checked == R.id.radio_male ? "男" : checked == R.id.radio_female ? "女" : null;
        int error = AccountValidator.checkPerfectInfo(nickname, birthday, gender);
        if (error != 0) {
            ErrorDialogHelper.showErrorDialog(this, 10, error, true);
            return;
        }
        account.setNickname(nickname);
        // Any choice other than radio_male is stored as not male.
        account.setMale(checked == R.id.radio_male);
        try {
            // Parsed as yyyy-MM-dd with Locale.US so the digits are read the same way on any
            // device locale; for example "1990-05-01" gives the first of May 1990, and text in
            // another shape raises ParseException.
            account.setBirthday(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            ErrorDialogHelper.showErrorDialog(this, 10, 10206, true);
            return;
        }
        register();
    }

    private void register() {
        nextButton.setEnabled(false);
        if (registered) {
            login();
            return;
        }
        // An account without a phone number is registered by email, and otherwise by phone.
        BaseCloudTask task = TextUtils.isEmpty(account.getPhone()) ? new RegisterEmailTask(account)
                : new RegisterPhoneTask(account);
        task.setProgressHandler(new CustomDialogProgress(this, getString(R.string.please_waiting)));
        task.setCallback(new TaskCallback() {
            @Override
            public void onPostExecute(int taskId, TaskResult result) {
                if (isFinishing())
                    return;
                // An error code of zero means success; any other code re-enables the button and is
                // shown in an error dialog.
                if (result.getErrorCode() == 0) {
                    registered = true;
                    login();
                } else {
                    nextButton.setEnabled(true);
                    ErrorDialogHelper.showErrorDialog(RegisterPersonInfoActivity.this, 10,
                            result.getErrorCode(), true);
                }
            }
        });
        task.execute();
    }

    private void login() {
        // AccountProxy answers EventLogin from the moment it exists.
        AccountProxy.getInstance();
        EventBus.getDefault().post(AccountProxy.EventLogin.ofAccount(account, new OnCompleteListener() {
            @Override
            public void onComplete(int code, Object extra) {
                if (isFinishing())
                    return;
                // The button is re-enabled on either outcome, so a failed login can be retried,
                // and by then the retry goes straight to login.
                nextButton.setEnabled(true);
                if (code == 0) {
                    // FinishEvent is posted before moving on, for any earlier screens in the flow
                    // that listen for it.
                    EventBus.getDefault().post(new FinishEvent());
                    startActivity(new Intent(RegisterPersonInfoActivity.this, RegisterDeviceActivity.class));
                    finish();
                } else {
                    ErrorDialogHelper.showErrorDialog(RegisterPersonInfoActivity.this, 10, code, true);
                }
            }
        }));
    }
}
