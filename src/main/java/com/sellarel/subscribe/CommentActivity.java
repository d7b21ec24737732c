/*
 * Lets the user write a comment on one message or read one written earlier. The intent supplies
 * the account, the message id and a commented flag. When the flag is true, the input is read-only
 * and onStart calls ServiceDetailApi.postComment with a null comment, then binds the returned
 * text. When the flag is false, the submit button sends the trimmed input; on error code 0 it
 * returns RESULT_OK to the caller and closes.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;

import com.jakewharton.rxbinding.view.RxView;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.StringUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.databinding.CommentBinding;
import com.sellarel.subscribe.launch.ServiceDetailApi;
import com.sellarel.subscribe.model.CommentTask;

import rx.functions.Action1;

public class CommentActivity extends BaseActivity {

    private CommentBinding binding;
    private Account account;
    private int messageId;
    private boolean commented;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        final Intent intent = getIntent();
        // With no intent at all, messageId stays at the field default 0 rather than the -1 used
        // when only the extra is missing, and commented stays false.
        if (intent != null) {
            account = (Account) intent.getSerializableExtra("Account:current_account");
            messageId = intent.getIntExtra("key_message_id", -1);
            commented = intent.getBooleanExtra("key_msg_commented", false);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_comment);
        binding.setCommented(commented);
        // A finished comment can't take focus, so it can't be edited. The scrolling movement
        // method lets long text scroll inside the box in both cases.
        binding.commentInput.setFocusable(!commented);
        binding.commentInput.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();

        // 关闭界面。
        addSubscription(RxView.clicks(binding.closeButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        finish();
                    }
                }));

        // 提交评价。
        addSubscription(RxView.clicks(binding.submitButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        final String comment = binding.commentInput.getText().toString().trim();
                        // Trimming first means whitespace-only input such as "   " becomes empty,
                        // so it only shows the range error toast and no request is sent.
                        if (StringUtils.isEmpty(comment)) {
                            Toasts.showText(CommentActivity.this, R.string.commit_error_text_range);
                        } else {
                            ServiceDetailApi.postComment(account.getAccessToken(), messageId, comment)
                                    .subscribe(new ProgressSubScribe(CommentActivity.this) {

                                        @Override
                                        public void onNext(Object o) {
                                            onComment((CommentTask) o);
                                        }

                                        public void onComment(CommentTask result) {
                                            // Only error code 0 counts as success. Any other code
                                            // leaves the screen open, and this handler shows
                                            // nothing.
                                            switch (result.getErrorCode()) {
                                                case 0:
                                                    setResult(Activity.RESULT_OK);
                                                    finish();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    }
                }));

        // The button disables itself once clicked.
        addSubscription(RxView.clicks(binding.singleClickButton)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void v) {
                        // Once the button is disabled here, later taps no longer emit clicks, so
                        // this action runs at most once.
                        binding.singleClickButton.setEnabled(false);
                    }
                }));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back to the screen fetches and rebinds the stored
        // comment again. account must be non-null at this point.
        if (commented) {
            ServiceDetailApi.postComment(account.getAccessToken(), messageId, null)
                    .subscribe(new ProgressSubScribe(CommentActivity.this) {

                        @Override
                        public void onNext(Object o) {
                            onComment((CommentTask) o);
                        }

                        public void onComment(com.sellarel.subscribe.model.CommentTask result) {
                            binding.setComment(result.getComment());
                        }
                    });
        }
    }
}
