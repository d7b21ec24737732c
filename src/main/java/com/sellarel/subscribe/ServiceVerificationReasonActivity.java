/*
 * Lets the user write a reason and submit it to the server for a service group. start puts the
 * account and the group into intent extras and opens this page for a result; onCreate reads them
 * back, binds the layout and prefills the text from the account's nickname. A successful send
 * returns RESULT_OK, and the back button returns RESULT_CANCELED.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceVerificationReasonBinding;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;

import java.io.Serializable;

/**
 * 验证理由
 */
public class ServiceVerificationReasonActivity extends BaseActivity
        implements View.OnClickListener {

    private Account account;
    private SubscribeService serviceGroup;
    private ActivityServiceVerificationReasonBinding binding;

    /**
     * The extra keys used here must match the ones read in onCreate.
     */
    public static void start(BaseActivity context, Account account,SubscribeService serviceGroup, int requestCode) {
        Intent i = new Intent(context, ServiceVerificationReasonActivity.class);
        i.putExtra("Account:current_account", (Serializable) account);
        i.putExtra("key:service_group",serviceGroup);
        context.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before the layout is set, and neither is checked for null.
        account = (Account) getIntent().getSerializableExtra("Account:current_account");
        serviceGroup = (SubscribeService) getIntent().getSerializableExtra("key:service_group");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_verification_reason);

        // Must run after setContentView, because initViews uses binding.
        initViews();
        // Prefilled reason, editable before sending; a nickname X gives "我是X".
        binding.cetVerificationReason.setText("我是" + account.getNickname());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.actionbar_right_txt) {
            submitReason();
        }
    }

    private void initViews() {
        binding.includedToolbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolbar.actionbarLeft.setOnClickListener(this);

        binding.includedToolbar.tvTitle.setText(R.string.verification_title);
        binding.includedToolbar.actionbarRightTxt.setText(R.string.verification_title_send);
        binding.includedToolbar.actionbarRightTxt.setOnClickListener(this);
    }

    /**
     * 申请
     */
    private void submitReason(){
        // Leading and trailing spaces are trimmed, so a blank field sends an empty remark.
        String applyRemark = binding.cetVerificationReason.getText().toString().trim();
        // Passes false as the flag and the trimmed text as the remark, with a SimpleDialogProgress
        // attached to the subscriber.
        addSubscription(SubscribeApi
                .addOrDeleteService(this.account.getAccessToken(), serviceGroup.getServiceId(), false, applyRemark)
                .subscribe(new ServiceResultSubscriber(this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(final Object t) {
                        handleSubmitResult((TaskResult) t);
                    }

                    public void handleSubmitResult(TaskResult result) {
                        // Runs when the request emits its result: a toast is shown, then RESULT_OK
                        // is set before the page closes.
                        Toasts.showMessage(ServiceVerificationReasonActivity.this, "已发送");
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }));
    }
}
