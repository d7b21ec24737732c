/*
 * Opens the input page for a pathology report or another picture report. start passes the check
 * type as an extra. onCreate titles the tool bar by that type, wires the back button to finish,
 * and hands the type to a PathologyAddFragment placed in the fragment container.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.archive.fragment.PathologyAddFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.FragmentHelper;

/**
 * Host of the input of a pathology ("BINGLI") or other picture report.
 */
public class AddPathologyActivity extends BaseActivity {

    private static final String EXTRA_CHECK_TYPE = "check_type";

    public static void start(Context context, String checkType) {
        Intent intent = new Intent(context, AddPathologyActivity.class);
        intent.putExtra(EXTRA_CHECK_TYPE, checkType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        // A missing extra reads as null, and TextUtils.equals treats null as unequal to "BINGLI",
        // so it gets the other-report title; the same value goes on to the fragment.
        String checkType = getIntent().getStringExtra(EXTRA_CHECK_TYPE);
        ((TextView) findViewById(R.id.actionbar_title)).setText(TextUtils.equals(checkType, "BINGLI") ? "添加病理单" : "添加其他报告单");
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on a first creation: after recreation the fragment manager restores the fragment it
        // already holds, and adding again would stack a second one.
        if (savedInstanceState == null) {
            FragmentHelper.replaceFragment(getSupportFragmentManager(), PathologyAddFragment.newInstance(checkType), R.id.fragment);
        }
    }
}
