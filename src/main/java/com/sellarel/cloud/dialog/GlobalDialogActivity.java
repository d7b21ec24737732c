/*
 * Activity that shows a global message dialog. onCreate reads title and content from intent extras
 * and the positive-button listener from TemporaryData, sizes the window, builds a page through the
 * factory registered under id 24, fills it through CloudGlobalDialogPage.Builder, and uses the
 * page's view as its content.
 */
package com.sellarel.cloud.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.global.CloudGlobalDialogPage;
import com.sellarel.cloud.dialog.global.GlobalDialogUtil;
import com.sellarel.mcloud.R;

/**
 * 全局消息提示
 */
public class GlobalDialogActivity extends Activity {

    @Deprecated
    private String title = CloudApplication.getStringById(R.string.alert_title);

    @Deprecated
    private String content = CloudApplication.getStringById(R.string.login_other);

    private GlobalDialogUtil.onGlobalClickListener positiveClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These overwrite the field defaults, so a missing extra leaves null, which the isEmpty
        // checks below skip.
        title = getIntent().getStringExtra("dialog_title");
        content = getIntent().getStringExtra("dialog_content");
        // The stored object must be an onGlobalClickListener or the cast throws; null is allowed
        // and handled in the click handler.
        positiveClickListener = (GlobalDialogUtil.onGlobalClickListener) TemporaryData.get("dialog_positive_click");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lop = getWindow().getAttributes();
        lop.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lop.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window wraps its content, with a half-strength dim amount behind it.
        lop.dimAmount = 0.5f;

        // The cast holds only while id 24 maps to GlobalDialogPageFactory and normalType selects a
        // page; another type would give null and fail at getView.
        CloudGlobalDialogPage globalPage = (CloudGlobalDialogPage)
                DialogPageFactories
                        .get(24)
                        .create(this, GlobalDialogPageFactory.normalType);
        CloudGlobalDialogPage.Builder builder = new CloudGlobalDialogPage.Builder(globalPage);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(content)) {
            builder.setContent(content);
        }
        builder.setOnPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickListener != null) {
                    positiveClickListener.onClick();
                }
                finish();
            }
        });
        setContentView(globalPage.getView());
    }

}
