/*
 * Hosts CheckTypeListFragment under an action bar titled "检查项目" with a back button that finishes
 * the activity. The list and its behaviour live entirely in the fragment placed into
 * R.id.fragment.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.cloud.archive.checkfragment.CheckTypeListFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityCustomChecktypeBinding;
import com.sellarel.mcloud.util.FragmentHelper;

public class CustomCheckTypeActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CustomCheckTypeActivity.class);
        context.startActivity(intent);
    }

    ActivityCustomChecktypeBinding binding;

    private void initActionBar() {
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.actionbarTitle.setText("检查项目");
        binding.toolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_checktype);

        initActionBar();
        // The fragment is created inline and not kept in a field, so this activity cannot call
        // into it later.
        FragmentHelper.replaceFragment(getSupportFragmentManager(), CheckTypeListFragment.newInstance(), R.id.fragment);
    }

}
