/*
 * Declares the module for device MeasureDevice2.DF. It builds that device's measure proxy and
 * history cache controller, fills in the module's display info and default specification, and
 * opens or supplies the data-center and single-record screens. Navigation goes through
 * MeasureDataActivity, while obtainDataCenter and obtainSingleDetail return
 * ExtranealDataCenterFragment and ResultDetailsFragment. Every share-page factory returns null,
 * and the record-state lookups return 0 or null.
 */
package com.sellarel.cloud.measure.extraneal;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealHistoryController;
import com.sellarel.cloud.measure.extraneal.controller2.ExtranealController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * <b>用途</b>：腹透仪device
 */
public class ExtranealModule extends MeasureModule<ExtranealHistoryController> {


    /**
     * These four constants feed onMCloudDefSpecificationInited, and DEVICE also selects the proxy
     * in setupMeasureFragmentProxy.
     */
    public static final int CATEGORY = 0;// 该Moudule的类别。
    public static final int ORDER_IN_CATEGORY = Integer.MAX_VALUE;// 该类别中的排序
    public static final String DOWNLOAD_LINK = "www.vendor.example"; // 该条目的下载地址
    public static final MeasureDevice2 DEVICE = MeasureDevice2.DF;

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        return new ExtranealController(DEVICE);
    }

    @Override
    protected ExtranealHistoryController createCacheController() {
        // The controller is linked back to this module before it is returned, so callers receive
        // it already tied to its module.
        ExtranealHistoryController cacheController = new ExtranealHistoryController();
        cacheController.setCacheModule(this);
        return cacheController;
    }

    @Override
    public String makeDataProviderTag() {
        return "df";
    }

    @Override
    public int getRecordStateResourceId(int state) {
        return 0;
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData instance) {
        return 0;
    }

    @Override
    public String getRecordStateResourceUri(int state) {
        return null;
    }

    @Override
    public void onMCloudInfoInited() {
        setName(R.string.pd_module);
        setIntroduce(R.string.pd_module_des);

        setDrawable(R.drawable.file_ic_yinliuye);
        setPublic(true);
        setAllowGegua(false);
        setCheckedBackground(R.drawable.file_ic_yinliuye);
        setDisplayDrawable(R.drawable.data_ic_futou);
        setOnlyItemId(Integer.MAX_VALUE);
        setDevice(MeasureDevice2.DF);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification is created only on the first call. Every later call sets each field
        // and property again, so repeated calls return the same object with identical values. The
        // three properties are stored as the string "true", not as booleans.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }

        mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(ExtranealModule.class.getSimpleName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        mDefaultSpecification.putProperty("default_install", "true");
        mDefaultSpecification.putProperty("default_show_in_homepage", "true");
        mDefaultSpecification.putProperty("is_uninstallable", "true");
        return mDefaultSpecification;
    }

    @Override
    public void toDataCenter(Context context) {
        MeasureDataActivity.startForModule(context, 536870913, this);
    }

    /**
     * Same int argument as the no-bundle version, with an extra bundle passed on to
     * MeasureDataActivity.
     */
    public void toDataCenter(Context context, Bundle bundle) {
        MeasureDataActivity.startForModule(context, 536870913, this, bundle);
    }

    @Override
    public void toSingleDetail(Context context, String measureUID, boolean datePicker) {
        // Record screens use a different int argument from the data-center calls above, together
        // with the record's UID and the datePicker flag.
        MeasureDataActivity.startForRecord(context, 268435457, measureUID, datePicker, this);
    }

    @Override
    public Fragment obtainSingleDetail(String measureUID) {
        Fragment fragment = ResultDetailsFragment.newInstance();
        // A null measureUID gives a detail fragment with no arguments at all, not one with a null
        // "measureUID" entry.
        if (measureUID != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", measureUID);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        ExtranealDataCenterFragment fragment = ExtranealDataCenterFragment.newInstance(null);
        // Retaining keeps the same fragment object across configuration changes, so its tab list
        // persists; null arguments give it the entry-icon action bar.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public Fragment obtainDataCenter(Bundle bundle) {
        // The bundle becomes the fragment's arguments, where a "no_neasure" key replaces the entry
        // icon with the text button that opens the recipe screen.
        ExtranealDataCenterFragment fragment = ExtranealDataCenterFragment.newInstance(bundle);
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * Each share-page factory in this class returns null for any context.
     */
    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }
}
