/*
 * Hosts CustomCheckListFragment under an action bar titled "其他", whose back button finishes the
 * activity. All list behaviour lives in the fragment placed into R.id.fragment.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.cloud.archive.checkfragment.CustomCheckListFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityCustomCheckBinding;
import com.sellarel.mcloud.util.FragmentHelper;

public class CustomCheckActivity extends BaseActivity {
    ActivityCustomCheckBinding binding;

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomCheckActivity.class);
        context.startActivity(intent);
    }

    private void initActionBar() {
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.actionbarTitle.setText("其他");
        binding.toolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_check);

        initActionBar();
        // A new fragment instance is created on every onCreate, including after a configuration
        // change, and replaces whatever sits in the container.
        CustomCheckListFragment listFragment = CustomCheckListFragment.newInstance();
        FragmentHelper.replaceFragment(getSupportFragmentManager(), listFragment, R.id.fragment);
    }

}
