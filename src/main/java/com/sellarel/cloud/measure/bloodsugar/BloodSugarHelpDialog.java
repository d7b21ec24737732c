/*
 * Shows blood-sugar help in a full-screen dialog anchored to the bottom, with a back toolbar above
 * a web view. The page is the provider's knowledge URL, or BloodSugarModule.DOWNLOAD_LINK when the
 * provider is null or its URL is empty. The constructor builds everything, show displays it, and
 * the toolbar back button dismisses it.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.KnowledgeProvider;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.mcloud.R;

public class BloodSugarHelpDialog implements OnClickListener {
    private Context context;
    private KnowledgeProvider helpUrlProvider;
    /**
     * 仅仅供当前窗口提供显示和隐藏，不提供其余
     */
    private Dialog dialog;

    private View toolBarView;

    public BloodSugarHelpDialog(Context context, KnowledgeProvider helpUrlProvider) {
        this.context = context;
        this.helpUrlProvider = helpUrlProvider;
        // The dialog is built at construction, so the context must already be able to host a
        // Dialog.
        initDialog();
    }

    private void initToolBar() {
        // The toolbar must be inflated before createContentView adds it to the root layout.
        toolBarView = LayoutInflater.from(context).inflate(R.layout.tool_bar_image, null);

        ImageButton actionbar_left = (ImageButton) toolBarView.findViewById(R.id.actionbar_left);
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        // Clicks go to onClick, which acts only on the actionbar_left id.
        actionbar_left.setOnClickListener(this);

        TextView title = (TextView) toolBarView.findViewById(R.id.actionbar_title);
        title.setText(R.string.blood_glucose);
    }

    private View createContentView() {
        initToolBar();
        LinearLayout rootLayout = new LinearLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(toolBarView);

        CloudWebView webView = new CloudWebView(context);
        // The fallback link is used both when the provider is null and when getKnowledgeUrl
        // returns null or an empty string.
        webView.loadUrl(helpUrlProvider == null ? BloodSugarModule.DOWNLOAD_LINK :
                TextUtils.isEmpty(helpUrlProvider.getKnowledgeUrl()) ? BloodSugarModule.DOWNLOAD_LINK
                        : helpUrlProvider.getKnowledgeUrl());
        rootLayout.addView(webView);
        return rootLayout;
    }

    private void initDialog() {
        dialog = new Dialog(context, R.style.DialogStyleBottomFullScreen);

        Window mWindow = dialog.getWindow();
        // The back key closes the dialog, but touching outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(createContentView());

        // Window padding and layout are set after setContentView, so the content fills the whole
        // screen.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void show() {
        if (dialog != null)
            dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left: {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            break;
        }
    }

}
