/*
 * Shows a service agreement page in a web view and, when the user agrees, reports acceptance to
 * the server and then opens the chosen service. onCreate reads the account, the service group and
 * an optional service menu from the starting intent. onStart loads the URL extra, and the click
 * handler routes to agree, decline or back. After a successful accept the page sets RESULT_OK,
 * then either just closes when the caller passed an onResult extra, or picks what to open from the
 * menu type and the group's open type.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.task.progress.SimpleDialogProgress;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceProtocolBinding;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.rx.ServiceResultSubscriber;
import com.sellarel.subscribe.widget.StatusMenu;

import java.util.List;

/**
 * 服务协议界面
 */
public class ServiceProtocolActitity extends BaseActivity implements View.OnClickListener {

    private ActivityServiceProtocolBinding binding;
    private Account account;
    private SubscribeService serviceGroup;
    /**
     * Optional. Null means the group itself is opened; otherwise its type picks the launch path,
     * and launchAgreedModule may replace it with the server's copy.
     */
    private ServiceModule serviceMenu;

    private void initViews() {
        binding.includedToolbar.tvTitle.setText("服务协议");
        binding.includedToolbar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolbar.actionbarLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_protocol);

        initViews();

        // All three extras are read without null checks, and agreeProtocol dereferences account
        // and serviceGroup.
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        serviceGroup = (SubscribeService) getIntent().getSerializableExtra("ServiceGroup");
        serviceMenu = (ServiceModule) getIntent().getSerializableExtra("ServiceMenu");

        binding.webProtocol.setAccount(account);
        binding.btnAgree.setOnClickListener(this);
        binding.btnNotAgree.setOnClickListener(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the agreement page reloads whenever the user returns to this
        // screen.
        binding.webProtocol.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.actionbar_left) {
            finish();
        } else if (view.getId() == R.id.tv_agree) {
            agreeProtocol();
        } else if (view.getId() == R.id.tv_notagree) {
            cancelProtocol();
        }
    }

    private void agreeProtocol() {
        // Sends the literal "Y" as the acceptance flag, with a SimpleDialogProgress attached to
        // the subscriber.
        addSubscription(SubscribeApi.acceptService(this.account.getAccessToken(), serviceGroup.getServiceId(), "Y")
                .subscribe(new ServiceResultSubscriber(this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(Object t) {
                        handleAgreeResult((TaskResult) t);
                    }

                    public void handleAgreeResult(TaskResult result) {
                        setResult(Activity.RESULT_OK);
                        // A non-null onResult extra means the caller only wants the result code,
                        // so no service is opened.
                        if (getIntent().getStringExtra("onResult") != null) {
                            finish();
                        } else {
                            // Branches are checked in this order: no menu, then the MORE type
                            // split by the group's open type, then every other type through
                            // launchAgreedModule.
                            if (serviceMenu == null) {
                                ServiceMainActivity.start(ServiceProtocolActitity.this, account, serviceGroup);
                            } else if (TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_MORE)) {
                                if (TextUtils.isEmpty(serviceGroup.getOpenType())) {
                                    ServiceMainActivity.start(ServiceProtocolActitity.this, account, serviceGroup);
                                } else if (TextUtils.equals("webview", serviceGroup.getOpenType())) {
                                    // The group URL becomes the item key handed to
                                    // WebViewActivity.
                                    WebViewActivity.start(ServiceProtocolActitity.this, account, new StatusMenu.StatusItem().setKey(serviceGroup.getUrl()));
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // Any other open type opens the URL in an external app, and a
                                    // fixed address is used when the URL is empty. If no app can
                                    // handle it, the error is only logged and the page still
                                    // closes.
                                    intent.setData(Uri.parse(TextUtils.isEmpty(serviceGroup.getUrl()) ? "http://www.health.example" : serviceGroup.getUrl()));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                launchAgreedModule();
                                // Returns early because launchAgreedModule closes the page itself
                                // once its request completes.
                                return;
                            }
                            finish();
                        }

                    }
                }));
    }

    /**
     * Launches the module as the backend serves it once the protocol is agreed (the copy this page
     * was given was taken before, its permit still "N"), then closes.
     */
    private void launchAgreedModule() {
        addSubscription(ServiceLauncher.requestServices(account.getAccessToken(), serviceGroup.getServiceId())
                .subscribe(new ServiceResultSubscriber(this, new SimpleDialogProgress(this)) {
                    @Override
                    public void onNext(Object modules) {
                        // An entry matches on both type and name, and the last match wins. When
                        // nothing matches, the menu item passed in is launched unchanged.
                        for (ServiceModule module : (List<ServiceModule>) modules) {
                            if (TextUtils.equals(module.getType(), serviceMenu.getType())
                                    && TextUtils.equals(module.getName(), serviceMenu.getName())) {
                                // Copies the old item's index onto the server copy before swapping
                                // it in.
                                module.setIndex(serviceMenu.getIndex());
                                serviceMenu = module;
                            }
                        }
                        ServiceLauncher.launchService(account, ServiceProtocolActitity.this, serviceMenu);
                        finish();
                    }
                }));
    }

    /**
     * Declining only closes the page. No result code is set, so the caller receives
     * RESULT_CANCELED.
     */
    private void cancelProtocol() {
        finish();
    }
}
