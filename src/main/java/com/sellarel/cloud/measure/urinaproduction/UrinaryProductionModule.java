/*
 * Registers the urine-output measurement module: it supplies the device type, the measurement
 * fragment factory, the cache controller, display resources and the default specification. It also
 * opens the data centre or a single-record detail and builds the single-record and curve share
 * pages. The other share-page factories return null.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionController;
import com.sellarel.cloud.measure.urinaproduction.factory.UrinaryProductionFragmentFactory;
import com.sellarel.cloud.measure.urinaproduction.share.internal.UpCurvePage;
import com.sellarel.cloud.measure.urinaproduction.share.internal.UpSinglePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * The constructor is private; the data fragment obtains an instance through
 * ModuleManager.createModule using this class's canonical name.
 */
public class UrinaryProductionModule extends MeasureModule<UrinaryProductionController> {

    public static final MeasureDevice2 DEVICE = MeasureDevice2.UP;
    public static final String DOWNLOAD_LINK = "www.measure-app.example";

    public static final int ORDER_IN_CATEGORY = 14;
    public static final int CATEGORY = 0;

    private UrinaryProductionModule() {
    }

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        return new UrinaryProductionFragmentFactory(DEVICE);
    }

    @Override
    protected UrinaryProductionController createCacheController() {
        // The controller is linked back to this module before it is returned.
        UrinaryProductionController controller = new UrinaryProductionController();
        controller.setCacheModule(this);
        return controller;
    }

    @Override
    public String makeDataProviderTag() {
        return "up";
    }

    /**
     * Every state maps to the same drawable, and the state-URI variant returns null.
     */
    @Override
    public int getRecordStateResourceId(int state) {
        return R.drawable.jieguo_ic_niaoliang;
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData bmd) {
        return R.drawable.jieguo_ic_niaoliang;
    }

    @Override
    public String getRecordStateResourceUri(int state) {
        return null;
    }

    @Override
    public void onMCloudInfoInited() {
        // setOnlyItemId reuses ORDER_IN_CATEGORY (14) as this module's item id.
        setName(R.string.module_up);
        setIntroduce(R.string.module_up_description);
        setDrawable(R.drawable.home_measure_ic_niaoliang);
        setGenerationDrawable(R.drawable.monitor_ic_nv);

        setPublic(true);
        setAllowGegua(true);

        setCheckedBackground(R.drawable.select_device_up);
        setDisplayDrawable(R.drawable.icon_uv);

        setOnlyItemId(UrinaryProductionModule.ORDER_IN_CATEGORY);

        setDevice(DEVICE);
        
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification object is created once, but its fields are rewritten on every call.
        // Property values are stored as the string "true", not as booleans.
        if (mDefaultSpecification == null)
            mDefaultSpecification = new ModuleSpecification();
        mDefaultSpecification.setOrderInCategory(UrinaryProductionModule.ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(UrinaryProductionModule.CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(UrinaryProductionModule.class.getSimpleName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        mDefaultSpecification.putProperty("default_install", "true");
        mDefaultSpecification.putProperty("default_show_in_homepage", "true");
        mDefaultSpecification.putProperty("is_uninstallable", "true");
        return mDefaultSpecification;
    }

    @Override
    public void toDataCenter(Context activity) {
        // The numeric argument is passed through to MeasureDataActivity unchanged; toSingleDetail
        // does the same with its own value.
        MeasureDataActivity.startForModule(activity, 536870913, this);
    }

    @Override
    public void toSingleDetail(Context context, String measureUID, boolean issharable) {
        MeasureDataActivity.startForRecord(context, 268435457, measureUID, issharable, this);
    }

    @Override
    public Fragment obtainSingleDetail(String measureUid) {
        UrinaryProductionResultFragment f = new UrinaryProductionResultFragment();
        // Arguments are attached only for a non-null uid; a null uid yields a fragment with no
        // arguments.
        if (measureUid != null) {
            Bundle args = new Bundle();
            args.putString("measureUID", measureUid);
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public Fragment obtainDataCenter() {
        UrinaryProductionDataFragment captureChartFragment = new UrinaryProductionDataFragment();
        // Retaining the instance keeps the fragment's pages list and pager adapter across activity
        // re-creation.
        captureChartFragment.setRetainInstance(true);
        return captureChartFragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context mContext) {
        // Only the single-record and data-curve share pages exist; every other page factory here
        // returns null.
        return new UpSinglePage(mContext);
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context mContext) {
        return null;
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context mContext) {
        return null;
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context mContext) {
        return new UpCurvePage(mContext);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context mContext) {
        return null;
    }

    @Override
    public CloudShareDialogPage createListPage(Context mContext) {
        return null;
    }

    @Override
    public CloudShareDialogPage createTablePage(Context mContext) {
        return null;
    }

}
