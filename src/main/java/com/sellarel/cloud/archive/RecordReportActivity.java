/*
 * Hosts RecordReportFragment below a toolbar titled as the report list, with the back button
 * closing the screen.
 */
package com.sellarel.cloud.archive;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;

public class RecordReportActivity extends BaseActivity implements View.OnClickListener {

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        ImageButton actionbar_left = (ImageButton) findViewById(R.id.actionbar_left);
        actionbar_left.setImageResource(R.drawable.public_ic_back);
        actionbar_left.setOnClickListener(this);

        title.setText("报告单");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_report);

        initActionBar();

        // replace runs on every onCreate, including after recreation, so any fragment restored
        // into this container is swapped for a new one.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, RecordReportFragment.newInstance())
                .commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
        }
    }


}
