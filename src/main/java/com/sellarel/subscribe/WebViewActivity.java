/*
 * Hosts a page in an in-app web view for a menu item and can share a notice through two share
 * handlers, one for friends and one for moments. The start methods put the menu, the account and
 * the share options into intent extras. onCreate reads them, registers with EventBus and both
 * share handlers, and installs JavaScript handlers; onStart then loads the page. The share button
 * first records the share on the server and opens the platform dialog only for a response with
 * code 0. onDestroy destroys the web view and unregisters EventBus and both share handlers.
 */
package com.sellarel.subscribe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.event.EventReset;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.databinding.WebViewBinding;
import com.sellarel.subscribe.model2.ProgressEvent;
import com.sellarel.subscribe.share.NoticeResponse;
import com.sellarel.subscribe.share.ShareDialog;
import com.sellarel.subscribe.share.ShareHandler;
import com.sellarel.subscribe.share.ShareRecorder;
import com.sellarel.subscribe.share.WXShare;
import com.sellarel.subscribe.share.WXmomentesShare;
import com.sellarel.widget.WebMenuItem;
import com.sellarel.widget.jsbridge.JsCallback;
import com.sellarel.widget.jsbridge.JsHandler;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.functions.Func1;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebMenuItem menu;
    private Account account;
    private WebViewBinding binding;

    private Dialog shareDialog;
    private boolean needShare;
    /**
     * -1 when no notice id extra was given.
     */
    private Integer noticeId;
    private ShareHandler wechatShare;
    private ShareHandler momentShare;
    /**
     * Read in onCreate and applied to the web view in onStart.
     */
    private boolean outerBrowse;

    /**
     * 进入WebviewActivity
     */
    public static void start(Context context, Account account, WebMenuItem menu) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key:menu", menu);
        intent.putExtra("Account:current_account", (Serializable) account);
        // NEW_TASK lets callers start this screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Works like start, and also passes the share-button flag, the notice id used when recording a
     * share, and the outer-browse flag for the web view.
     */
    public static void startWithShare(Context context, Account account, WebMenuItem menu, boolean needShare, Integer noticeId, boolean outerBrowse) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("key:menu", menu);
        intent.putExtra("Account:current_account", (Serializable) account);
        intent.putExtra("key:need_share", needShare);
        intent.putExtra("key:notice_id", noticeId);
        intent.putExtra("key:outer_browse", outerBrowse);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        momentShare = new WXmomentesShare(this);
        wechatShare = new WXShare(this);
        // Both handlers are unregistered in onDestroy, so these calls must stay paired with those.
        wechatShare.register(this);
        momentShare.register(this);

        needShare = getIntent().getBooleanExtra("key:need_share", false);

        // Falls back to -1 when the extra is absent, which is the case for screens opened through
        // start.
        noticeId = getIntent().getIntExtra("key:notice_id", -1);

        if (menu == null && getIntent().hasExtra("key:menu")) {
            menu = (WebMenuItem) getIntent().getSerializableExtra("key:menu");
        }
        binding = DataBindingUtil.setContentView(this, R.layout.subscribe_activity_webview);
        binding.actionbarLeft.setOnClickListener(this);
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        binding.actionbarRight.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "actionbar_more_icon"));

        // The share icon replaces the more icon only when sharing is requested, but the click
        // listener is set either way.
        if (needShare) {
            binding.actionbarRight.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
            binding.actionbarRight.setVisibility(View.VISIBLE);
        }
        binding.actionbarRight.setOnClickListener(this);
        // Shows the menu title first; the page can replace it through the setTitle handler.
        binding.setUrl(menu == null ? "" : menu.getTitle());

        // Read after the layout is bound, then handed to the web view before any page loads in
        // onStart.
        account = (getIntent() == null) ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        binding.cloudWebview.setAccount(account);
        binding.cloudWebview.registerHandler("setTitle", new JsHandler() {
            @Override
            public void handler(String title, JsCallback jsCallback) {
                binding.setUrl(title);
            }
        });
        // The page passes a number as text, which is posted as a ProgressEvent. A non-numeric
        // value shows a failure toast instead, and the finally block closes this screen in both
        // cases.
        binding.cloudWebview.registerHandler("showEcg", new JsHandler() {
            @Override
            public void handler(String type, JsCallback jsCallback) {
                try {
                    int additionalStatus = Integer.parseInt(type);
                    EventBus.getDefault().post(new ProgressEvent(additionalStatus));
                } catch (Exception e) {
                    Toasts.showMessage(WebViewActivity.this, "加载失败");
                } finally {
                    finish();
                }
            }
        });
        outerBrowse = (getIntent() == null) ? false : getIntent().getBooleanExtra("key:outer_browse", false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the page reloads after the user returns. Without a menu, a fixed
        // address is loaded.
        binding.cloudWebview.loadUrl(menu == null ? "http://www.health.example" : menu.getUrl());
        binding.cloudWebview.setExternalBrowsing(WebViewActivity.this, outerBrowse);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back button id is looked up by name, while the share button id comes from R.id.
        if (i == ResourceUtils.getIdentifier2(getBaseContext(), "actionbar_left")) {
            finish();
        } else if (i == R.id.actionbar_right) {
            showShareDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the unregister calls and before super.onDestroy.
        if (binding.cloudWebview != null) {
            binding.cloudWebview.destroy();
        }
        wechatShare.unregister();
        momentShare.unregister();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventReset event) {
        /**
         * 收到重置事件时，关闭分享弹框
         */
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    private void showShareDialog() {
        // Records a share of type "notice" for noticeId, which sends -1 when no id was passed.
        addSubscription(ShareRecorder.recordShareUrl(account.getAccessToken(), "notice", noticeId)
                .filter(new Func1<NoticeResponse, Boolean>() {
                    @Override
                    public Boolean call(NoticeResponse data) {
                        // Drops null responses and any non-zero code, so in those cases no share
                        // dialog appears.
                        return data != null && data.getCode() == 0;
                    }
                })
                .subscribe(new ProgressSubScribe<NoticeResponse>(this) {
                    @Override
                    public void onNext(NoticeResponse t) {
                        handleNotice(t);
                    }

                    public void handleNotice(final NoticeResponse response) {
                        super.onNext(response);
                        // The dialog is kept in shareDialog so that an EventReset can dismiss it.
                        // Both platforms share the same response.
                        shareDialog = ShareDialog.showSharePlatformDialog(WebViewActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 朋友
                                wechatShare.share(response);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 朋友圈
                                momentShare.share(response);
                            }
                        });
                    }
                }));
    }


}
