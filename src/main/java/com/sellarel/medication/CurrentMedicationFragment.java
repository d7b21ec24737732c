/*
 * Shows the account's current medicines in a list and keeps their alarms in step with each list
 * that arrives. onAttach registers with the default EventBus and reads the account from the
 * arguments. onActivityCreated binds the adapter and asks the injected
 * HistoryLoadContract.Callback to load with a null third argument. The result comes back as a
 * MedicineItemListEvent on the main thread, which replaces the account's alarms and shows either
 * the list or the blank view. setListener must be called before onActivityCreated, because
 * listener is used there without a null check.
 */
package com.sellarel.medication;

import rx.functions.Action1;

import com.jakewharton.rxbinding.view.RxView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.alarm.store.AlarmClockManager;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.adapter.CurrentMedicationRecyclerViewAdapter;
import com.sellarel.medication.databinding.FragmentHomeCurrentMedicationBinding;
import com.sellarel.medication.event.MedicineItemListEvent;
import com.sellarel.medication.model2.HistoryLoadContract;
import com.sellarel.medication.util.AlarmScheduler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the adapter's click listener so that row taps reach onItemClick.
 */
public class CurrentMedicationFragment extends BaseFragment implements CurrentMedicationRecyclerViewAdapter.OnItemClickListener {

    private FragmentHomeCurrentMedicationBinding binding;
    private CurrentMedicationRecyclerViewAdapter adapter;

    /**
     * Supplied only from outside through setListener; nothing in this class creates it.
     */
    private HistoryLoadContract.Callback listener;

    private Account account;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach can run again while an earlier registration still stands, because unregistering
        // waits until onDestroy; the check avoids registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Assumes arguments were set; a missing bundle throws here, and a missing key leaves
        // account null, which later calls dereference.
        account = (Account) getArguments().getSerializable("Account:current_account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_current_medication, container, false);
        binding.rvMedicines.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvMedicines.setHasFixedSize(true);
        binding.rvMedicines.setNestedScrollingEnabled(true);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.recycler_div));
        binding.rvMedicines.addItemDecoration(divider);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupAddButton();
        // The adapter outlives the view, so after the view is recreated it is attached to the new
        // RecyclerView with the items it already holds.
        if (adapter == null) {
            adapter = new CurrentMedicationRecyclerViewAdapter(getActivity());
            adapter.setOnItemClickListener(this);
            binding.rvMedicines.setAdapter(adapter);
        } else {
            binding.rvMedicines.setAdapter(adapter);
        }
        // Only starts the load; the list arrives later through onEventMainThread.
        listener.load(getActivity(), account, null);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach. Events delivered between view destruction and
        // this call still reach binding.
        EventBus.getDefault().unregister(this);
    }

    // Opens the add-medication screen when the add view is clicked
    private void setupAddButton() {
        subscribe(
                RxView.clicks(binding.tvAddMedication).subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Request code 101 lets onActivityResult recognise the return from
                                // the add screen.
                                ActivityMedicationAdd.startForResult(CurrentMedicationFragment.this, account, 101);
                            }
                        })
        );
    }

    public void setListener(HistoryLoadContract.Callback listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicineItemListEvent event) {
        ArrayList<MedicineItem> items = event.getItems();
        Context context = getActivity().getApplicationContext();
        // Runs for every event, empty lists included, so an empty result still replaces the
        // account's alarms with whatever buildAlarmClocks produces for no items.
        AlarmClockManager.getInstance()
                .replaceAlarmsAsync(getActivity(), account.getId(), AlarmScheduler.buildAlarmClocks(context, items, account));
        // In the empty branch the adapter keeps its previous items and is only hidden.
        if (!CollectionUtils.isEmpty(items)) {
            binding.rvMedicines.setVisibility(View.VISIBLE);
            binding.llBlank.setVisibility(View.GONE);
            adapter.setMedicines(items);
        } else {
            binding.rvMedicines.setVisibility(View.GONE);
            binding.llBlank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(MedicineItem item) {
        // Converts the row item into the Medication that the detail screen takes; request code 102
        // routes its result.
        Medication medication = MedicineItem.parse(item);
        ActivityMedicationDetail.startFromFragment(this, account, medication, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Code 101 reloads the current list. Code 102
        // reloads both the current list (null) and the "Y" list that HistoryMedicationFragment
        // requests.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                listener.load(getActivity(), account, null);
                //重新加载列表
            } else if (requestCode == 102) {
                listener.load(getActivity(), account, null);
                listener.load(getActivity(), account, "Y");
            }

        }
    }
}
