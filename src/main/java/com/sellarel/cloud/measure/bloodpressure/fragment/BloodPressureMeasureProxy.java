/*
 * Supplies the blood pressure screens for the generic MeasureProxy. Each create method builds a
 * new fragment and attaches the caller's bundle as its arguments, so every call returns a separate
 * instance. The table page is the same measure fragment as the list page. The help, tip and name
 * keys give the base class two relative page paths and a display title for this device.
 */
package com.sellarel.cloud.measure.bloodpressure.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.assignment.BloodPressureTaskFragment;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureHistoryFragment2;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureMeasureFragment;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureRecordFragment;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureResultFragment2;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureMeasureProxy extends MeasureProxy<BloodPressure> {

    public BloodPressureMeasureProxy(MeasureDevice2 measureDevice) {
        super(measureDevice);
    }

    @Override
    public MeasureBase createListPage(Bundle bundle) {
        // The list page is the measure fragment itself, not a history list.
        BloodPressureMeasureFragment fragment = new BloodPressureMeasureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle bundle) {
        BloodPressureHistoryFragment2 fragment = new BloodPressureHistoryFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle bundle) {
        BloodPressureResultFragment2 bloodPressureFragment = new BloodPressureResultFragment2();
        bloodPressureFragment.setArguments(bundle);
        return bloodPressureFragment;
    }

    @Override
    public MeasureBase createStatPage(Bundle bundle) {
        BloodPressureRecordFragment fragment = new BloodPressureRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        // Unlike the other factories, this one is declared to return a plain Fragment rather than
        // a MeasureBase.
        Fragment fragment = new BloodPressureTaskFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createTablePage(Bundle bundle) {
        // Delegates so both pages share one setup path; a change to createListPage changes the
        // table page too.
        return createListPage(bundle);
    }

    @Override
    protected String getHelpKey() {
        // A relative path, not a full URL; the base class decides how it is combined with a host.
        return "/wx-page/help/bp/index.html";
    }

    @Override
    protected String getTipKey() {
        return "/knowledge/help/bp/video.html";
    }

    @Override
    protected String getNameKey() {
        return "血压计使用流程";
    }

}
