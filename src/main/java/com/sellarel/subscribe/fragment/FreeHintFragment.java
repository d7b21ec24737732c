/*
 * Displays the name, tip and HTML content of one service module: the module and account arrive as
 * Serializable arguments, and onCreateView fills the bound layout from the module's ext before
 * returning it. It also starts a phone call when the CALL_PHONE permission comes back granted.
 */
package com.sellarel.subscribe.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.databinding.FragmentServiceFreeHintBinding;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.ServiceModule.ModuleExt;

public class FreeHintFragment extends BaseFragment {

    FragmentServiceFreeHintBinding binding;

    /**
     * The module is read back under "ServiceMenu" and the account under Account.TAG; onCreateView
     * needs a non-null module that carries an ext.
     */
    public static FreeHintFragment newInstance(ServiceModule service, Account account) {
        FreeHintFragment hintFragment = new FreeHintFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ServiceMenu", service);
        bundle.putSerializable(Account.TAG, account);
        hintFragment.setArguments(bundle);
        return hintFragment;
    }

    private ServiceModule serviceMenu;

    private ModuleExt menuDetail;

    private Account account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_service_free_hint, container, false);
        // Arguments are read inside onCreateView, so menuDetail is set before bindMenuDetail uses
        // it.
        serviceMenu = (ServiceModule) getArguments().getSerializable("ServiceMenu");
        menuDetail = serviceMenu.getExt();
        account = (Account) getArguments().getSerializable(Account.TAG);

        bindMenuDetail();
        return binding.getRoot();
    }

    private void bindMenuDetail() {
        binding.typeText.setText(menuDetail.name);
        binding.tipText.setText(menuDetail.tip);
        binding.descText.setText(menuDetail.getContentHtml());
    }

    /**
     * Any request code is accepted: each returned permission is checked, and a direct call intent
     * starts for every CALL_PHONE entry that was granted. ACTION_CALL dials without user
     * confirmation, which is why it waits for the grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Places the service call once the call permission has been granted.
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.equals(permissions[i], Manifest.permission.CALL_PHONE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "0000-00000000")));
            }
        }
    }
}
