/*
 * Lets the user send a share as an email through the account server. preLoadData reads the
 * subject, body and footer values from the launching Intent and shows an alert that closes the
 * screen when a required value is missing. initUI and postInitUI fill the layout, and a custom
 * action bar offers cancel and send. Send checks the comma-separated receiver list, builds an HTML
 * body from the typed text and the footer, and posts it with the current account's access token.
 * Success goes through messageHandler to a result dialog, and errors show an error dialog.
 */
package com.sellarel.cloud.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountValidator;
import com.sellarel.cloud.base.task.AccountNetworkTasks;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.R;

/**
 * 邮件分享
 *
 */
public class ShareSendMailActivity extends BasePermissionActivity implements
        OnClickListener {
    private TextView subjectView;
    private TextView footView;
    private EditText contentEdit;
    private TextView titleView;
    private EditText receiverEdit;
    private String footTitle;
    private String subject;
    private String footContent;

    /* 待发送邮件中的Body */
    private String content;
    /**
     * True when the Intent carries a non-empty "extra_app" string. It switches the success text
     * from share to invite.
     */
    private boolean isFromApp;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        Intent intent = getIntent();
        footTitle = intent.getStringExtra("param_foot_title");
        subject = intent.getStringExtra("param_subject");
        footContent = intent.getStringExtra("param_foot_content");
        content = intent.getStringExtra("param_content");
        isFromApp = !TextUtils.isEmpty(intent.getStringExtra("extra_app"));
        // Missing data does not stop this method. The Activity finishes only when the alert's
        // button is clicked.
        if (!hasRequiredData()) {
            GlobalDialogUtil.showGlobalDialog(this,
                    getString(R.string.alert_title),
                    getString(R.string.share_email_data_missing),
                    new GlobalDialogUtil.onGlobalClickListener() {

                        @Override
                        public void onClick() {
                            finish();
                        }
                    });
        }
    }

    private boolean isValidReceivers(String receivers) {
        if (receivers.contains(",")) {
            String[] receiverArr = receivers.split(",");
            for (String receiver : receiverArr) {
                if (!AccountValidator.isEmail(receiver)) {
                    return false;
                }
            }
        } else {
            return AccountValidator.isEmail(receivers);
        }
        return true;
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        setupActionBar();
    }

    /**
     * 检查是否拥有必要信息
     */
    private boolean hasRequiredData() {
        // footTitle, subject and footContent must all be non-empty. content may be empty or null
        // because it only prefills the editable body.
        if (TextUtils.isEmpty(footTitle) || TextUtils.isEmpty(subject) || TextUtils.isEmpty(footContent)) {
            return false;
        }
        return true;
    }


    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_share_email);
        subjectView = (TextView) findViewById(R.id.tv_mail_subject);
        titleView = (TextView) findViewById(R.id.tv_mail_title);
        contentEdit = (EditText) findViewById(R.id.edit_input_msg);
        receiverEdit = (EditText) findViewById(R.id.edit_receiver);
        footView = (TextView) findViewById(R.id.tv_mail_url);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        subjectView.setText(subject);
        titleView.setText(footTitle);
        footView.setText(footContent);
        // The cursor is moved to the end of the prefilled text so that typing continues after it.
        if (null != content) {
            contentEdit.setText(content);
            if (content.length() > 0) {
                contentEdit.setSelection(content.length());
            }
        }
    }

    @SuppressLint("InflateParams")
    private void setupActionBar() {
        // Replaces the title bar with a custom view whose centre title, left cancel label and
        // right send label all route to onClick.
        ActionBar actionBar = getSupportActionBar();
        android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT,
                android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View v = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_text, null);

        TextView title = (TextView) v.findViewById(R.id.actionbar_title);
        title.setText(getString(R.string.share_new_email));
        title.setOnClickListener(this);

        TextView leftView = (TextView) v.findViewById(R.id.actionbar_left);
        leftView.setText(getString(R.string.public_cancle));
        leftView.setOnClickListener(this);

        TextView rightView = (TextView) v.findViewById(R.id.actionbar_right);
        rightView.setText(getString(R.string.mail_send));
        rightView.setOnClickListener(this);
        actionBar.setCustomView(v, params);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // The custom view's parent is cast to Toolbar and its content insets set to zero, so the
        // custom view can span the full width. This relies on a Toolbar backing the action bar.
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                Toolbar tb = (Toolbar) actionBar.getCustomView().getParent();
                tb.setContentInsetsAbsolute(0, 0);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // keyBoardCancel runs first. An empty receiver and an invalid list each show their
                // own error dialog, and only a valid list reaches sendMailRequest.
                keyBoardCancel();
                String receiver = receiverEdit.getText().toString();
                String contentBody = contentEdit.getText().toString();
                if (TextUtils.isEmpty(receiver)) {
                    ErrorDialogHelper.showErrorDialog(ShareSendMailActivity.this, 15, 19105, true);
                } else if (isValidReceivers(receiver)) {
                    sendMailRequest(receiver, subject,
                            formatMailBody(contentBody, footTitle, footContent));
                } else {
                    ErrorDialogHelper.showErrorDialog(ShareSendMailActivity.this, 15, 19101, true);
                }
                break;
            case R.id.actionbar_title:
                // In debug builds a tap on the title fills a fixed test address into the receiver
                // field.
                if (AppConfig.DEBUG) {
                    receiverEdit.setText("tester@mail.example");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 组合邮件
     */
    private String formatMailBody(String contentBody, String footTitle, String footContent) {
        // Joins the parts with HTML line breaks. For example, body "Hi", title "T" and footer "F"
        // give "Hi<br><br>T<br>F".
        return contentBody + "<br><br>" + footTitle + "<br>" + footContent;
    }

    /**
     * 发送邮件请求
     */
    private void sendMailRequest(String receiver, String subject, String contentBody) {
        // The result is cast to JsonTaskResult. Code 0 posts message 1 to messageHandler, and any
        // other code is handed to ErrorDialogHelper as the error to show.
        TaskCallback callback = new TaskCallback() {
            @Override
            public void onPostExecute(int flag, TaskResult result) {
                super.onPostExecute(flag, result);
                JsonTaskResult jsonTaskResult = (JsonTaskResult) result;
                switch (jsonTaskResult.getErrorCode()) {
                    case 0:
                        messageHandler.sendEmptyMessage(1);
                        break;
                    default:
                        ErrorDialogHelper.showErrorDialog(ShareSendMailActivity.this, 15, jsonTaskResult.getErrorCode(), true);
                        break;
                }
            }
        };
        // Requires a current account, because its access token is read directly.
        AccountNetworkTasks.sendShareMail(this, AccountProxy.getInstance().getCurrentAccount().getAccessToken(), receiver, subject, contentBody, callback);
    }


    /**
     * Uses the same code table as ShareResultDialog: 0 is cancel, 1 and 2 are success, and 3 and 4
     * are failure. Confirming always finishes this Activity. Within this class only codes 1 and 2
     * are passed in.
     */
    private void showSendResult(int code) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_share_template, null);
        ImageView iconView = (ImageView) v.findViewById(R.id.iv_icon);
        TextView textView = (TextView) v.findViewById(R.id.tv_declare);
        switch (code) {
            //cancel operation
            case 0:
                textView.setText(R.string.cancel);
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.public_share_ic_cancel));
                break;

            //share success
            case 1:
                textView.setText(R.string.share_info_success);
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.testresultsview_ic_done));
                break;
            case 2:
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.testresultsview_ic_done));
                textView.setText(R.string.invite_info_success);
                break;
            //share fail
            case 3:
                textView.setText(R.string.share_info_fail);
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.public_share_ic_fail));
                break;
            case 4:
                textView.setText(R.string.invite_info_fail);
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.public_share_ic_fail));
                break;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setView(v);
        builder.create().show();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that builds the Activity, so the
     * result dialog is created on that thread. Only message 1 is acted on: it shows invite success
     * when isFromApp is set and share success otherwise.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isFromApp) {
                        showSendResult(2);
                    } else {
                        showSendResult(1);
                    }
                    break;

                default:
                    break;
            }
        }
    };
}
