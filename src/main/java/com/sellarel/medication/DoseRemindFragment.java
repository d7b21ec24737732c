/*
 * Lists the medicines attached to one assignment, shown as a dose or dispensing reminder inside
 * ActivityMedicationContainer. The Account arrives in the fragment arguments, while the task id
 * and the "from" marker that picks the title are read from the host activity's intent. On first
 * launch and on state restore, the adapter is built and the assignment is fetched from
 * AssignmentRepository. The returned string is then parsed into medicine items and handed to the
 * adapter. Back, from either the key or the toolbar, finishes the container.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.adapter.MedicineListAdapter;
import com.sellarel.medication.service.AssignmentRepository;

import java.util.ArrayList;
import java.util.List;

public class DoseRemindFragment extends BaseFragment implements ActivityMedicationContainer.BackKeyListener, View.OnClickListener {

    public final static String TAG = DoseRemindFragment.class.getSimpleName();


    private ActivityMedicationContainer container;

    private RecyclerView medicineList;

    private MedicineListAdapter adapter;

    private Account account;

    private AssignmentRepository presenter;
    private View rootView;

    public static DoseRemindFragment newInstance(Account account, Bundle bundle) {
        DoseRemindFragment fragment = new DoseRemindFragment();
        // The caller's bundle is reused and the account is added to it, so any other extras it
        // carries also reach the fragment's arguments.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putSerializable("Account:current_account", account);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This cast is unchecked, so the fragment must be attached to ActivityMedicationContainer.
        container = (ActivityMedicationContainer) activity;
        presenter = AssignmentRepository.getInstance();
        account = (Account) getArguments().getSerializable("Account:current_account");
    }

    @Override
    protected void refreshData() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.cloud_toolbar);
        container.setSupportActionBar(toolbar);
        if (container.getSupportActionBar() != null) {
            container.getSupportActionBar().setDisplayShowTitleEnabled(false);
            container.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        ImageButton button = (ImageButton) rootView.findViewById(R.id.actionbar_left);
        button.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.public_ic_back);
        button.setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(R.id.actionbar_title);
        // A "from" value of "task_dose" gives the dose reminder title, and any other non-empty
        // value gives the dispensing reminder title. A missing or empty value leaves the title
        // view untouched.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("from"))) {
            if (TextUtils.equals(getActivity().getIntent().getStringExtra("from"), "task_dose")) {
                //用药提醒
                title.setText(R.string.dose_remind);
            } else {
                //购药提醒
                title.setText(R.string.dispensing_remind);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused when the view is recreated. Below, the reused view
        // is detached from any old parent before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_medication_dose, container, false);
        }
        refreshData();
        medicineList = (RecyclerView) rootView.findViewById(R.id.rv_medicines);
        medicineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        medicineList.setHasFixedSize(true);
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    protected void onFirstTimeLaunched() {
        // First launch and restore run the same steps. setupAdapter must come before loadMedicines
        // so the adapter already exists when the result callback writes to it.
        super.onFirstTimeLaunched();
        dispatchRestore();
        setupAdapter();
        loadMedicines();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        dispatchRestore();
        setupAdapter();
        loadMedicines();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onBackKey() {
        container.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            container.finish();
        }
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new MedicineListAdapter(getActivity(), TAG, account);
        }
        medicineList.setAdapter(adapter);
    }

    private void dispatchRestore() {

    }

    private void loadMedicines() {
        int taskId;
        // Without a "taskId" extra, the request is made with task id 0.
        if (getActivity().getIntent().hasExtra("taskId")) {
            taskId = getActivity().getIntent().getIntExtra("taskId", 0);
        } else {
            taskId = 0;
        }
        presenter.fetchAssignment(account, taskId, new OnCompleteListener() {
            @Override
            public void onComplete(int mark, Object result) {
                // Only mark 0 with a non-null result updates the list. Any other outcome keeps
                // whatever the adapter already shows.
                switch (mark) {
                    case 0:
                        if (null != result) {
                            String answer = (String) result;
                            // The result is a raw answer string, which MedicineItem turns into
                            // medicine items before they reach the adapter.
                            List<MedicineItem> items = MedicineItem.parseAssignmentMedicineItem(answer);
                            adapter.setItems((ArrayList) items);
                        }
                        break;
                }
            }
        });
    }
}
