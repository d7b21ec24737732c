/*
 * Hosts a ServiceMenuFragment for a service group, built from the group and account that start
 * puts under "ServiceGroup" and Account.TAG. It uses the same activity_service_menu layout as
 * ServiceMainActivity, labelling the right toolbar button "工作室介绍". That button opens
 * ServiceIntroActivity for the same group, and the left arrow closes the screen. A static helper
 * draws an image URL as a circle.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.sellarel.ImageLoader;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.ResourceUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceMenuBinding;
import com.sellarel.subscribe.fragment.ServiceMenuFragment;
import com.sellarel.subscribe.provider.ValueProvider;
import com.sellarel.subscribe.model.SubscribeService;

import java.io.Serializable;

public class ServiceMenuActivity extends BaseActivity implements View.OnClickListener, ValueProvider {
    private ActivityServiceMenuBinding binding;
    private SubscribeService serviceGroup;
    private Account account;

    public static void start(Context context, Account account, SubscribeService serviceGroup) {
        Intent intent = new Intent(context, ServiceMenuActivity.class);
        intent.putExtra(Account.TAG, (Serializable) account);
        intent.putExtra("ServiceGroup", serviceGroup);
        context.startActivity(intent);
    }

    private void initActions() {
        binding.ivActionbarLeft.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "public_ic_back"));
        // Icons are resolved by resource name at runtime through ResourceUtils, not by compiled R
        // ids.
        binding.ivActionbarRightImg.setImageResource(ResourceUtils.getDrawableId(getBaseContext(), "nav_ic_teamintroduction"));
        binding.tvActionbarRightTxt.setText("工作室介绍");
        binding.ivActionbarLeft.setOnClickListener(this);
        binding.llActionbarRight.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_menu);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        initActions();


        account = (Account) getIntent().getSerializableExtra(Account.TAG);
        serviceGroup = (SubscribeService) getIntent().getSerializableExtra("ServiceGroup");
        binding.setTeam(serviceGroup);
        // The factory takes the group first and the account second, the reverse of the order
        // ServiceMainFragment.newInstance uses.
        transaction.replace(R.id.fragment, ServiceMenuFragment.newInstance(serviceGroup,account)).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        } else if (v.getId() == R.id.actionbar_right) {
            // The base context is not an activity. ServiceIntroActivity.start adds
            // FLAG_ACTIVITY_NEW_TASK so it can start from such a context.
            ServiceIntroActivity.start(getBaseContext(), account, serviceGroup);
        }
    }

    @Override
    public Integer getValue() {
        return null;
    }

    /**
     * Takes the view first and the URL second, then passes them to ImageLoader.loadCircleImage in
     * the reverse order.
     */
    public static void loadImage(ImageView imageView, String url) {
        ImageLoader.loadCircleImage(url, imageView);
    }
}
