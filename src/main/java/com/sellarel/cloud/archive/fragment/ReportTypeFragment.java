/*
 * Offers three report kinds and opens the matching screen when a row is tapped.
 */
package com.sellarel.cloud.archive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.archive.CheckListActivity;
import com.sellarel.cloud.archive.CustomCheckActivity;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;

public class ReportTypeFragment extends BaseFragment implements View.OnClickListener {
    public static ReportTypeFragment newInstance() {
        return new ReportTypeFragment();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_record_report, container, false);
        bindListeners(contentView);
        return contentView;
    }

    /**
     * Each row of fragment_record_report uses this fragment as its click listener, and onClick
     * tells the rows apart by view id.
     */
    private void bindListeners(View contentView) {
        contentView.findViewById(R.id.rl_inspection_sheet).setOnClickListener(this);
        contentView.findViewById(R.id.rl_pathology_the_single).setOnClickListener(this);
        contentView.findViewById(R.id.rl_other_single).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The inspection and pathology rows both open CheckListActivity, differing only in the
        // number (1 or 3) and the title passed; the third row opens CustomCheckActivity instead.
        switch (v.getId()) {
            case R.id.rl_inspection_sheet:
                CheckListActivity.start(getContext(), 1, "检验单");
                break;
            case R.id.rl_pathology_the_single:
                CheckListActivity.start(getContext(), 3, "病理单");
                break;
            case R.id.rl_other_single:
                CustomCheckActivity.start(getContext());
                break;
        }
    }

}
