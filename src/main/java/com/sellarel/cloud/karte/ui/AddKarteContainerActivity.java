/*
 * Hosts the add-karte flow in one fragment container and picks the first screen from the
 * KarteModuleBundle that KarteActivity sends under "KarteModule_List". Without templates, the add
 * fragment opens directly for the bundle's type; otherwise the module list fragment receives the
 * whole bundle. Back navigation pops fragments until one or no back stack entries remain, then
 * finishes.
 */
package com.sellarel.cloud.karte.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.cloud.karte.bean.KarteModule;
import com.sellarel.cloud.karte.ui.fragment.AddFingerKarteFragment;
import com.sellarel.cloud.karte.ui.fragment.KarteModuleListFragment;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityAddKarteContainerBinding;
import com.sellarel.mcloud.util.FragmentHelper;

public class AddKarteContainerActivity extends BaseActivity {

    ActivityAddKarteContainerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_karte_container);

        setupActionBar();

        // The key must match the one KarteActivity.showKarteModules writes, and the cast relies on
        // that extra being a KarteModuleBundle.
        KarteModule.KarteModuleBundle bundle = (KarteModule.KarteModuleBundle) getIntent().getSerializableExtra("KarteModule_List");

        if (bundle.modules == null || bundle.modules.isEmpty()) {
            showFragment(AddFingerKarteFragment.newInstance(bundle.type));
        } else {
            showFragment(KarteModuleListFragment.newInstance(bundle));
        }
    }

    private void setupActionBar() {
        binding.toolBarImage.actionbarTitle.setText(R.string.karte_add_note);
        binding.toolBarImage.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBarImage.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each call replaces whatever is in R.id.fragment, passing the same push-left pair for all
     * four animation slots.
     */
    public void showFragment(BaseFragment fragment) {
        FragmentHelper.createBuilder(getSupportFragmentManager(),
                fragment)
                .setCustomAnimations(R.anim.push_left_in,
                        R.anim.push_left_out,
                        R.anim.push_left_in,
                        R.anim.push_left_out)
                .replace(R.id.fragment);
    }

    @Override
    public void onBackPressed() {
        // With one or no entries the activity finishes instead of popping, so back from the first
        // screen leaves the flow.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
