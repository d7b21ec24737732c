/*
 * Shows blood sugar statistics as a two-page pager, a 7-day page and a 30-day page, each a
 * BloodSugarStatisticsItem given its window through the "bundle_offset" argument. Sharing needs a
 * network connection, runs the base share step, and starts BloodSugarStatisticsShare only when
 * hasMonthData is true, after saving share type 4 and the blood sugar type code in TemporaryData.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.StatisticsPagerFragment;
import com.sellarel.cloud.measure.bloodsugar.share.external.BloodSugarStatisticsShare;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class BloodSugarStatisticsFragment extends StatisticsPagerFragment<BloodSugarStatisticsItem> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bloodsugar_statistics, container, false);
        return view;
    }

    @Override
    public void onShareDone() {

        if(!NetworkUtils.isConnected(getActivity()))
            ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
        else{
            // The base share step runs before the month-data check, whether or not sharing
            // continues.
            super.onShareDone();
            if(hasMonthData()){
                TemporaryData.save("share_type", 4);
                TemporaryData.save("measure_type", MeasureDevice2.BS.getTypeCode());
                new BloodSugarStatisticsShare(getActivity()).onShareDone();
            }
        }
    }

    @Override
    protected List<BloodSugarStatisticsItem> createFragments() {
        List<BloodSugarStatisticsItem> items = new ArrayList<BloodSugarStatisticsItem>();

        // Pages follow list order: the 7-day window first, then the 30-day window.
        BloodSugarStatisticsItem week = new BloodSugarStatisticsItem();
        Bundle weekBundle = new Bundle();
        weekBundle.putInt("bundle_offset", 7);
        week.setArguments(weekBundle);
        items.add(week);

        BloodSugarStatisticsItem month = new BloodSugarStatisticsItem();
        Bundle monthBundle = new Bundle();
        monthBundle.putInt("bundle_offset", 30);
        month.setArguments(monthBundle);
        items.add(month);

        return items;
    }
}
