/*
 * Shows the detail of one custom check, identified by its measure UID, by hosting
 * CheckHistoryFragment. The intent supplies the UID and an ordering flag, which onCreate passes
 * straight into the fragment. The delete button in the toolbar is forwarded to that fragment's
 * confirmDelete, and setDetailTitle lets outside code replace the default title.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sellarel.cloud.archive.checkfragment.CheckHistoryFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.databinding.ActivityCustomCheckHistoryDetailBinding;
import com.sellarel.mcloud.util.FragmentHelper;

public class CustomCheckHistoryDetailAvtivity extends BaseActivity {

    /**
     * Defaults the ordering flag to true, the same default onCreate uses when the extra is absent.
     */
    public static void start(Context context, String measureUid) {
        start(context, measureUid, true);
    }

    public static void start(Context context, String measureUid, boolean checktypeOrder) {
        Intent intent = new Intent(context, CustomCheckHistoryDetailAvtivity.class);
        intent.putExtra("measureUID", measureUid);
        intent.putExtra("checktype_order", checktypeOrder);
        context.startActivity(intent);
    }

    ActivityCustomCheckHistoryDetailBinding binding;
    CheckHistoryFragment detailFragment;
    private String measureUid = "";
    boolean checktypeOrder = true;

    private void initActionBar() {
        binding.toolBar.actionbarTitle.setText("其他");
        binding.toolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.toolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.toolBar.rightText.setText("删除");
        binding.toolBar.rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailFragment.confirmDelete();
            }
        });
    }

    /**
     * An empty or null type keeps the current title, so the fixed "其他" stays until a non-empty
     * name arrives.
     */
    public void setDetailTitle(String type) {
        if (!TextUtils.isEmpty(type)) {
            binding.toolBar.actionbarTitle.setText(type);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_custom_check_history_detail);


        initActionBar();
        // getStringExtra returns null when the extra is missing, replacing the "" initial value,
        // and that null is passed on to the fragment.
        this.measureUid = getIntent().getStringExtra("measureUID");
        this.checktypeOrder = getIntent().getBooleanExtra("checktype_order", true);
        detailFragment = CheckHistoryFragment.newInstance(measureUid, checktypeOrder);
        FragmentHelper.replaceFragment(getSupportFragmentManager(), detailFragment, R.id.fragment);
    }
}
