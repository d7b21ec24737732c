package com.sellarel.cloud.login;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.login.model.VerifyImage;
import com.sellarel.cloud.login.service.LoginService;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityForgetpwdBinding;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

/**
 * A forgotten password: the phone or email, the code in the picture, the verify code sent to the
 * account and a new password (activity_forgetpwd); the account then logs in with the new one.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ActivityForgetpwdBinding binding;
    private EditText passwordEdit;
    private VerifyImage imgCodeInfo;

    @Override
    protected void initUI() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgetpwd);
        setTitle(R.string.forget_title);
        passwordEdit = (EditText) findViewById(R.id.ce_edit_password);
        String userName = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(userName)) {
            binding.ceEditAccount.setText(userName);
        }
    }

    @Override
    protected void postInitUI() {
        binding.ivSendImgCode.setOnClickListener(this);
        binding.tvSendCode.setOnClickListener(this);
        binding.subResetPwd.setOnClickListener(this);
        loadImageCode();
    }

    private void loadImageCode() {
        addSubscription(LoginService.fetchVerifyImage()
                .subscribe(new ResultDispatchSubscriber<VerifyImage>(this, new CustomDialogProgress(this)) {
                    @Override
                    public void onNext(VerifyImage verify) {
                        imgCodeInfo = verify;
                        Glide.with(ForgetPasswordActivity.this).load(verify.imageUrl)
                                .error(R.drawable.register_img_err).into(binding.ivSendImgCode);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        String account = binding.ceEditAccount.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.iv_send_img_code) {
            loadImageCode();
            return;
        }
        int error = AccountValidator.checkAccount(account);
        if (error != 0) {
            ErrorDialogHelper.showErrorToast(this, 10, error);
            return;
        }
        if (id == R.id.tv_send_code) {
            String imgCode = binding.ceEditImgCode.getText().toString().trim();
            if (TextUtils.isEmpty(imgCode)) {
                Toasts.showText(this, R.string.register_img_code_empty);
                return;
            }
            // the code goes only to an account that is registered ("N")
            addSubscription(LoginService.verify(account, imgCodeInfo != null ? imgCodeInfo.verifyId : null, imgCode, 1, "N", null)
                    .subscribe(new ResultDispatchSubscriber<TaskResult>(this, new CustomDialogProgress(this)) {
                        @Override
                        public void onNext(TaskResult result) {
                            binding.tvSendCode.setText(R.string.checkcode_reget);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadImageCode();
                        }
                    }));
        } else if (id == R.id.subResetPwd) {
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ErrorDialogHelper.showErrorToast(this, 15, 13221);
                return;
            }
            Account sent = new Account();
            sent.setPasswordUnEncoded(password);
            addSubscription(LoginService.resetPassword(account, binding.ceEditCode.getText().toString().trim(), sent.getPassword())
                    .subscribe(new ResultDispatchSubscriber<TaskResult>(this, new CustomDialogProgress(this)) {
                        @Override
                        public void onNext(TaskResult result) {
                            ErrorDialogHelper.showErrorToast(ForgetPasswordActivity.this, 15, 13223);
                            finish();
                        }
                    }));
        }
    }
}
