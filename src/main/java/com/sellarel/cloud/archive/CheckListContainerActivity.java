/*
 * Opens a check-list module in one of two modes. start packs the module id and the CheckListMode
 * as extras. onCreate binds the detail layout and wires the included tool bar's back button to
 * finish. On a first creation it places the page for the mode in the fragment container.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sellarel.cloud.archive.fragment.CheckListInputFragment;
import com.sellarel.cloud.base.archive.CheckListMode;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityCheckDetailBinding;
import com.sellarel.mcloud.util.FragmentHelper;

/**
 * Host of one check-list module's pages: the input of a new report (Add) or the table of its
 * reports (History). The pages set the title and the right-hand action of its tool bar.
 */
public class CheckListContainerActivity extends BaseActivity {

    private static final String EXTRA_MODULE_ID = "key_module_id";
    private static final String EXTRA_MODE = "key_mode";

    ActivityCheckDetailBinding binding;

    public static void start(Context context, String moduleId, CheckListMode mode) {
        Intent intent = new Intent(context, CheckListContainerActivity.class);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil both sets the content view and returns the binding, kept in the field so
        // the tool bar's views are reached through it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_check_detail);
        binding.includedToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.includedToolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped after recreation, when the fragment manager restores the page it already holds.
        if (savedInstanceState == null) {
            String moduleId = getIntent().getStringExtra(EXTRA_MODULE_ID);
            // Enum constants keep their identity through serialization, so == works on the extra
            // read back; a missing extra gives null and falls to the History page, which is built
            // without the module id.
            Fragment page = getIntent().getSerializableExtra(EXTRA_MODE) == CheckListMode.Add
                    ? CheckListInputFragment.newInstance(moduleId) : CheckListFragment.newInstance(new Bundle());
            FragmentHelper.replaceFragment(getSupportFragmentManager(), page, R.id.fragment);
        }
    }
}
