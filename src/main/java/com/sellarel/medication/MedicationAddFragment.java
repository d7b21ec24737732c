/*
 * Lists search results for one medicine category and drives the add flow that follows a selection.
 * newInstance stores the category as a string together with the account. onActivityCreated calls
 * the injected KeywordSearchContract.Callback with the account's access token and that category.
 * Results arrive as MedicineSearchEvent and are shown only when the event's second value matches
 * the category, so several instances for different categories can listen to the same event type.
 * Choosing a medicine opens the add-detail screen (103), which either chains to the detail screen
 * (104) or finishes the host activity with RESULT_OK.
 */
package com.sellarel.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.CollectionUtils;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.SearchMedicineItem;
import com.sellarel.medication.adapter.SearchMedicineAdapter;
import com.sellarel.medication.databinding.FragmentMedicationAddCommonBinding;
import com.sellarel.medication.event.MedicineSearchEvent;
import com.sellarel.medication.model2.KeywordSearchContract;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MedicationAddFragment extends BaseFragment implements SearchMedicineAdapter.OnMedicineSelectedListener {
    private FragmentMedicationAddCommonBinding binding;
    private SearchMedicineAdapter adapter;

    private KeywordSearchContract.Callback listener;

    private String category;
    private Account account;

    /**
     * The int category is stored as text (for example 2 becomes "2") because events are matched
     * against it as a string.
     */
    public static MedicationAddFragment newInstance(int category, Account account) {
        MedicationAddFragment fragment = new MedicationAddFragment();
        // The constructor argument is only an initial capacity; the two entries still fit.
        Bundle args = new Bundle(1);
        args.putString("key:category", String.valueOf(category));
        args.putSerializable("Account:current_account", account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Read on every attach, so the category always reflects the arguments given to
        // newInstance.
        category = getArguments().getString("key:category");
        account = (Account) getArguments().getSerializable("Account:current_account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_medication_add_common, container, false);
        binding.rvMedicines.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvMedicines.setHasFixedSize(false);
        binding.rvMedicines.setNestedScrollingEnabled(true);
        binding.rvMedicines.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (adapter == null) {
            adapter = new SearchMedicineAdapter(getActivity(), 1001);
            adapter.setListener(this);
        }
        binding.rvMedicines.setAdapter(adapter);
        // Requires a non-null account and a listener set beforehand; the results come back through
        // onEventMainThread.
        listener.search(account.getAccessToken(), category);
    }

    public void setListener(KeywordSearchContract.Callback listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicineSearchEvent event) {
        ArrayList<SearchMedicineItem> medicines = event.getResults();
        // Empty or null results are ignored, leaving the previous items shown. The
        // case-insensitive comparison skips events meant for other categories; getSecond is
        // assumed non-null.
        if (!CollectionUtils.isEmpty(medicines) && event.getSecond().equalsIgnoreCase(this.category)) {
            adapter.setItems(medicines);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMedicineSelected(SearchMedicineItem searchMedicineItem) {
        // Request code 103 ties the add-detail result to onActivityResult.
        ActivityMedicationAddDetail.startFromFragment(this, searchMedicineItem, account, 103);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                // An "adjust" result carries the Medication under "medicine" and opens the detail
                // screen with code 104. Any other OK result, including one with null data, ends
                // the flow.
                if (data != null && TextUtils.equals("adjust", data.getStringExtra("type"))) {
                    Medication medication = (Medication) data.getSerializableExtra("medicine");
                    ActivityMedicationDetail.startFromFragment(this, account, medication, 104);
                } else {
                    // Reports success to whoever started the host activity and closes it.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            } else if (requestCode == 104) {
                // Returning OK from the detail screen also closes the host activity.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }
        }
    }
}
