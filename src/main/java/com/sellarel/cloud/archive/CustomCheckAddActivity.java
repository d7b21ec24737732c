/*
 * Hosts CustomCheckAddFragment for entering a custom check, with a back button and a save action
 * in the toolbar. The activity holds no data of its own; saving is delegated to the fragment it
 * created in onCreate.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.cloud.archive.checkfragment.CustomCheckAddFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityCustomCheckAddBinding;
import com.sellarel.mcloud.util.FragmentHelper;

public class CustomCheckAddActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomCheckAddActivity.class);
        context.startActivity(intent);
    }

    ActivityCustomCheckAddBinding binding;
    CustomCheckAddFragment addFragment;

    private void initActionBar() {
        binding.toolBar.actionbarTitle.setText("添加其他");
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.rightText.setText("保存");

        binding.toolBar.actionbarLeft.setOnClickListener(this);
        binding.toolBar.rightText.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_check_add);

        initActionBar();
        addFragment = CustomCheckAddFragment.newInstance();
        FragmentHelper.replaceFragment(getSupportFragmentManager(), addFragment, R.id.fragment);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the binding's toolbar widgets, not by id.
        if (v == binding.toolBar.actionbarLeft) {
            finish();
        } else if (v == binding.toolBar.rightText) {
            // The fragment performs the save; this activity neither finishes nor checks a result
            // afterwards.
            addFragment.saveCheck();
        }
    }
}
