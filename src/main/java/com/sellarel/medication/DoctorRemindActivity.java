/*
 * Shows a doctor's reminder for one task: the doctor date, the day part of that date, and a list
 * of entries parsed from the assignment description. start() packs the task id, plus a bundle
 * holding the Account, into the intent. preLoadData pulls the Account out, initUI builds the
 * views, and each onStart registers with EventBus and asks AssignmentFetcher for the assignment.
 * The result arrives through onEventMainThread on the main thread, where it is bound to the date
 * views and the list adapter.
 */
package com.sellarel.medication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.data.bean.dbtable.Assignment;
import com.sellarel.medication.adapter.AdapterListDoctorRemind;
import com.sellarel.medication.service.AssignmentFetcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoctorRemindActivity extends BaseActivity implements View.OnClickListener {

    private TextView dayView;
    private TextView dateView;
    private RecyclerView remindList;
    private AdapterListDoctorRemind adapter;

    private AssignmentFetcher presenter;
    private Account account;
    private Assignment assignment;

    public static void start(Context context, int taskId, Bundle bundle) {
        Intent intent = new Intent(context, DoctorRemindActivity.class);
        intent.putExtra("key_taskId", taskId);
        // The account travels inside a nested Bundle, which must hold it under
        // "Account:current_account" for preLoadData to find it.
        intent.putExtra("key_account", bundle);
        context.startActivity(intent);
    }

    protected void setupActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.cloud_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.doctor_remind);

        ImageButton button = (ImageButton) findViewById(R.id.actionbar_left);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.public_ic_back);
        button.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart can run more than once for the same instance. EventBus throws when a subscriber
        // that is already registered registers again, so this check guards against that.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A new fetcher and a new request are made on every start, so returning to the activity
        // reloads the assignment. A missing "key_taskId" extra defaults to 0.
        presenter = new AssignmentFetcher();
        presenter.fetchAssignment(account, getIntent().getIntExtra("key_taskId", 0));
    }

    @Override
    protected void initUI() {
        super.initUI();
        setContentView(R.layout.activity_doctor_remind);
        setupActionBar();
        dayView = (TextView) findViewById(R.id.tv_day);
        dateView = (TextView) findViewById(R.id.tv_date);
        remindList = (RecyclerView) findViewById(R.id.rv_des);
        remindList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterListDoctorRemind(this);
        remindList.setAdapter(adapter);
    }

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        if (getIntent() != null) {
            // Reads the Account out of the nested bundle that start() wrote under "key_account".
            account = (Account) getIntent().getBundleExtra("key_account").getSerializable(
                    "Account:current_account");
        }
    }

    protected void bindAssignment() {
        if (assignment != null) {
            dateView.setText(assignment.getDoctorDate());
            if (assignment.getDoctorDate() != null)
                dayView.setText(assignment.getDoctorDate().split("-")[2]);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Assignment assignment) {
        if (assignment != null) {
            this.assignment = assignment;
            bindAssignment();
            // The trimmed description loses its first and last characters and is then split on
            // commas, so "[x,y]" becomes {"x","y"}. A description shorter than two characters
            // gives an empty list.
            String description = assignment.getDescription().trim();
            String[] ans = description.length() < 2 ? new String[0]
                    : description.substring(1, description.length() - 1).split(",");
            adapter.setItems(ans);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onStart.
        EventBus.getDefault().unregister(this);
    }

}
