/*
 * Shows the suspension notice for a service group passed in the "ServiceGroup" extra: a toolbar
 * with a back arrow and a fixed title, the group's suspend description and its suspend date.
 */
package com.sellarel.subscribe;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.subscribe.databinding.ActivityServiceCloseDownBinding;
import com.sellarel.subscribe.model.SubscribeService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 暂停营业公告界面
 */
public class ServiceCloseDownActivity extends BaseActivity {

    ActivityServiceCloseDownBinding binding;

    private void initTitleBar() {
        binding.mServiceToolBar.actionbarLeft.setImageResource(R.drawable.public_ic_back);
        binding.mServiceToolBar.actionbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.mServiceToolBar.tvTitle.setText("暂停营业公告");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_service_close_down);
        initTitleBar();
        SubscribeService intentSerializable = (SubscribeService) getIntent().getSerializableExtra("ServiceGroup");

        binding.mText.setText(intentSerializable.getSuspendDesc());
        SimpleDateFormat timeSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // getSuspendTime is treated as seconds and multiplied by 1000L to get Date's milliseconds;
        // the long literal makes the product a long. A value of 86400 becomes 86,400,000 ms, one
        // day after the epoch, formatted as yyyy-MM-dd in the device's time zone.
        Date date = new Date(intentSerializable.getSuspendTime() * 1000L);
        binding.mTime.setText(timeSimpleDateFormat.format(date));
    }
}
