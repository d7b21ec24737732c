/*
 * Lists the service groups the account has subscribed to and routes taps to the service screens.
 * onCreate exits at once when there is no account; otherwise it wires the toolbar and the list and
 * loads the data. onResume loads it again, so changes made on other screens appear when the user
 * comes back. An empty list closes this screen and opens the search screen instead.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.rx.ProgressSubScribe;
import com.sellarel.subscribe.adapter.ServiceFollowedViewAdapter;
import com.sellarel.subscribe.util.ScheduleDialog;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.widget.recyclerview.listener.OnItemClickListener;

import java.util.List;

/**
 * 已订购的服务项目列表
 */
public class SubscribedServiceActivity extends BaseActivity implements View.OnClickListener {

    private Account account;

    private RecyclerView recyclerView;
    private ServiceFollowedViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing intent or account ends the activity before any view is set, so later code can
        // treat account as non-null.
        account = (getIntent() == null) ? null : (Account) getIntent().getSerializableExtra("Account:current_account");
        if (account == null) {
            finish();
            return;
        }

        // Hides the default action bar title and up arrow, because the layout supplies its own
        // back and search buttons.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        setContentView(R.layout.subscribe_fragment_service);

        //左上角的返回按钮
        findViewById(R.id.actionbar_left).setOnClickListener(this);
        //右上角的查找按钮
        findViewById(R.id.toolbar_find).setOnClickListener(this);

        initViews();

        loadSubscribedServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so a newly created screen requests the list twice. Later
        // calls refresh the list after the user returns.
        loadSubscribedServices();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_followed_service);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new ServiceFollowedViewAdapter(this);
        recyclerView.setAdapter(adapter);

        // Ask taps and item taps both open ServiceMainActivity on page 0 for the tapped group.
        adapter.setAskListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SubscribeService svr = adapter.getService(position);
                ServiceMainActivity.startWithPage((Context) SubscribedServiceActivity.this, account, svr, 0);
            }
        });

        adapter.setItemListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SubscribeService svr = adapter.getService(position);
                ServiceMainActivity.startWithPage((Context) SubscribedServiceActivity.this, account, svr, 0);
            }
        });

        // Shows the group's schedule in a dialog instead of navigating.
        adapter.setScheduleListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                SubscribeService svr = adapter.getService(position);
                ScheduleDialog.show(SubscribedServiceActivity.this, svr.getSchedule());
            }
        });
    }

    private void loadSubscribedServices() {
        // Requests the subscriptions with the string "normal" and the account's access token.
        addSubscription(SubscribeApi.fetchSubscriptions(this.account.getAccessToken(), "normal")
                .subscribe(new ProgressSubScribe(this) {
                    @Override
                    public void onNext(final Object t) {
                        handleSubscribedServices((List<SubscribeService>) t);
                    }

                    public void handleSubscribedServices(List<SubscribeService> svrs) {
                        // The list reaches the adapter before the empty check, so the adapter is
                        // updated even when the screen then closes.
                        super.onNext(svrs);
                        adapter.setServices(svrs);
                        // 根据当前服务的数量，是否为0进行下一步操作
                        if (svrs.size() == 0) {
                            // Finishing first and then starting search with mode 0 replaces this
                            // screen rather than stacking on top of it.
                            finish();
                            SearchServiceActivity.startWithMode(SubscribedServiceActivity.this, account, 0);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_find) {
            // The current item count is passed as the search mode, so three listed groups start
            // search with 3; an empty list was already redirected with 0.
            SearchServiceActivity.startWithMode(this, account, adapter.getItemCount());
        } else if (view.getId() == R.id.actionbar_left) {
            finish();
        }
    }
}
