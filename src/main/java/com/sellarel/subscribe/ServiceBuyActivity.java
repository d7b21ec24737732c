/*
 * Hosts the purchase or request flow for one service menu entry. start() packs the ServiceModule
 * and Account into the Intent. onCreate reads the module back, sets the toolbar title and places
 * one fragment, chosen from the module's type, ids and charge, in the fragment container. The
 * chosen fragment is kept in currentFragment so the toolbar back button and the hardware back key
 * can check whether leaving needs confirmation. A TelephoneConsultFragment with filled input opens
 * the confirm dialog; in every other case these exits just finish the activity.
 */
package com.sellarel.subscribe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceBuyBinding;
import com.sellarel.subscribe.fragment.DirectPaymentFragment;
import com.sellarel.subscribe.fragment.FreeHintFragment;
import com.sellarel.subscribe.fragment.ServiceBuyFragment;
import com.sellarel.subscribe.fragment.TelephoneConsultFragment;
import com.sellarel.subscribe.fragment.VisitFragment;
import com.sellarel.subscribe.model.ServiceModule;

import java.io.Serializable;

public class ServiceBuyActivity extends BaseActivity implements View.OnClickListener {

    private ActivityServiceBuyBinding binding;
    /**
     * Set once in onCreate, then read by onClick and onKeyDown to decide whether leaving needs a
     * confirmation dialog.
     */
    BaseFragment currentFragment;
    ServiceModule serviceMenu;
    ServiceModule.ModuleExt serviceMenuItem;

    /**
     * The extra keys written here are the ones onCreate and createFragment read back; the account
     * is cast to Serializable so it is stored as a Serializable extra.
     */
    public static void start(Context context, ServiceModule serviceMenu, Account account) {
        Intent intent = new Intent(context, ServiceBuyActivity.class);
        intent.putExtra("ServiceMenu", serviceMenu);
        intent.putExtra(Account.TAG, (Serializable) account);
        context.startActivity(intent);
    }

    private void initTitleBar() {
        binding.mServiceToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.mServiceToolBar.actionbarLeft.setOnClickListener(this);

        // Visit and telephone consult types are checked in the same order as in createFragment.
        // Other titles use the module's own name when it has a positive custom service id or the
        // monthly kidney follow type, and a fixed generic title otherwise.
        if (TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_VISIT)) {
            binding.mServiceToolBar.tvTitle.setText("诊后指导");
        } else if (TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_TEL_CONSULT)) {
            binding.mServiceToolBar.tvTitle.setText("电话咨询");
        } else if (serviceMenu.getCustomServiceId() > 0 || TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_KIDNEY_FOLLOW_MONTHLY)) {
            String name = serviceMenu.getName();
            // Names longer than 16 characters are cut to their first 16 plus "...": a 20-character
            // name shows 16 characters and the ellipsis, while a name of exactly 16 is shown
            // whole.
            binding.mServiceToolBar.tvTitle.setText(name.length() > 16 ? name.substring(0, 16) + "..." : name);
        } else {
            binding.mServiceToolBar.tvTitle.setText("服务说明");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_buy);
        serviceMenu = (ServiceModule) getIntent().getSerializableExtra("ServiceMenu");
        serviceMenuItem = serviceMenu.getExt();
        // Without the ext item there is no charge to inspect, so the screen closes before any
        // title or fragment is set up; the return keeps the rest of onCreate from running on a
        // finishing activity.
        if (serviceMenuItem == null) {
            finish();
            return;
        }
        initTitleBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = createFragment();
        // replace swaps out whatever the container holds, so after a recreation the restored
        // fragment gives way to a newly built one, and currentFragment refers to the fragment
        // actually shown.
        transaction.replace(R.id.fragment, currentFragment).commit();
    }

    /**
     * Precedence is visit type, then telephone consult type, then a positive custom service id or
     * service type (direct payment); only the remaining modules reach the charge check.
     */
    private BaseFragment createFragment() {
        BaseFragment result;
        Account account = (Account) getIntent().getSerializableExtra(Account.TAG);

        if (TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_VISIT)) {
            result = VisitFragment.newInstance(serviceMenu, account);
        } else if (TextUtils.equals(serviceMenu.getType(), ServiceModule.TYPE_TEL_CONSULT)) {
            result = TelephoneConsultFragment.newInstance(serviceMenu, account);
        } else if (serviceMenu.getCustomServiceId() > 0 || serviceMenu.getServiceType() > 0) {
            result = DirectPaymentFragment.newInstance(serviceMenu, account);
        } else {
            try {
                // A charge that parses above zero, such as "12.5", opens the paid purchase
                // fragment; "0" or a negative value opens the free hint. A null or non-numeric
                // charge throws, and the catch below also picks the free hint.
                if (Float.valueOf(serviceMenuItem.charge) > 0) {
                    result = ServiceBuyFragment.newInstance(serviceMenu, account);
                } else {
                    result = FreeHintFragment.newInstance(serviceMenu, account);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = FreeHintFragment.newInstance(serviceMenu, account);
            }

        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionbar_left) {
            // Only the telephone consult fragment can block leaving. It asks for confirmation when
            // its isInputEmpty() returns false.
            if (currentFragment instanceof TelephoneConsultFragment
                    && !((TelephoneConsultFragment) currentFragment).isInputEmpty()) {
                showAbandonDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event is taken, and only while the telephone consult fragment
        // is shown. Returning true consumes it so the default back handling does not also run;
        // other keys and fragments go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && currentFragment instanceof TelephoneConsultFragment) {
            if (!((TelephoneConsultFragment) currentFragment).isInputEmpty()) {
                showAbandonDialog();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel only closes the dialog and keeps the entered input; confirm closes it and finishes
     * the activity, dropping the fragment and its input.
     */
    private void showAbandonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定放弃此次电话咨询？")
                .setMessage("您之前填写的信息将被清空 ")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.show();
    }
}
