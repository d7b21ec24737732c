/*
 * Drives a sign-up screen where the user enters an email or phone account, a password, an image
 * captcha and a verification code. At setup it fetches a captcha image with
 * LoginService.fetchVerifyImage and shows it through Glide. Tapping the send-code text checks the
 * account and captcha, then calls LoginService.verify with 1. On success a Handler-driven
 * countdown ticks once a second and keeps resending disabled until it reaches zero. Submitting
 * checks the fields with AccountValidator, stores an Account in TemporaryData and calls
 * LoginService.verify with 0; success opens RegisterPersonInfoActivity. A FinishEvent from
 * EventBus closes the screen.
 */
package com.sellarel.cloud.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.bridge.data.FinishEvent;
import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.cloud.login.service.LoginService;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.ErrorCodeUtil;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.model.OptionItem;
import com.sellarel.widget.CleanableEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 填写登录账号、验证码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values read from the inputs in submitRegister (account also on a send-code tap); the
     * password is kept untrimmed, unlike account and code.
     */
    private String account;
    private String password;
    private String code;

    private CleanableEditText accountEditText;
    private CleanableEditText passwordEditText;
    private CleanableEditText codeEditText;
    private Button registerButton;

    private TextView sendCodeText;

    /**
     * Created lazily in startCountdown, so the methods that stop the countdown must null-check it,
     * since they can run before any code was sent.
     */
    private Handler handler;
    private Runnable countdownRunnable;
    /**
     * Seconds left in the current countdown; it is reset to 60 whenever the send-code label is
     * restored, so each countdown starts from 60.
     */
    private int countdown = 60;
    private CheckBox protocolCheckBox;
    private ImageView imgCodeImageView;
    private CleanableEditText imgCodeEditText;

    /**
     * Last captcha fetched; its verifyId goes with the code request, or null is sent if no captcha
     * has loaded yet.
     */
    private VerifyImage imgCodeInfo;
    /**
     * Prefill taken from the "userName" intent extra in preInitUI, which must run before initUI
     * copies it into the account field.
     */
    private String userName;
    /**
     * Kept so showAccountOkIcon can keep this left icon while adding the check mark on the right.
     */
    private Drawable accountIcon;

    @Override
    protected void preInitUI() {
        ActionBar actionBar = getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView textView = (TextView) v.findViewById(R.id.actionbar_title);
        ImageButton leftImageButton = (ImageButton) v.findViewById(R.id.actionbar_left);
        leftImageButton.setImageResource(R.drawable.public_ic_back);
        leftImageButton.setOnClickListener(this);

        textView.setText(R.string.action_title_register);

        if (actionBar != null){

            actionBar.setCustomView(v, lp);
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its insets are zeroed, so the custom bar
        // spans the full width.
        if (null != actionBar.getCustomView() && null != actionBar.getCustomView().getParent()) {
            Toolbar parentToolbar = (Toolbar) actionBar.getCustomView().getParent();
            parentToolbar.setContentInsetsAbsolute(0, 0);
        }
        userName = getIntent().getStringExtra("userName");
    }

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_register);

        // 验证码获取界面内容
        accountEditText = (CleanableEditText) findViewById(R.id.ce_edit_account);
        passwordEditText = (CleanableEditText) findViewById(R.id.ce_edit_password);
        codeEditText = (CleanableEditText) findViewById(R.id.ce_edit_code);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        registerButton = (Button) findViewById(R.id.button_register);
        imgCodeEditText = (CleanableEditText) findViewById(R.id.ce_edit_img_code);
        imgCodeImageView = (ImageView) findViewById(R.id.iv_send_img_code);
        protocolCheckBox = (CheckBox) findViewById(R.id.cb_register_protocol);
        // This prefill happens before postInitUI attaches the text-change listener, so it does not
        // trigger showGetCode.
        accountEditText.setText(userName);
        initAccountIcon();
    }

    @Override
    protected void postInitUI() {
        findViewById(R.id.tv_register_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionItem optionItem = new OptionItem();
                optionItem.setKey("心云用户服务协议");
                optionItem.setValue(HttpSender.buildUrl("/knowledge/agreement_mcloud.html"));
                WebViewActivity.start(RegisterActivity.this, null, optionItem);
            }
        });
        sendCodeText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        imgCodeImageView.setOnClickListener(this);
        // Ties the register button's enabled state to the agreement box; startCountdown also
        // enables it through setRegisterEnabled.
        protocolCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                registerButton.setEnabled(isChecked);
            }
        });
        codeEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Go action submits like the button does; returning false lets the
                // default editor handling continue.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    submitRegister();
                }
                return false;
            }
        });

        // Any edit to the account stops a running countdown and restores the get-code label, so a
        // countdown never runs for a different account.
        accountEditText.setTextChangeListener(new CleanableEditText.TextChangeListener() {
            @Override
            public void onTextChanged2(CharSequence s, int start, int before, int count) {
                // 更换手机号码时重置倒计时
                showGetCode();
            }

            @Override
            public void onAfterTextChanged(Editable s) {

            }

            @Override
            public void onClearClicked() {

            }

            @Override
            public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        // A captcha is fetched at setup, and again when the image is tapped or a code send fails.
        loadImageCode();
    }

    private void loadImageCode() {
        addSubscription(LoginService.fetchVerifyImage()
                .subscribe(new ResultDispatchSubscriber<VerifyImage>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(VerifyImage verify) {
                        onImageLoaded(verify);
                    }

                    private void onImageLoaded(VerifyImage result) {
                        imgCodeInfo = result;
                        // If the image fails to load, Glide shows the register_img_err drawable
                        // instead.
                        Glide.with(RegisterActivity.this).load(imgCodeInfo.imageUrl)
                                .error(R.drawable.register_img_err)
                                .into(imgCodeImageView);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The guard avoids registering twice when onStart runs again; unregistering only in
        // onDestroy keeps FinishEvent delivery while the screen is in the background.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Enabling also shows the check icon on the account field; every countdown tick calls this
     * with false.
     */
    private void setSendCodeEnabled(boolean isEnabled) {
        if (isEnabled) {
            sendCodeText.setOnClickListener(this);
            sendCodeText.setEnabled(true);
            showAccountOkIcon();
        } else {
            sendCodeText.setEnabled(false);
            sendCodeText.setOnClickListener(null);
        }
    }

    private void setRegisterEnabled(boolean isEnabled) {
        if (isEnabled) {
            registerButton.setEnabled(true);
            registerButton.setOnClickListener(this);
        } else {
            registerButton.setEnabled(false);
            registerButton.setOnClickListener(null);
        }
    }

    /**
     * Runs when the countdown reaches zero: cancels the pending tick, shows the re-get label and
     * makes the text tappable again.
     */
    private void showResendCode() {

        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        sendCodeText.setText(R.string.checkcode_reget);

        sendCodeText.setEnabled(true);
        sendCodeText.setOnClickListener(this);

        countdown = 60;
    }

    /**
     * Same reset as showResendCode, but with the first-time get-code label; used when the account
     * text changes.
     */
    private void showGetCode() {

        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        sendCodeText.setText(R.string.checkcode_get);

        sendCodeText.setEnabled(true);
        sendCodeText.setOnClickListener(this);

        countdown = 60;
    }

    /**
     * On error the base subscriber reports it, a new captcha is fetched for the next try, and the
     * click that onClick blocked is allowed again.
     */
    private void sendCode(final String userName, String varifyCode) {
        LoginService.verify(userName, imgCodeInfo != null ? imgCodeInfo.verifyId : null, varifyCode, 1, "", null)
                .subscribe(new ResultDispatchSubscriber<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult verify) {
                        onSendCodeSuccess(verify);
                    }

                    private void onSendCodeSuccess(TaskResult result) {
                        startCountdown();
                        Toasts.showMessage(RegisterActivity.this, "验证码已发送至" + userName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadImageCode();
                        sendCodeText.setClickable(true);
                    }
                });
    }


    /**
     * Sends the verification code as the last argument with 0 and no captcha; the register click
     * that onClick blocked is restored on both success and error.
     */
    public void registerAccount(String userName, String vertifyCode) {
        LoginService.verify(userName, null, null, 0, "", vertifyCode)
                .subscribe(new ResultDispatchSubscriber<TaskResult>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(TaskResult verify) {
                        onRegisterSuccess(verify);
                    }

                    private void onRegisterSuccess(TaskResult result) {
                        registerButton.setClickable(true);
                        openPersonInfo();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        registerButton.setClickable(true);
                    }
                });
    }

    private void createCountdownRunnable() {
        countdownRunnable = new Runnable() {
            public void run() {
                // Example: starting from 60, the first tick shows 59 right away; the sixtieth tick
                // brings it to 0 and hands over to showResendCode.
                countdown = countdown - 1;
                sendCodeText.setText("(" + countdown + "");
                setSendCodeEnabled(false);
                // The next tick is posted before the zero check, so the removeCallbacks in
                // showResendCode cancels that tick and the chain stops.
                handler.postDelayed(countdownRunnable, 1000);
                if (countdown <= 0) {
                    showResendCode();
                }
            }
        };
    }

    private void startCountdown() {
        if (handler == null) {
            handler = new Handler();
        }

        if (countdownRunnable == null) {
            createCountdownRunnable();
        }

        // 以防万一，这里再次移除
        handler.removeCallbacks(countdownRunnable);
        handler.post(countdownRunnable);

        setRegisterEnabled(true);
    }

    public void submitRegister() {
        account = accountEditText.getText().toString().trim();
        password = passwordEditText.getText().toString();
        code = codeEditText.getText().toString().trim();

        // checkRegister returns 0 for valid input; any other value is an error code that
        // ErrorCodeUtil turns into a toast.
        int r = AccountValidator.checkRegister(account, password, code);
        if (r == 0) {
            Account acc = new Account();
            acc.setPasswordUnEncoded(password);
            acc.setDeprecateUncodePw(password);
            acc.setTag(code);

            if (AccountValidator.isEmail(account)) {
                acc.setEmail(account);
            } else {
                acc.setPhone(account);
            }
            // The account is saved under Account's class name before the register request is sent.
            TemporaryData.save(Account.class.getName(), acc);

            registerAccount(account, code);

        } else {
            ErrorCodeUtil.showErrorToast(this, r);
            registerButton.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_register: {
                // Made unclickable to block double taps; validation failure and both request
                // outcomes make it clickable again.
                registerButton.setClickable(false);
                submitRegister();
                break;
            }
            case R.id.tv_send_code: {
                // Clickability is restored on validation failure and send error; after a send
                // succeeds, setOnClickListener in showResendCode or showGetCode makes the text
                // clickable again.
                sendCodeText.setClickable(false);
                account = accountEditText.getText().toString().trim();
                int rUserName = AccountValidator.checkAccount(account);
                String imgCode = imgCodeEditText.getText().toString().trim();
                if (rUserName == 0) {
                    // The captcha is only checked after the account passes checkAccount.
                    if (TextUtils.isEmpty(imgCode)) {
                        Toasts.showText(this, R.string.register_img_code_empty);
                        sendCodeText.setClickable(true);
                        return;
                    }
                    sendCode(account, imgCode);
                } else {
                    ErrorCodeUtil.showErrorToast(this, rUserName);
                    sendCodeText.setClickable(true);
                }
                break;
            }
            case R.id.actionbar_left: {
                finish();
                break;
            }
            case R.id.iv_send_img_code: {
                loadImageCode();
                break;
            }
            default:
                break;
        }
    }

    public void openPersonInfo() {
        startActivity(new Intent(this, RegisterPersonInfoActivity.class));
    }


    /**
     * setCompoundDrawables draws nothing useful without bounds, so bounds are set to the
     * drawable's minimum size first.
     */
    private void initAccountIcon() {
        accountIcon = getResources().getDrawable(R.drawable.register_ic_user);
        if (accountIcon != null) {
            accountIcon.setBounds(0, 0, accountIcon.getMinimumWidth(), accountIcon.getMinimumHeight());
        }
        accountEditText.setCompoundDrawables(accountIcon, null, null, null);
    }

    private void showAccountOkIcon() {
        Drawable accountOkIcon = getResources().getDrawable(R.drawable.set_ic_ok);
        if (accountOkIcon != null) {
            accountOkIcon.setBounds(0, 0, accountOkIcon.getMinimumWidth(), accountOkIcon.getMinimumHeight());
        }
        accountEditText.setCompoundDrawables(accountIcon, null, accountOkIcon, null);
    }

    /**
     * Closes this screen when a FinishEvent is posted; it is handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

}
