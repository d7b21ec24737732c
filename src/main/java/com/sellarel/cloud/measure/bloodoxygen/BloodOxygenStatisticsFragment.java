/*
 * Hosts the blood-oxygen statistics pager and handles sharing it. createFragments gives the pager
 * two item pages, one with offset 7 and one with 30. onShareDone stops with an error dialog when
 * there is no network; otherwise it runs the base share, and when month data exists it stores the
 * share and measure type in TemporaryData and starts BloodOxygenStatisticsShare.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.StatisticsPagerFragment;
import com.sellarel.cloud.measure.bloodoxygen.share.external.BloodOxygenStatisticsShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenStatisticsFragment extends StatisticsPagerFragment<BloodOxygenStatisticsItemFragment> implements ShareCallback {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bloodsugar_statistics, container, false);
        return rootView;
    }

    @Override
    public void onShareDone() {
        // Without a connection only the error dialog is shown and the base share does not run.
        if (!NetworkUtils.isConnected(getActivity())) {
            ErrorDialogHelper.showErrorDialog(getActivity(),
                    13,
                    18100,
                    true);
            return;
        }
        super.onShareDone();
        // hasMonthData() is only asked after the base class has handled the share.
        if (!hasMonthData()) {
            return;
        }

        // Both values are stored before the share object is created and run.
        TemporaryData.save("share_type", 4);
        TemporaryData.save("measure_type", MeasureDevice2.OXY.getTypeCode());
        new BloodOxygenStatisticsShare(getActivity()).onShareDone();
    }

    @Override
    protected List<BloodOxygenStatisticsItemFragment> createFragments() {
        List<BloodOxygenStatisticsItemFragment> items = new ArrayList<BloodOxygenStatisticsItemFragment>();
        BloodOxygenStatisticsItemFragment item = new BloodOxygenStatisticsItemFragment();
        Bundle args = new Bundle();
        // Pages follow list order, so the offset-7 page comes first and the offset-30 page second.
        args.putInt("bundle_offset", 7);
        item.setArguments(args);
        items.add(item);
        BloodOxygenStatisticsItemFragment item2 = new BloodOxygenStatisticsItemFragment();
        Bundle args2 = new Bundle();
        args2.putInt("bundle_offset", 30);
        item2.setArguments(args2);
        items.add(item2);
        return items;
    }


}
