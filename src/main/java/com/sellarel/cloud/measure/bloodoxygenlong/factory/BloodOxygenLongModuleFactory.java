/*
 * Chooses which screens and help resources belong to the long-duration blood oxygen device, as a
 * MeasureProxy typed to BloodOxygenLong records. The three key methods return fixed strings: a
 * help page path, a video tip path and a literal Chinese title. The monthly detail page is a
 * BloodOxygenLongMeasureFragment, and the list and table pages are both an OxygenConnectFragment,
 * each given the caller's Bundle as its arguments.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.bloodoxygenlong.BloodOxygenLongMeasureFragment;
import com.sellarel.cloud.measure.bloodoxygenlong.OxygenConnectFragment;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

/**
 * 血氧长血氧仪的界面分配工厂类
 */
public class BloodOxygenLongModuleFactory extends MeasureProxy<BloodOxygenLong> {
    public BloodOxygenLongModuleFactory(MeasureDevice2 measureDevice) {
        super(measureDevice);
    }

    @Override
    protected String getHelpKey() {
        return "/wx-page/help/oxyl/index.html";
    }

    @Override
    protected String getTipKey() {
        return "/knowledge/help/oxyl/video.html";
    }

    @Override
    protected String getNameKey() {
        // A literal display title is returned here rather than a lookup key.
        return "血氧仪使用流程";
    }

    @Override
    public Fragment createFragment(Bundle bundle) {
        return null;
    }

    @Override
    public MeasureBase createStatPage(Bundle args) {
        return null;
    }

    /**
     * 表格界面，此处直接调用createListPage，让图表、表格、列表一样
     */
    @Override
    public MeasureBase createTablePage(Bundle bundle) {
        // Table and list requests therefore get the same fragment type with the same arguments.
        return createListPage(bundle);
    }

    /**
     * 最近一次界面
     */
    @Override
    public MeasureBase createRecentlyDetailPage(Bundle args) {
        return null;
    }

    /**
     * 详情界面
     */
    @Override
    public MeasureBase createMonthlyDetailPage(Bundle bl) {
        // A new fragment is built on each call, and the bundle is stored as fragment arguments, so
        // Android keeps it when it recreates the fragment.
        MeasureBase fragment = new BloodOxygenLongMeasureFragment();
        fragment.setArguments(bl);
        return fragment;
    }

    /**
     * 列表界面
     */
    @Override
    public MeasureBase createListPage(Bundle args) {
        MeasureBase fragment = new OxygenConnectFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
