/*
 * Shows the archive tab screen on its own. start launches this activity from a given context, and
 * each onCreate sets the container layout and puts a new ArchiveTabFragment into the R.id.fragment
 * slot, replacing whatever that slot held.
 */
package com.sellarel.cloud.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sellarel.cloud.archive.fragment.ArchiveTabFragment;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.util.FragmentHelper;

public class FileContainerActivity extends BaseActivity {

    public static void start(Context c) {
        Intent intent = new Intent(c, FileContainerActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_container);
        FragmentHelper.replaceFragment(getSupportFragmentManager(), ArchiveTabFragment.newInstance(), R.id.fragment);
    }
}
