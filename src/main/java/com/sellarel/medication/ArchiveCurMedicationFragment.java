/*
 * Lists the account's current medicines and keeps that account's alarm clocks in step with the
 * list. The Account comes in through the fragment arguments, and onCreateView builds or reuses the
 * view and the toolbar. onActivityCreated loads the list first and then creates the adapter with
 * the account that loading has just read. On a successful result the account's alarms are rebuilt
 * from the returned items, and either the list or the empty view is shown. The toolbar back button
 * finishes the host activity, and the add button swaps in FragmentAddMedication inside
 * ActivityMedicationContainer.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.medication.adapter.ArchiveMedicineAdapter;
import com.sellarel.medication.base.MedicationCache;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.medication.util.AlarmScheduler;
import com.sellarel.widget.SimpleItemDecoration;

import java.util.ArrayList;

public class ArchiveCurMedicationFragment extends BaseFragment implements
        ActivityMedicationContainer.BackKeyListener, View.OnClickListener {

    public final static String TAG = ArchiveCurMedicationFragment.class.getSimpleName();

    private View rootView;
    private ActivityMedicationContainer container;
    private MedicationService medicationService;
    private RecyclerView medicineList;
    private ArchiveMedicineAdapter adapter;
    private Account account;
    private View emptyView;

    public static ArchiveCurMedicationFragment newInstance(Account account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        ArchiveCurMedicationFragment fragment = new ArchiveCurMedicationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        medicationService = MedicationService.getInstance();
        // container stays null when the host is some other activity type, but refreshData uses it
        // without a check. This fragment must therefore be hosted by ActivityMedicationContainer.
        if (activity instanceof ActivityMedicationContainer) {
            container = (ActivityMedicationContainer) activity;
        }
    }

    /**
     * Each time the view is created, this makes the fragment's toolbar the container's support
     * action bar. It hides the default title and up arrow so the layout's back button, title text
     * and add button are shown instead.
     */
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
        title.setText(R.string.medication_archive_cur_medicine);

        ImageButton addButton = (ImageButton) rootView.findViewById(R.id.actionbar_right);
        addButton.setBackgroundResource(R.drawable.actionbar_ic_add);
        addButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated. The item decoration is added only
        // on the first inflation, so coming back to this fragment does not stack duplicate
        // decorations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.archive_cur_medication_fragment, container,
                    false);
            ((RecyclerView) rootView.findViewById(R.id.rv_acmf_medicines))
                    .addItemDecoration(new SimpleItemDecoration(getActivity()));
        }
        refreshData();
        emptyView = rootView.findViewById(R.id.ll_empty);
        medicineList = (RecyclerView) rootView.findViewById(R.id.rv_acmf_medicines);
        medicineList.setLayoutManager(new LinearLayoutManager(getActivity()));
        medicineList.setHasFixedSize(true);
        // A reused rootView may still be attached to its old parent. The framework throws when it
        // adds a view that already has a parent, so the view is detached here first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadMedicines must run first, because it reads account from the arguments and
        // setupAdapter then passes that account to the adapter.
        loadMedicines();
        setupAdapter();
    }

    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ArchiveMedicineAdapter(account);
        }
        medicineList.setAdapter(adapter);
    }

    private void loadMedicines() {
        account = (Account) getArguments().getSerializable("Account:current_account");
        // The application context is captured before the asynchronous call, so the callback does
        // not need the fragment to still be attached when it runs.
        final Context context = getContext().getApplicationContext();
        medicationService.loadMedicineList(getActivity(), account.getAccessToken(), null, new OnCompleteListener() {
            @Override
            public void onComplete(int mark, Object result) {
                // Only mark 0 is handled. Any other mark leaves the list and the empty view as
                // they were.
                switch (mark) {
                    case 0:
                        if (result != null) {
                            ArrayList items = (ArrayList) result;
                            AlarmClockManager alarmClockManager = AlarmClockManager.getInstance();
                            // The alarm clocks for this account id are rebuilt from the returned
                            // items before the list is shown, even when the list is empty.
                            alarmClockManager.replaceAlarmsAsync(context, account.getId(), AlarmScheduler.buildAlarmClocks(context, items, account));
                            // An empty list shows the empty view and also clears the adapter's
                            // previous items.
                            if (items.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                adapter.setItems(items);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.setItems(items);
                            }
                        } else {
                            // A null result shows the empty view but keeps any items the adapter
                            // already holds.
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_left) {
            onBackKey();
        } else if (v.getId() == R.id.actionbar_right) {
            if (getActivity() instanceof ActivityMedicationContainer) {
                // The TAG string is stored both in MedicationCache and in the bundle passed to
                // FragmentAddMedication, which also receives the account.
                MedicationCache.put(TAG, TAG);
                Bundle bundle = new Bundle();
                bundle.putString(TAG, TAG);
                ((ActivityMedicationContainer) getActivity()).replaceFragment(FragmentAddMedication.newInstanceWithBundle(account, bundle));
            }
        }
    }

    @Override
    public void onBackKey() {
        // Back, whether from the key or the toolbar button, closes the whole host activity rather
        // than returning to an earlier fragment.
        getActivity().finish();
    }
}
