/*
 * Shows the account's medicines in one RecyclerView and switches between a current list and a
 * history list with a RadioGroup. Both lists are fetched through MedicationService with the
 * account's access token. The two calls differ only in the third argument, null for current and
 * "Y" for history, and each successful answer replaces the items of the one shared adapter.
 * isCurrentList tracks the selected tab and is saved in onSaveState, so that restoreTab can
 * reselect the tab after recreation. The account comes from the fragment's arguments, which must
 * hold it under the account key before the first launch.
 */
package com.sellarel.medication;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.Medication;
import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.adapter.MedicationCurHistoryAdapter;
import com.sellarel.medication.service.MedicationService;
import com.sellarel.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;

/**
 * Description: 药品档案Fragment，通过 RadioGroup 在当前用药与用药历史两个列表之间切换
 */
public class MedicationArchiveFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    public static final String TAG = MedicationArchiveFragment.class.getSimpleName();
    private View rootView;
    private RadioGroup tabGroup;
    private RecyclerView recyclerView;

    /**
     * True selects the current list, and that tab is also what restoreTab picks when there is no
     * saved state.
     */
    private boolean isCurrentList = true;

    private Account account;

    private MedicationCurHistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view re-creation, so the layout is inflated once and the divider
        // decoration is added only on that first pass, which avoids doubled dividers.
        boolean firstInflate = rootView == null;
        if (firstInflate) {
            rootView = inflater.inflate(R.layout.archive_medicine_history_fragment, container, false);
        }

        tabGroup = (RadioGroup) rootView.findViewById(R.id.rg_amhf_archive_header);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_amhf_medicine_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (firstInflate) {
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        }
        recyclerView.setHasFixedSize(true);

        // A reused rootView may still sit in the old container; it is detached because Android
        // will not add a view that already has a parent.
        ViewGroup v = (ViewGroup) rootView.getParent();
        if (v != null) {
            v.removeView(rootView);
        }

        return rootView;
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();

        // Order matters: the adapter exists before restoreTab starts a load that delivers into it,
        // and the tab listener is bound afterwards, so on a first launch restoreTab's check call
        // does not reach onCheckedChanged and start a second load.
        setupAdapter();
        restoreTab(null);

        bindListeners();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setupAdapter();
        restoreTab(savedInstanceState);

        bindListeners();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Only the selected tab is saved; the lists themselves are loaded again on restore.
        outState.putBoolean("is_current_list", isCurrentList);
        super.onSaveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    private void setupAdapter() {
        // The adapter survives view re-creation and is reattached to the newly found RecyclerView.
        if (adapter == null) {
            adapter = new MedicationCurHistoryAdapter(getActivity());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 根据保存的状态选中标签，并载入对应列表。
     */
    private void restoreTab(Bundle bundle) {
        // The account is read again on each launch or restore; both loaders take its access token.
        account = (Account) getArguments().getSerializable("Account:current_account");
        // A null bundle or a saved true loads the current list. Any other saved bundle opens the
        // history tab, including one without the key, because getBoolean then returns false.
        if (bundle == null || bundle.getBoolean("is_current_list")) {
            isCurrentList = true;
            tabGroup.check(R.id.rb_amhf_archive_cur_medicines);
            loadCurrentMedicines();
        } else {
            isCurrentList = false;
            tabGroup.check(R.id.rb_amhf_archive_history);
            loadHistory();
        }
    }

    private void bindListeners() {
        tabGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the selection is cleared, leaves isCurrentList and the
        // list unchanged.
        if (checkedId == R.id.rb_amhf_archive_cur_medicines) {
            // 展示当前的用药
            isCurrentList = true;
            loadCurrentMedicines();
        } else if (checkedId == R.id.rb_amhf_archive_history) {
            // 展示用药历史
            isCurrentList = false;
            loadHistory();
        }
    }

    private void loadCurrentMedicines() {

        MedicationService.getInstance().loadMedicineList(getActivity(), account.getAccessToken(), null, new OnCompleteListener() {
            @Override
            public void onComplete(int resultCode, Object result) {
                switch (resultCode) {
                    // Only result code 0 updates the list; any other code leaves the rows shown
                    // before untouched.
                    case 0:
                        ArrayList<MedicineItem> items = (ArrayList<MedicineItem>) result;
                        ArrayList<Medication> data = Medication.convertMedicationHistory(items);
                        ArrayList<Object> temp = new ArrayList<>();
                        // If the conversion gives null, an empty list is still passed, so the
                        // adapter is cleared rather than left stale.
                        if (data != null) {
                            temp.addAll(data);
                        }
                        adapter.setItems(temp);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private void loadHistory() {
        MedicationService.getInstance().loadMedicineList(getActivity(), account.getAccessToken(), "Y", new OnCompleteListener() {
            @Override
            public void onComplete(int resultCode, Object result) {
                switch (resultCode) {
                    case 0:
                        // A history answer is one list of records per medicine: a row for each
                        // medicine's latest record, the whole list as its sub-history.
                        ArrayList<ArrayList<Medication>> groups = (ArrayList<ArrayList<Medication>>) result;

                        ArrayList<Object> data = new ArrayList<>();
                        // Example: groups [[a1, a2], [b1]] give rows a1 and b1, and the adapter
                        // also keeps both full groups for their sub-history; an empty group adds
                        // no row, so get(0) is never called on an empty list.
                        for (ArrayList<Medication> group : groups) {
                            if (!group.isEmpty()) {
                                data.add(group.get(0));
                            }
                        }
                        adapter.setItemsWithSubHistory(data, groups);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
