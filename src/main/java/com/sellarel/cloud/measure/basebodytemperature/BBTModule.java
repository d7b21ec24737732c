/*
 * Describes the temperature measurement module to the module framework. It supplies display
 * strings and icons, and a default specification marked HIDDEN whose install and home-page
 * properties are "true". It also supplies the record controller and the fragment factory the
 * module uses. A record's abnormal level maps either to a drawable for levels 1 to 4 or to an
 * image URL looked up in the rule cache under "et", the same tag the module reports as its data
 * provider. Navigation opens MeasureDataActivity for the whole module or for one record, and every
 * share-page factory returns null.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.basebodytemperature.controller.BodyTemperatureRecordController;
import com.sellarel.cloud.measure.basebodytemperature.factory.TemperatureFragmentFactory;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

/**
 * @Fuction:面温
 */
public class BBTModule extends MeasureModule<BodyTemperatureRecordController> {

    /**
     * 该模块的Module中唯一的ID
     */
    public static final int ORDER_IN_CATEGORY = 2;
    /**
     * 该模块的分类ID
     */
    public static final int CATEGORY = 0;
    /**
     * 下载路径
     */
    public static final String DOWNLOAD_LINK = "www.mcloudlife.com";
    /**
     * 该模块所对应的Device设备
     */
    public static final MeasureDevice2 DEVICE = MeasureDevice2.BBT;

    private BBTModule() {
    }

    /**
     * The controller gets a reference back to this module before it is returned.
     */
    @Override
    protected BodyTemperatureRecordController createCacheController() {
        BodyTemperatureRecordController c = new BodyTemperatureRecordController();
        c.setCacheModule(this);
        return c;
    }

    @Override
    public void onMCloudInfoInited() {
        // setDevice is given the same BBT value that DEVICE holds.
        setName(R.string.module_temperature);   //面温
        setIntroduce(R.string.module_temperature_description);
        setDrawable(R.drawable.measure_ic_tw);
        setGenerationDrawable(R.drawable.monitor_ic_tw);
        setPublic(true);
        setAllowGegua(true);
        setCheckedBackground(R.drawable.selector_device_temperature);
        setDisplayDrawable(R.drawable.icon_earthermometer);
        setOnlyItemId(3);
        setDevice(MeasureDevice2.BBT);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Creates the specification once and rewrites its fields on each call, so repeated calls
        // return the same object with the same values. The category is written as 0, the same
        // value as CATEGORY.
        if (mDefaultSpecification == null)
            mDefaultSpecification = new ModuleSpecification();
        mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(0);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(BBTModule.class.getSimpleName());
        mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        mDefaultSpecification.putProperty("default_install", "true");
        mDefaultSpecification.putProperty("default_show_in_homepage", "true");
        mDefaultSpecification.putProperty("is_uninstallable", "true");
        return mDefaultSpecification;
    }

    /**
     * 对照专用图片,用于分享
     */
    public static int resourcesMatch2Share(Integer code) {
        // A null code keeps the normal share image. Codes 1 to 4 each pick a level image, with 2
        // also giving the normal one. Any other code falls to the generic thermometer image, so
        // null and, say, 7 give different images.
        int drawable_desc = R.drawable.share_eartemperature_graph_normal;
        if (null != code) {
            switch (code.intValue()) {
                case 1:
                    drawable_desc = R.drawable.share_eartemperature_graph_dire;
                    break;
                case 2:// 正常
                    drawable_desc = R.drawable.share_eartemperature_graph_normal;
                    break;
                case 3:// 异常
                    drawable_desc = R.drawable.share_eartemperature_graph_fare;
                    break;
                case 4:// 危险
                    drawable_desc = R.drawable.share_eartemperature_graph_gaore;
                    break;
                default:
                    drawable_desc = R.drawable.myxinyunview_graph_earthermometer;
                    break;
            }
        }
        return drawable_desc;
    }

    /**
     * Every int reaches the switch, so the level-1 starting value is always replaced. A value
     * outside 1 to 4, such as -1, gets the generic thermometer image.
     */
    @Override
    public int getRecordStateResourceId(int value) {
        int drawable = R.drawable.eartemperature_graph_dire;
        switch (value) {
            case 1:
                drawable = R.drawable.eartemperature_graph_dire;
                break;
            case 2:// 正常
                drawable = R.drawable.eartemperature_graph_normal;
                break;
            case 3:// 异常
                drawable = R.drawable.eartemperature_graph_fare;
                break;
            case 4:// 危险
                drawable = R.drawable.eartemperature_graph_gaore;
                break;
            default:
                drawable = R.drawable.myxinyunview_graph_earthermometer;
        }
        return drawable;
    }

    @Override
    public void toDataCenter(Context activity) {
        MeasureDataActivity.startForModule(activity, 536870913, this);
    }

    @Override
    public void toSingleDetail(Context activity, String recordId, boolean draw_dialog) {
        MeasureDataActivity.startForRecord(activity, 268435457, recordId, draw_dialog, this);
    }

    /**
     * A null recordId gives a fragment with no arguments. Otherwise the id is passed under
     * "measureUID".
     */
    @Override
    public Fragment obtainSingleDetail(String recordId) {
        Fragment fragment = new BbtResultDetailsFragment();
        if (null != recordId) {
            Bundle argument = new Bundle();
            argument.putString("measureUID", recordId);
            fragment.setArguments(argument);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        return null;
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

    @Override
    public String makeDataProviderTag() {
        // The same "et" tag is the lookup key in getRecordStateResourceUri.
        return "et";
    }


    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        return new TemperatureFragmentFactory(device);
    }

    /**
     * A missing record or a missing abnormal value becomes -1, which the int overload maps to the
     * generic thermometer image. An abnormal value of 3 gives the level-3 image.
     */
    @Override
    public int getRecordStateResourceId(BaseMeasureData measureData) {
        int defaultId = -1;
        if (measureData != null && measureData.getAbnormal() != null) {
            defaultId = measureData.getAbnormal();
        }
        return getRecordStateResourceId(defaultId);
    }

    /**
     * Casts the rule store's model to NewRuleCache, so any other model type makes the cast throw.
     * The image URL for the level is looked up under the "et" tag.
     */
    @Override
    public String getRecordStateResourceUri(int value) {
        NewRuleCache cacheController = (NewRuleCache) RuleStoreController.getInstance().getModel();
        String resourceUri = cacheController.findImageUrl("et", value);
        return resourceUri;
    }

}
