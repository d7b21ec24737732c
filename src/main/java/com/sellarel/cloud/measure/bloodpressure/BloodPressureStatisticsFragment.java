/*
 * Pages through blood pressure statistics for a week and a month and shares them. createFragments
 * gives the pager two item fragments with offsets of 7 and 30. onShareDone checks the network
 * first, then runs the base share step and starts the external share only when month data exists.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.StatisticsPagerFragment;
import com.sellarel.cloud.measure.bloodpressure.share.external.BloodPressureStatisticsShare;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureStatisticsFragment extends StatisticsPagerFragment<BloodPressureStatisticsItemFragment> {

    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_bloodsugar_statistics, container, false);
        return contentView;
    }

    @Override
    public void onShareDone() {
        if (!NetworkUtils.isConnected(getActivity())) {
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
            return;
        }
        super.onShareDone();

        // TemporaryData must hold "share_type" 4 and the blood pressure type code before the share
        // object is created and run.
        if (hasMonthData()) {
            TemporaryData.save("share_type", 4);
            TemporaryData.save("measure_type", MeasureDevice2.BP.getTypeCode());
            BloodPressureStatisticsShare share = new BloodPressureStatisticsShare(getActivity());
            share.onShareDone();
        }
    }

    @Override
    protected List<BloodPressureStatisticsItemFragment> createFragments() {
        List<BloodPressureStatisticsItemFragment> fragments = new ArrayList<>();
        BloodPressureStatisticsItemFragment week = new BloodPressureStatisticsItemFragment();
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("bundle_offset", 7);
        week.setArguments(weekBundle);

        BloodPressureStatisticsItemFragment month = new BloodPressureStatisticsItemFragment();
        Bundle monthBundle = new Bundle();
        monthBundle.putInt("bundle_offset", 30);
        month.setArguments(monthBundle);

        fragments.add(week);
        fragments.add(month);
        return fragments;
    }


}
