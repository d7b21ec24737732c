/*
 * Supplies the blood sugar pages that a MeasureProxy asks for, each created fresh with the given
 * bundle set as its arguments. The recent detail slot gets the result fragment, the monthly detail
 * slot the measure fragment and the stat slot the input fragment. The help, tip and name keys are
 * fixed strings: two relative paths and one display name.
 */
package com.sellarel.cloud.measure.bloodsugar.b;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.assignment.BloodSugarTaskFragment;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarConnectFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarInputFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarMeasureFragment;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarResultFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * 血糖测量流程页
 */
public class BloodSugarProxy extends MeasureProxy<BloodSugar> {

    /**
     * The device is passed straight to MeasureProxy; this class keeps no state of its own.
     */
    public BloodSugarProxy(MeasureDevice2 device) {
        super(device);

    }

    @Override
    public MeasureBase createListPage(Bundle bundle) {
        // The list page slot is filled by the connect fragment.
        BloodSugarConnectFragment fragment = new BloodSugarConnectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle bundle) {
        BloodSugarResultFragment fragment = new BloodSugarResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle bundle) {
        BloodSugarMeasureFragment fragment = new BloodSugarMeasureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createStatPage(Bundle bundle) {
        BloodSugarInputFragment fragment = new BloodSugarInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public MeasureBase createTablePage(Bundle bundle) {
        // The table page reuses the list page, so both slots get a new connect fragment.
        return createListPage(bundle);
    }

    @Override
    protected String getHelpKey() {
        return "/wx-page/help/bs/index.html";
    }

    @Override
    protected String getTipKey() {
        return "/knowledge/help/bs/video.html";
    }

    @Override
    protected String getNameKey() {
        return "血糖仪使用流程";
    }


    @Override
    public Fragment createFragment(Bundle bundle) {
        // The task page, not one of the measuring steps.
        BloodSugarTaskFragment fragment=new BloodSugarTaskFragment();
        // As with the measuring pages, the bundle is attached as arguments before the fragment is
        // returned.
        fragment.setArguments(bundle);
        return fragment;
    }
}
