/*
 * Shows an account's coupons in a view pager with a tab indicator, optionally tied to a service id
 * from the intent (-1 when none). It registers with the default EventBus in preInitUI and
 * unregisters in onDestroy. In between, each MessageCountEvent updates one of the adapter's two
 * counts on the main thread and redraws the indicator. The adapter is built in postInitUI from the
 * account and serviceId read in preInitUI, so those reads must happen first.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.adapter.CouponPagerAdapter;
import com.sellarel.subscribe.databinding.ActivityCouponsBinding;
import com.sellarel.subscribe.model2.MessageCountEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponsActivity extends BaseActivity{

    CouponPagerAdapter adapter;

    int serviceId = -1;

    ActivityCouponsBinding binding;

    Account account;

    public static void start(Context context, Account account) {
        // -1 matches the default that preInitUI reads back when no service is given.
        startWithService(context, account, -1);
    }

    public static void startWithService(Context context, Account account, int id) {
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("service_id", id);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        serviceId = getIntent().getIntExtra("service_id", -1);
        account = (Account) getIntent().getSerializableExtra(Account.TAG);
    }

    @Override
    protected void initUI() {
        super.initUI();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coupons);
        initToolbar();
    }

    private void initToolbar() {
        binding.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        binding.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();
        // The adapter gets the same account and serviceId read from the intent, so every page
        // shares them.
        adapter = new CouponPagerAdapter(this, getSupportFragmentManager(), account, serviceId);
        binding.viewPager.setAdapter(adapter);
        binding.indicator.setViewPager(binding.viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCouponCount(MessageCountEvent event) {
        // The flag picks the tab: isHasMore true sets the used count, false sets the unused one.
        // For example, an event with false and count 3 calls setUnusedCount(3), and populate then
        // redraws the indicator with it.
        if (event.isHasMore()) {
            adapter.setUsedCount(event.getCount());
        } else {
            adapter.setUnusedCount(event.getCount());
        }
        binding.indicator.populate();
    }

}
