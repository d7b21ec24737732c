package com.sellarel.cloud.measure.hemodialysis.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.hemodialysis.HemodialysisInputFragment;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;

/**
 * Only the table (first) and monthly detail pages are built, both the input page. The first page,
 * which the measure screen shows on opening, has the Prescription and History buttons; the bare
 * one (is_init) is the measure page. Every other page factory and the name, help and tip keys
 * return null.
 */
public class HemodialysisModuleHelper extends MeasureProxy<Hemodialysis> {


    public HemodialysisModuleHelper(MeasureDevice2 device) {
        super(device);
    }

    @Override
    protected String getNameKey() {
        return null;
    }

    @Override
    protected String getHelpKey() {
        return null;
    }

    @Override
    protected String getTipKey() {
        return null;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle extra) {
        // is_init is added only when no bundle is passed. A supplied bundle is handed on
        // unchanged.
        if (extra == null) {
            extra = new Bundle();
            extra.putBoolean("is_init", true);
        }

        HemodialysisInputFragment input =
                HemodialysisInputFragment.newInstance(extra);
        return input;
    }

    @Override
    public MeasureBase createListPage(Bundle extra) {
        return null;
    }

    @Override
    public MeasureBase createTablePage(Bundle extra) {

        // Same input fragment as the init page, except that is_init defaults to false when no
        // bundle is given.
        if (extra == null) {
            extra = new Bundle();
            extra.putBoolean("is_init", false);
        }

        HemodialysisInputFragment input =
                HemodialysisInputFragment.newInstance(extra);
        return input;
    }

    @Override
    public MeasureBase createStatPage(Bundle extra) {
        return null;
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle extra) {
        return null;
    }

    @Override
    public Fragment createFragment(Bundle extra) {
        return null;
    }
}
