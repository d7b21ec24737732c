/*
 * Hosts a ServiceMainFragment for a service group, optionally opened on a given page index. The
 * three starters share the "ServiceGroup" and Account.TAG extras; startWithPage adds "def_page",
 * and startForResult lets the caller receive the RESULT_OK that finish always sets. The activity
 * stays registered on EventBus while alive and finishes when a PlaceholderEvent arrives, such as
 * the one ServiceIntroActivity posts after a follow or unfollow. The right toolbar button opens
 * that introduction page for the same group.
 */
package com.sellarel.subscribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceMenuBinding;
import com.sellarel.subscribe.fragment.ServiceMainFragment;
import com.sellarel.subscribe.provider.ValueProvider;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model2.PlaceholderEvent;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务详情页
 */

public class ServiceMainActivity extends BaseActivity implements View.OnClickListener, ValueProvider {
    private ActivityServiceMenuBinding binding;
    private SubscribeService serviceGroup;
    private Account account;
    //是否有定义跳转页面
    private int defaultPage = -1;

    public static void start(Context context, Account account, SubscribeService serviceGroup) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        context.startActivity(intent);
    }

    public static void startWithPage(Context context, Account account, SubscribeService serviceGroup, int item) {
        Intent intent = new Intent(context, ServiceMainActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        intent.putExtra("def_page", item);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Account account, SubscribeService serviceGroup, int requestCode) {
        Intent intent = new Intent(activity, ServiceMainActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        activity.startActivityForResult(intent, requestCode);
    }


    private void initActions() {
        binding.ivActionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        // Both icons are resolved by resource name at runtime through ResourceUtils.
        binding.ivActionbarRightImg.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "studio_introduction"));
        binding.ivActionbarLeft.setOnClickListener(this);
        binding.llActionbarRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_menu);
        // The transaction is begun here but committed only after the intent extras are read.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        initActions();


        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        serviceGroup = (SubscribeService) getIntent().getSerializableExtra("ServiceGroup");
        defaultPage = getIntent().getIntExtra("def_page", -1);
        binding.setTeam(serviceGroup);
        // Any index of 0 or more uses the page-specific factory. The -1 default for a missing
        // extra uses the plain one.
        if (defaultPage > -1) {
            transaction.replace(R.id.fragment, ServiceMainFragment.newInstance(account, serviceGroup, defaultPage)).commit();
        } else {
            transaction.replace(R.id.fragment, ServiceMainFragment.newInstance(account, serviceGroup)).commit();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, so the bus no longer delivers events to this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Every exit through finish reports RESULT_OK, whether it comes from the back arrow or
        // from the event.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        } else if (v.getId() == R.id.actionbar_right) {
            // The base context is not an activity. ServiceIntroActivity.start adds
            // FLAG_ACTIVITY_NEW_TASK, which allows starting from such a context.
            ServiceIntroActivity.start(getBaseContext(), account, serviceGroup);
        }
    }

    @Override
    public Integer getValue() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaceholderEvent event) {
        finish();
    }


}
