/*
 * Shows the detail screen of one service module. The static start method puts the account and
 * module into the launching intent. onCreate reads them back, titles the toolbar from the module
 * and places a ServiceTabFragment in the service_fragment container. That fragment is built from
 * the account, the module and the module's index. The toolbar back arrow closes the screen.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceDesBinding;
import com.sellarel.subscribe.fragment.ServiceTabFragment;
import com.sellarel.subscribe.model.ServiceModule;

import java.io.Serializable;

/**
 * 服务介绍详情页
 */

public class ServiceFaceActivity extends BaseActivity implements View.OnClickListener {
    private ActivityServiceDesBinding binding;


    private ServiceModule serviceMenu;

    /**
     * The "ServiceMenu" key and Account.TAG must match the keys onCreate reads. The account is
     * cast to Serializable so the Serializable putExtra overload is chosen.
     */
    public static void start(Context context, Account account, ServiceModule serviceMenu) {
        Intent intent = new Intent(context, ServiceFaceActivity.class);
        intent.putExtra("ServiceMenu", serviceMenu);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    private void initViews() {
        // The back icon is found by resource name at runtime through ResourceUtils, not by a
        // compiled R id.
        binding.mServiceToolBar.actionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        if (serviceMenu != null) {
            binding.mServiceToolBar.tvTitle.setText(serviceMenu.getName());
        }
        binding.mServiceToolBar.actionbarLeft.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews runs, because initViews writes into the toolbar
        // views it exposes.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_des_2);
        Intent intent = getIntent();
        if (intent == null) {
            Toast.makeText(this, "parameter is error", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Account account = (Account) intent.getSerializableExtra(Account.TAG);
            serviceMenu = (ServiceModule) intent.getSerializableExtra("ServiceMenu");
            initViews();
            ServiceTabFragment serviceFragment = ServiceTabFragment.newInstance(account, serviceMenu, serviceMenu.getIndex());
            // replace removes any fragment already in service_fragment before adding this one.
            getSupportFragmentManager().beginTransaction().replace(R.id.service_fragment, serviceFragment).commit();
        }

    }


    @Override
    public void onClick(View v) {
        // This listener is registered only on actionbarLeft, so this check matches that view's id.
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }
}
