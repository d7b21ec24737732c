/*
 * Supplies the fetal-movement module's pages and help paths to the MeasureProxy framework for a
 * given MeasureDevice2. The fragment, monthly-detail and recent-detail factories each build a new
 * page and attach the given Bundle as arguments. The table page comes from
 * PregnancyDownloadPage.newInstance, and the list page is a monthly-detail page built with a null
 * Bundle. createStatPage returns null.
 */
package com.sellarel.cloud.measure.fetalmovement.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.assignment.FetalMovementFragment;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.fetalheart.PregnancyDownloadPage;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementMeasureFragment;
import com.sellarel.cloud.measure.fetalmovement.FetalMovementResultFragment2;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class FetalMovementModule2 extends MeasureProxy<BloodOxygen> {

    public FetalMovementModule2(MeasureDevice2 device) {
        super(device);
    }

    /**
     * The three keys are fixed: the name is a title for the device's usage flow, and the tip and
     * help keys are site-relative HTML paths.
     */
    @Override
    protected String getNameKey() {
        return "胎动仪使用流程";
    }

    @Override
    protected String getTipKey() {
        return "/help/fm/index.html";
    }

    @Override
    protected String getHelpKey() {
        return "/knowledge/help/fm/video.html";
    }

    @Override
    public Fragment createFragment(Bundle mArgument) {
        FetalMovementFragment fragment = new FetalMovementFragment();
        fragment.setArguments(mArgument);
        return fragment;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle argument) {
        FetalMovementMeasureFragment page = new FetalMovementMeasureFragment();
        page.setArguments(argument);
        return page;
    }

    @Override
    public MeasureBase createTablePage(Bundle argument) {
        return PregnancyDownloadPage.newInstance(argument);
    }

    @Override
    public MeasureBase createListPage(Bundle argument) {
        return createMonthlyDetailPage(null);
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle argument) {
        FetalMovementResultFragment2 f = new FetalMovementResultFragment2();
        f.setArguments(argument);
        return f;
    }

    @Override
    public MeasureBase createStatPage(Bundle argument) {
        return null;
    }

}
