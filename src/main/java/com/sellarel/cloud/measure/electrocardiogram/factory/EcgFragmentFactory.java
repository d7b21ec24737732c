/*
 * Builds the ECG module's pages for the measure framework, each a new fragment given the caller's
 * arguments: ElectrocardiogramConnectFragment for list and table, EcgMeasureFragment for monthly
 * detail and EcgResultFragment for recent detail. The stat page, generic fragment and name key
 * return null. It also passes user data and measuring setup to EcgController and supplies the help
 * and tip paths.
 */
package com.sellarel.cloud.measure.electrocardiogram.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.measure.electrocardiogram.ElectrocardiogramConnectFragment;
import com.sellarel.cloud.measure.electrocardiogram.EcgMeasureFragment;
import com.sellarel.cloud.measure.electrocardiogram.EcgResultFragment;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgPacketBuilder;
import com.sellarel.mcloud.data.bean.dbtable.ElectroCardioGram;

/**
 * 心电测量业务构建工厂
 */
public class EcgFragmentFactory extends MeasureProxy<ElectroCardioGram> {

    /**
     * 构造EcgFragmentFactory
     *
     * @param device
     */
    public EcgFragmentFactory(MeasureDevice2 device) {
        // The device goes to MeasureProxy unchanged.
        super(device);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureBase createListPage(final Bundle args) {
        ElectrocardiogramConnectFragment f = new ElectrocardiogramConnectFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureBase createMonthlyDetailPage(final Bundle args) {
        EcgMeasureFragment f = new EcgMeasureFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureBase createRecentlyDetailPage(final Bundle args) {
        EcgResultFragment f = new EcgResultFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureBase createStatPage(Bundle args) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MeasureBase createTablePage(final Bundle args) {
        // The table page matches the list page: a new ElectrocardiogramConnectFragment on each
        // call.
        return createListPage(args);
    }

    /**
     * Hands the wearer's data (name, age, height, weight in the builder's header) to the recorder.
     */
    public void setUserInfo(EcgPacketBuilder userInfo) {
        // Handed to the shared controller instance rather than kept in this factory.
        EcgController.getInstance().setDataBundle(userInfo);
    }

    /**
     * Readies the measuring that the page from is about to start: the ECG screen measures with the
     * recorder from then on.
     */
    public void prepareMeasure(Fragment from) {
        // Sets the measure type value to "measure" through putValue and turns on time sync at the
        // controller class, both before measuring begins.
        putValue("key_measuretype", "measure");
        EcgController.setTimeSyncEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHelpKey() {
        // Path of the ECG help page.
        return "/help/ecg/index.html";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getTipKey() {
        // Path of the ECG tip video page.
        return "/knowledge/help/ecg/video.html";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment createFragment(Bundle args) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getNameKey() {
        return null;
    }

}
