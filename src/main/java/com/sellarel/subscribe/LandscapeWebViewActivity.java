/*
 * Hosts a web view for one menu item. The intent carries a WebMenuItem and an account. onCreate
 * wires the action bar, binds the menu title and hands the account to the web view, and onStart
 * loads the menu's URL. A page can change the shown title through the setTitle JavaScript handler,
 * which writes the data it sends into the binding's url variable. The web view is destroyed in
 * onDestroy before the base class runs.
 */
package com.sellarel.subscribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.WebViewBinding;
import com.sellarel.widget.WebMenuItem;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import java.io.Serializable;

public class LandscapeWebViewActivity extends BaseActivity implements View.OnClickListener {
    private WebMenuItem menu;
    private WebViewBinding binding;

    public static void start(Context context, Account account, WebMenuItem menu) {
        final Intent intent = new Intent(context, LandscapeWebViewActivity.class);
        intent.putExtra("key:menu", menu);
        intent.putExtra("Account:current_account", (Serializable) account);
        // FLAG_ACTIVITY_NEW_TASK lets start be called from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (menu == null && getIntent().hasExtra("key:menu")) {
            menu = (WebMenuItem) getIntent().getSerializableExtra("key:menu");
        }
        binding = DataBindingUtil.setContentView(LandscapeWebViewActivity.this, R.layout.subscribe_activity_webview);
        binding.actionbarLeft.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        binding.actionbarRight.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "actionbar_more_icon"));
        binding.actionbarRight.setOnClickListener(this);

        // With no menu, the title starts as an empty string until a page calls setTitle.
        binding.setUrl(menu == null ? "" : menu.getTitle());

        final Account account = getIntent() == null ? null : (Account) getIntent().getSerializableExtra("Account:current_account");

        binding.cloudWebview.setAccount(account);
        binding.cloudWebview.registerHandler("setTitle", new JsHandler() {
            @Override
            public void handler(String data, JsCallback callback) {
                binding.setUrl(data);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Loading here rather than in onCreate reloads the page each time the activity is started
        // again. Without a menu, the fixed portal address is used.
        final String url = menu == null ? "http://www.portal.example" : menu.getUrl();
        binding.cloudWebview.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name at runtime. Only actionbar_left finishes the activity, and a
        // click on the right button matches nothing here.
        if (v.getId() == ResourceUtils.getViewId(getBaseContext(), "actionbar_left")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (binding.cloudWebview != null) {
            binding.cloudWebview.destroy();
        }
        super.onDestroy();
    }
}
