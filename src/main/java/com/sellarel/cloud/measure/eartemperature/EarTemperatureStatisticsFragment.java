/*
 * Statistics tab for ear temperature that holds two item pages built by createFragments, one for a
 * 7-day range and one for a 30-day range. Sharing first runs the base class handling and then
 * starts an external statistics share, but only when hasMonthData() reports data.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.StatisticsPagerFragment;
import com.sellarel.cloud.measure.eartemperature.share.external.EarTemperatureStatisticsShare;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Statistics tab holding the two item pages built by createFragments.
 */
public class EarTemperatureStatisticsFragment extends StatisticsPagerFragment<EarTemperatureStatisticsItemFragment> {

    private View statisticsView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        statisticsView = inflater.inflate(R.layout.fragment_bloodsugar_statistics, container, false);
        return statisticsView;
    }

    @Override
    public void onShareDone() {
        // The base-class share handling runs first, before the month-data check below.
        super.onShareDone();
        // Sharing happens only when hasMonthData() returns true. The share type and measure
        // type are stored before the share starts.
        if (hasMonthData()) {
            TemporaryData.save("share_type", 4);
            TemporaryData.save("measure_type", MeasureDevice2.ET.getTypeCode());
            // The share reads the values just stored in TemporaryData, so they must be saved
            // before it is created.
            new EarTemperatureStatisticsShare(getActivity()).onShareDone();
        }
    }

    @Override
    protected List<EarTemperatureStatisticsItemFragment> createFragments() {
        List<EarTemperatureStatisticsItemFragment> fragmentList = new ArrayList<EarTemperatureStatisticsItemFragment>();
        EarTemperatureStatisticsItemFragment fragment1 = new EarTemperatureStatisticsItemFragment();
        Bundle menu1 = new Bundle();
        menu1.putInt("bundle_offset", 7);
        fragment1.setArguments(menu1);
        fragmentList.add(fragment1);

        EarTemperatureStatisticsItemFragment fragment2 = new EarTemperatureStatisticsItemFragment();
        Bundle menu2 = new Bundle();
        menu2.putInt("bundle_offset", 30);
        fragment2.setArguments(menu2);
        fragmentList.add(fragment2);

        return fragmentList;
    }

}
