/*
 * Shows a web page in a CloudWebView under a toolbar, taking the URL and an optional title from
 * the launching intent. preLoadData stores the extras, and initUI inflates the layout, sets up the
 * toolbar and loads the URL. postInitUI then registers the named handlers the page can call
 * through the JS bridge. The toolbar back button and the hardware back key both go through goBack,
 * which steps back through the web history before it closes the activity.
 */
package com.sellarel.medication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.util.StringUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

public class ActivityWebView extends BaseActivity implements View.OnClickListener {
    /**
     * 加载的链接
     */
    private String url;
    /**
     * web控件
     */
    private CloudWebView webView;
    /**
     * 标题控件
     */
    private TextView titleView;
    /**
     * 页面标题
     */
    private String title;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // Both extras are optional. A missing "url" leaves url null, and start() never sets
        // "title", so title stays null when the activity is opened that way.
        if (getIntent() != null && getIntent().hasExtra("url"))
            url = getIntent().getStringExtra("url");

        if (getIntent() != null && getIntent().hasExtra("title"))
            title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initUI() {
        super.initUI();
        View rootView = LayoutInflater.from(this).inflate(R.layout.medicine_detail_fragment, null, false);
        setContentView(rootView);
        setupActionBar(rootView);
        webView = (CloudWebView) findViewById(R.id.wv_mdf_medicine_detail);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        // This relies on url having been set by preLoadData. With a null or empty URL nothing is
        // loaded and the view stays blank.
        if (!StringUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // When the page calls "setTitle", its data string becomes the toolbar title, and only
        // after that is the page asked for its share info.
        webView.registerHandler("setTitle", new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {
                if (titleView != null) {
                    titleView.setText(data);
                    requestShareInfo();
                }
            }
        });
        webView.registerHandler("hideShareMenu", new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {

            }
        });
        webView.registerHandler("showShareMenu", new JsHandler() {
            @Override
            public void handler(String data, JsCallback jsCallback) {

            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_left) {
            goBack();
        }
    }

    /**
     * Hides the default toolbar title and home icon so they do not show next to the layout's own
     * back button and title view. Clicks on that back button are sent to onClick.
     */
    private void setupActionBar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.actionbar_left);
        imageButton.setImageResource(R.drawable.public_ic_back);
        imageButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyHandled;
        // The back key is always consumed here, so super.onKeyDown never sees it and the
        // framework's default finish does not run. goBack chooses between one web step back and
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            keyHandled = true;
        } else {
            keyHandled = super.onKeyDown(keyCode, event);
        }
        return keyHandled;
    }

    /**
     * 针对H5的返回按钮，支持逐页返回
     */
    private void goBack() {
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();
    }

    /**
     * 请求分享信息
     */
    private void requestShareInfo() {
        webView.sendNamedMessage("getShareInfo", null, new JsCallback() {
            @Override
            public void onResult(String data) {
                if (StringUtils.isEmpty(data))
                    return;
            }
        });
    }

    /**
     * Only the "url" extra is set. The toolbar title is filled only by the page's "setTitle"
     * calls.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
