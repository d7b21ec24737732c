/*
 * Activity that shows a pushed message as a dialog. The static starters put the content plus
 * either a URL or a silence flag into a new-task intent; preLoadData copies whichever extras are
 * present into fields, and initUI picks the layout from silence: silent shows the content with one
 * dismiss button, otherwise confirm opens url and cancel just closes.
 */
package com.sellarel.cloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

/**
 * 推送消息弹框
 */
public class PushDialogActivity extends BaseActivity {

    /**
     * 默认打开的URL。
     */
    private static final String DEFAULT_URL = "http://www.health-app.example/pregnancy";

    private String content = "";

    /**
     * Used when the intent carries no key_url, which is always the case for startSilently.
     */
    private String url = DEFAULT_URL;

    /**
     * startWithUrl never sets it, so that path always gets the two-button layout.
     */
    private boolean silence = false;

    public static void startWithUrl(Context context, String content, String url) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        // NEW_TASK lets a non-activity Context, such as a service or receiver, start this
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_content", content);
        intent.putExtra("key_url", url);
        context.startActivity(intent);
    }

    public static void startSilently(Context context, String content, boolean silence) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_content", content);
        intent.putExtra("key_silence", silence);
        context.startActivity(intent);
    }

    private static void openUrl(Context context, String url) {
        // An empty or null url does nothing; otherwise the system resolves the ACTION_VIEW intent,
        // and a URI no app can handle makes startActivity throw ActivityNotFoundException.
        if (!TextUtils.isEmpty(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        }
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Each field changes only if its extra exists, so startSilently leaves url at the default
        // and startWithUrl leaves silence false.
        if (getIntent() != null && getIntent().hasExtra("key_content")) {
            content = getIntent().getStringExtra("key_content");
        }
        // A null url passed to startWithUrl still creates the key, so url becomes null and confirm
        // only closes the dialog.
        if (getIntent() != null && getIntent().hasExtra("key_url")) {
            url = getIntent().getStringExtra("key_url");
        }
        if (getIntent() != null && getIntent().hasExtra("key_silence")) {
            silence = getIntent().getBooleanExtra("key_silence", false);
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getAttributes().dimAmount = 0.5f;
        View v = null;
        TextView tv = null;
        if (silence) {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_push_normal, null);
            tv = (TextView) v.findViewById(R.id.content);
            // Concatenating with "" turns a null content into the text "null" rather than
            // throwing.
            tv.setText("" + content);

            v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            setContentView(v);
        } else {
            v = LayoutInflater.from(this).inflate(R.layout.dialog_push_pregnancy, null);
            tv = (TextView) v.findViewById(R.id.content);
            tv.setText("" + content);

            v.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is opened before finish, using this activity as the context.
                    openUrl(PushDialogActivity.this, url);
                    finish();
                }
            });

            v.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            setContentView(v);
        }

        // The action bar may be absent, so its title is hidden only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

}
