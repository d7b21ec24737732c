/*
 * Registers the dynamic blood oxygen and pulse measurement with the framework by setting its
 * display resources and building its default specification once. It maps the abnormal code of a
 * record to icons and to a rule-cache image URL. It also supplies the result and data center
 * fragments, the list share page, the measure proxy, and the data center and detail entry points.
 * Abnormal codes 1, 2 and 3 select the normal, oxygen saturation loss and hypoxemia images, and
 * any other value falls back to a default image.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongMeasureController;
import com.sellarel.cloud.measure.bloodoxygenlong.factory.BloodOxygenLongModuleFactory;
import com.sellarel.cloud.measure.bloodoxygenlong.share.internal.BloodOxygenLongListPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

/**
 * 动态血氧脉率
 *
 */
public class BloodOxygenLongModule extends
        MeasureModule<BloodOxygenLongMeasureController> {

    /**
     * Private, so no other class can create an instance with new.
     */
    private BloodOxygenLongModule() {
    }

    @Override
    @Deprecated
    protected BloodOxygenLongMeasureController createCacheController() {
        // Builds the deprecated cache controller and links it back to this module through
        // setCacheModule.
        BloodOxygenLongMeasureController controller = new BloodOxygenLongMeasureController();
        controller.setCacheModule(this);
        return controller;
    }

    public static final int FLAG_POSITION_ALERT = 0;

    /**
     * 数据中心导航tab顺序
     */
    public static final int ORDER_IN_CATEGORY = 2;

    /**
     * 所属分类
     */
    public static final int CATEGORY = 0;

    /**
     * 智能设备官方下载链接
     */
    public static final String DOWNLOAD_LINK = "www.vendor.example";

    /**
     * 智能设备对应关系
     */
    public static final MeasureDevice2 DEVICE = MeasureDevice2.OXYL;

    @Override
    public void onMCloudInfoInited() {
        // ORDER_IN_CATEGORY is reused below as the only item id. The device set here is the same
        // value as DEVICE.
        setName(R.string.module_oxyl_dynamic);
        setIntroduce(R.string.module_bloodoxygen_long_description);
        setDrawable(R.drawable.home_measure_ic_bloodoxygendynamics);
        setGenerationDrawable(R.drawable.monitor_ic_dynamic_oxygen);
        setPublic(true);
        setAllowGegua(false);
        setCheckedBackground(R.drawable.selector_device_dynamic_oxygen);
        setDisplayDrawable(R.drawable.icon_dynamicoxygen);
        setOnlyItemId(ORDER_IN_CATEGORY);
        setDevice(MeasureDevice2.OXYL);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Built on the first call and kept in mDefaultSpecification, so every later call returns
        // that same instance unchanged.
        if (mDefaultSpecification == null) {
            // 基本属性
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
            mDefaultSpecification.setModuleId(DEVICE.getIdName());
            mDefaultSpecification.setCategory(CATEGORY);
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(BloodOxygenLongModule.class.getSimpleName());
            // 扩展属性
            mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
            // The module starts hidden at version "1"; the three properties below are stored as
            // the string "true".
            mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
            mDefaultSpecification.setVersion("1");
            // 是否为默认安装应有
            mDefaultSpecification.putProperty("default_install", "true");
            // 是否为默认显示在首页
            mDefaultSpecification.putProperty("default_show_in_homepage", "true");
            // 是否可以卸载
            mDefaultSpecification.putProperty("is_uninstallable", "true");

        }
        return mDefaultSpecification;
    }

    /**
     * Maps an abnormal code to a share image, so 3 gives the hypoxemia drawable. A null code or
     * any code outside 1 to 3 keeps blood_oxygen_default.
     */
    public static int resourcesMatch2Share(Integer abnormal) {
        int drawable = R.drawable.blood_oxygen_default;
        if (abnormal != null) {
            switch (abnormal) {
                case 1:
                    drawable = R.drawable.blood_oxygen_normal;
                    break;

                case 2:
                    drawable = R.drawable.blood_oxygen_lossofoxygensaturation;
                    break;

                case 3:
                    drawable = R.drawable.blood_oxygen_hypoxemia;
                    break;

                default:
                    break;
            }

        }
        return drawable;
    }

    @Override
    public int getRecordStateResourceId(int abnormal) {
        int drawable;

        // Uses the same codes as resourcesMatch2Share but picks group chat result icons. Any other
        // code, including -1, falls to the generic icon.
        switch (abnormal) {
            case 1:
                drawable = R.drawable.group_chat_testresult_normal;
                break;
            case 2:
                drawable = R.drawable.group_chat_testresult_lossofoxygensaturation;
                break;
            case 3:
                drawable = R.drawable.group_chat_testresult_hypoxemia;
                break;
            default:
                drawable = R.drawable.group_chat_testresult;
                break;
        }

        return drawable;
    }

    @Override
    public void toDataCenter(Context context) {
        MeasureDataActivity.startForModule(context, 536870913, this);
    }

    @Override
    public void toSingleDetail(Context context, String measureUID, boolean isRandom) {
        MeasureDataActivity
                .startForRecord(context, 268435457, measureUID, this);
    }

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
    public Fragment obtainSingleDetail(String measureUID) {
        // A null measureUID leaves the fragment without arguments. Otherwise the ID is stored
        // under the key "measureUID".
        BloodOxygenLongResultFragment fragment = new BloodOxygenLongResultFragment();

        if (measureUID != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", measureUID);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        OxygenDataFragment dataFragment = new OxygenDataFragment();
        // Retaining the instance keeps this fragment object when its activity is re-created.
        dataFragment.setRetainInstance(true);
        return dataFragment;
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
        // The list page is the only share page this module builds; the other create methods return
        // null.
        return new BloodOxygenLongListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        // device is the inherited device field and is handed to the fragment factory.
        return new BloodOxygenLongModuleFactory(device);
    }

    @Override
    public String makeDataProviderTag() {
        // The same "oxyl" key is used for the rule-cache lookup in getRecordStateResourceUri.
        return "oxyl";
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData baseMeasureData) {
        // Missing data or a null abnormal value is passed on as -1, which selects the generic
        // icon.
        if (baseMeasureData != null && baseMeasureData.getAbnormal() != null)
            return this.getRecordStateResourceId(baseMeasureData.getAbnormal().intValue());
        return this.getRecordStateResourceId(-1);
    }

    @Override
    public String getRecordStateResourceUri(int abnormal) {
        // The rule model is cast to NewRuleCache, and the image URL is looked up by the "oxyl" tag
        // and the abnormal code.
        NewRuleCache cache = (NewRuleCache) RuleStoreController.getInstance().getModel();
        return cache.findImageUrl("oxyl", Integer.valueOf(abnormal));
    }
}
