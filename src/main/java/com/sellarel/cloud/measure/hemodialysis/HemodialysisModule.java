/*
 * Defines the hemodialysis module: it supplies its device, default specification and info, creates
 * its cache controller and measure proxy, and routes data center and single-detail navigation to
 * MeasureDataActivity and this package's fragments. Record states map to no resource, and every
 * share page factory returns null.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisCacheController;
import com.sellarel.cloud.measure.hemodialysis.module.HemodialysisModuleHelper;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * <b>用途</b>：血透模块（手动录入的透析记录，没有测量设备）。数据中心为记录表格与趋势，详情为单条透析记录。
 */
public class HemodialysisModule extends MeasureModule<HemodialysisCacheController> {

    /**
     * Written into the default specification as its category.
     */
    public static final int CATEGORY = 0;
    /**
     * Written into the default specification as its order within the category.
     */
    public static final int ORDER_IN_CATEGORY = Integer.MAX_VALUE;
    /**
     * Supplies the data provider tag, the module id and the device set in onMCloudInfoInited.
     */
    public static final MeasureDevice2 DEVICE = MeasureDevice2.HD;

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        // The proxy is built around the same DEVICE.
        return new HemodialysisModuleHelper(DEVICE);
    }

    @Override
    protected HemodialysisCacheController createCacheController() {
        HemodialysisCacheController cacheController = new HemodialysisCacheController();
        // Links the controller back to this module before handing it out.
        cacheController.setCacheModule(this);
        return cacheController;
    }

    @Override
    public String makeDataProviderTag() {
        // The provider tag is the device type code itself.
        return DEVICE.getTypeCode();
    }

    @Override
    public int getRecordStateResourceId(int state) {
        // No state resource exists for any state: both overloads return 0, and the URI variant
        // returns null.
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
        setName(R.string.hd_module);
        setIntroduce(R.string.hd_module_des);
        setPublic(true);
        setAllowGegua(false);
        // The only item id is Integer.MAX_VALUE.
        setOnlyItemId(Integer.MAX_VALUE);
        setDevice(DEVICE);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Reuses any existing specification and overwrites its fields, so repeated calls return
        // the same object.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setClassName(HemodialysisModule.class.getSimpleName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        // Property values are stored as the string "true", not as booleans.
        mDefaultSpecification.putProperty("default_install", "true");
        mDefaultSpecification.putProperty("default_show_in_homepage", "true");
        mDefaultSpecification.putProperty("is_uninstallable", "true");
        return mDefaultSpecification;
    }

    @Override
    public void toDataCenter(Context context) {
        // Opens the data center with no bundle.
        MeasureDataActivity.startForModule(context, MeasureDataActivity.TYPE_DATA_CENTER, this);
    }

    /**
     * 打开数据中心，bundle为数据中心页面的参数（如"hide_add_btn"：不显示录入按钮）。
     */
    public void toDataCenter(Context context, Bundle bundle) {
        MeasureDataActivity.startForModule(context, MeasureDataActivity.TYPE_DATA_CENTER, this, bundle);
    }

    @Override
    public void toSingleDetail(Context context, String measureUID, boolean viewingOthers) {
        MeasureDataActivity.startForRecord(context, MeasureDataActivity.TYPE_SINGLE_DETAIL, measureUID, viewingOthers, this);
    }

    @Override
    public Fragment obtainSingleDetail(String measureUID) {
        Fragment fragment = HemodialysisResultFragment.newInstance();
        // With a null measureUID, the fragment gets no arguments at all.
        if (measureUID != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", measureUID);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        // Delegates with a null bundle.
        return obtainDataCenter(null);
    }

    public Fragment obtainDataCenter(Bundle bundle) {
        HemodialysisDataCenterFragment fragment = HemodialysisDataCenterFragment.newInstance(bundle);
        // A retained instance survives configuration changes of its host activity instead of being
        // recreated.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        // No share page is provided for any of the share types.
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
