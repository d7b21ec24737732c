/*
 * Offers two entries for one account: current medicines and medication history. onAttach reads the
 * Account from the fragment arguments, the root view is inflated once and then reused, and click
 * listeners go on the two rows once the activity exists. A click on either row starts
 * ActivityMedicationArchive with the same account. Only the int code differs: 2000 for the current
 * row and 2001 for the history row.
 */
package com.sellarel.medication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.fragment.BaseFragment;

public class ArchiveMedicationFragment extends BaseFragment implements View.OnClickListener {

    public final static String TAG = ArchiveMedicationFragment.class.getSimpleName();

    private View rootView;
    private RelativeLayout currentLayout;
    private RelativeLayout historyLayout;

    private Account account;

    public static ArchiveMedicationFragment newInstance(Account account) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", account);
        ArchiveMedicationFragment fragment = new ArchiveMedicationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // This requires the arguments set by newInstance, since getArguments() returns null for a
        // fragment built any other way.
        account = (Account) getArguments().getSerializable("Account:current_account");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.archive_medication_history_fragment, container, false);
        }

        currentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_amhf_cur);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_amhf_his);

        // After the view is recreated, the cached rootView may still be attached to its previous
        // parent. It is detached here so it can be returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_amhf_cur) {
            openCurrentMedication();
        } else if (v.getId() == R.id.rl_amhf_his) {
            openMedicationHistory();
        }
    }

    private void openCurrentMedication() {
        ActivityMedicationArchive.start(getActivity(), 2000, account);
    }

    private void openMedicationHistory() {
        ActivityMedicationArchive.start(getActivity(), 2001, account);
    }

}
