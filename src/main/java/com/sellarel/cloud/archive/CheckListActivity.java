/*
 * Shows one list of reports under a given title. start packs the type and the title as extras.
 * onCreate sets the title and the back button, then uses the type to choose whether the right-hand
 * button shows and which list fragment goes into the fragment container. It shares its layout with
 * AddPathologyActivity.
 */
package com.sellarel.cloud.archive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.archive.fragment.CheckListFragment;
import com.sellarel.cloud.archive.fragment.PathologyListFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.FragmentHelper;

/**
 * A list of reports under its title: type 1 the lab check items, 3 the pathology reports (whose
 * list adds through the tool bar's right button).
 */
public class CheckListActivity extends BaseActivity {

    private static final String EXTRA_TYPE = "key_type";
    private static final String EXTRA_TITLE = "key_title";

    public static void start(Context context, int type, String title) {
        Intent intent = new Intent(context, CheckListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        ((TextView) findViewById(R.id.actionbar_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing type reads as 1, and any value other than 3 takes the same path as 1, getting
        // the check-item list.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        if (type == 3) {
            // This runs on every creation, recreation included, because the views are built anew
            // while the fragment is kept.
            findViewById(R.id.actionbar_right).setVisibility(View.VISIBLE);
        }
        // The fragment manager restores the list after recreation, so it is added only when there
        // is no saved state; type 3 opens the pathology list with the same "BINGLI" type that
        // AddPathologyActivity titles by.
        if (savedInstanceState == null) {
            Fragment list = type == 3 ? PathologyListFragment.newInstance("BINGLI") : CheckListFragment.newInstance();
            FragmentHelper.replaceFragment(getSupportFragmentManager(), list, R.id.fragment);
        }
    }
}
