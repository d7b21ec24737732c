package com.sellarel.cloud.measure.urinalysis.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.urinalysis.DeviceStartFragment;
import com.sellarel.cloud.measure.urinalysis.GuideFragment;
import com.sellarel.cloud.measure.urinalysis.UrinalysisConnectFragment;
import com.sellarel.cloud.measure.urinalysis.UrinalysisResultFragment;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

/**
 * @description：检测过程中用到的界面及其实例化构造
 */

public class UrinalysisFragmentProvider extends MeasureProxy<Urinalysis> {

    /**
     * Supplies the fragments shown during a urinalysis measurement: the guide first (table page),
     * the connect page (list page), the test (monthly detail page) and the result (recently
     * detail page); there is no input page. Every page that receives arguments gets the caller's
     * Bundle unchanged.
     */
    public UrinalysisFragmentProvider(MeasureDevice2 measureDevice) {
        super(measureDevice);
    }

    @Override
    public Fragment createFragment(Bundle args) {
        // No generic page is supplied, so callers get null here.
        return null;
    }

    @Override
    public MeasureBase createListPage(Bundle args) {
        UrinalysisConnectFragment connectFragment = new UrinalysisConnectFragment();
        connectFragment.setArguments(args);
        return connectFragment;
    }

    @Override
    public MeasureBase createMonthlyDetailPage(Bundle args) {
        DeviceStartFragment startFragment = new DeviceStartFragment();
        startFragment.setArguments(args);
        return startFragment;
    }

    @Override
    public MeasureBase createRecentlyDetailPage(Bundle args) {
        UrinalysisResultFragment urinResultFragment = new UrinalysisResultFragment();
        urinResultFragment.setArguments(args);
        return urinResultFragment;
    }

    @Override
    public MeasureBase createStatPage(Bundle args) {
        return null;
    }

    @Override
    public MeasureBase createTablePage(Bundle args) {
       // Unlike the other pages, the guide page is built without arguments; args is not passed on.
       return new GuideFragment();
    }

    @Override
    protected String getHelpKey() {
        // Key paths handed to the base class for the help and tip pages.
        return "/help/ua/index.html";
    }

    @Override
    protected String getTipKey() {
        return "/knowledge/help/ua/video.html";
    }

    @Override
    protected String getNameKey() {
        // No name key is given, so the base class receives null.
        return null;
    }

}
