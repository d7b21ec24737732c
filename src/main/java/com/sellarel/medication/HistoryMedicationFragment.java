/*
 * Shows grouped medication history for the account. It follows the same lifecycle pattern as the
 * current-medication list: it registers with EventBus on attach and reads the account from the
 * arguments. onActivityCreated binds the adapter and calls the injected ListLoadContract.Callback
 * with "Y". The MedicationHistoryEvent handler then swaps between the content and empty views on
 * the main thread. setListener has to be called before onActivityCreated.
 */
package com.sellarel.medication;

import android.content.Context;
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
import com.sellarel.medication.adapter.HistoryMedicationRecyclerViewAdapter;
import com.sellarel.medication.databinding.FragmentHomeHistoryMedicationBinding;
import com.sellarel.medication.event.MedicationHistoryEvent;
import com.sellarel.medication.model2.ListLoadContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryMedicationFragment extends BaseFragment {

    private FragmentHomeHistoryMedicationBinding binding;
    private HistoryMedicationRecyclerViewAdapter adapter;

    /**
     * Injected through setListener and used without a null check in onActivityCreated.
     */
    private ListLoadContract.Callback listener;

    private Account account;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Guards against a second register call when onAttach repeats before onDestroy has
        // unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires arguments carrying the account under the key that the other medication
        // fragments use.
        account = (Account) getArguments().getSerializable("Account:current_account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_history_medication, container, false);

        binding.rvMedicines.setHasFixedSize(true);
        binding.rvMedicines.setNestedScrollingEnabled(true);
        binding.rvMedicines.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.recycler_div));
        binding.rvMedicines.addItemDecoration(divider);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created once per fragment instance, so the loaded groups survive view recreation.
        if (adapter == null) {
            adapter = new HistoryMedicationRecyclerViewAdapter(getActivity());
        }
        binding.rvMedicines.setAdapter(adapter);
        // The "Y" argument selects the history load; the data returns only through the event
        // below.
        listener.load(getActivity(), account, "Y");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration from onAttach.
        EventBus.getDefault().unregister(this);
    }

    public void setListener(ListLoadContract.Callback listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicationHistoryEvent event) {
        // Null and empty histories both show the empty view and leave the adapter's old groups
        // untouched.
        if (CollectionUtils.isEmpty(event.getHistories())) {
            binding.llEmpty.setVisibility(View.VISIBLE);
            binding.llContent.setVisibility(View.GONE);
        } else {
            adapter.setGroups(event.getHistories());
            binding.llEmpty.setVisibility(View.GONE);
            binding.llContent.setVisibility(View.VISIBLE);
        }
    }
}
