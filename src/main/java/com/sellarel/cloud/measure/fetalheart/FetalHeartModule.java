/*
 * Describes the fetal-heart measurement module to the module framework. onMCloudInfoInited sets
 * its display attributes and device, and onMCloudDefSpecificationInited fills a default
 * specification. The other overrides map navigation to the data-center and single-record screens,
 * supply share pages, the guide proxy and the cache controller. Share-page factories for monthly,
 * recent, data-detail, stat and table views return null, and only the single-detail and list pages
 * are built.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController;
import com.sellarel.cloud.measure.fetalheart.guide.FetalHeartGuideFactory;
import com.sellarel.cloud.measure.fetalheart.share.internal.FetalHeartListPage;
import com.sellarel.cloud.measure.fetalheart.share.internal.FetalHeartPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

public class FetalHeartModule extends MeasureModule<FetalHeartController> {

    public static final int CATEGORY = 0;
    public static final MeasureDevice2 DEVICE = MeasureDevice2.FH;
    public static final String DOWNLOAD_LINK = "www.vendor.example";
    /**
     * Used both as the position within the category and as the only-item id set in
     * onMCloudInfoInited.
     */
    public static final int ORDER_IN_CATEGORY = 4;

    @Override
    public void onMCloudInfoInited() {
        setName(R.string.module_fetaldoppler);
        this.setIntroduce(R.string.module_fetaldoppler_description);
        this.setDrawable(R.drawable.home_measure_ic_fetalheart);
        this.setGenerationDrawable(R.drawable.monitor_ic_fetalheart);
        this.setAllowGegua(false);
        this.setPublic(true);
        this.setCheckedBackground(R.drawable.selector_device_fetal);
        this.setDisplayDrawable(R.drawable.icon_fetalheartrate);
        this.setOnlyItemId(ORDER_IN_CATEGORY);
        this.setDevice(DEVICE);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // The specification object is created once and reused, but every call rewrites all its
        // fields. Repeated calls therefore return the same object with the same values.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(FetalHeartModule.class.getSimpleName());
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
        mDefaultSpecification.setVersion("1");
        // Property values are stored as strings, so "true" here is text rather than a boolean.
        mDefaultSpecification.putProperty("default_install", "true");
        mDefaultSpecification.putProperty("default_show_in_homepage", "true");
        mDefaultSpecification.putProperty("is_uninstallable", "true");

        return mDefaultSpecification;
    }

    @Override
    public int getRecordStateResourceId(int state) {
        // Ignores state, so every record state maps to the same heart drawable.
        return R.drawable.ic_fhr_heart;
    }

    @Override
    public void toDataCenter(Context context) {
        // Opens the data center for this module, passing a fixed int code through unchanged.
        MeasureDataActivity.startForModule(context, 536870913, this);
    }

    @Override
    public void toSingleDetail(Context context, String uuid, boolean mIsCloudData) {
        MeasureDataActivity.startForRecord(context, 268435457, uuid, this);
    }

    @Override
    public Fragment obtainSingleDetail(String uuid) {
        FetalHeartResultDetailsFragment fragment = new FetalHeartResultDetailsFragment();
        // With a null uuid the fragment gets no arguments. Otherwise the record id travels in the
        // bundle under the key "measureUID".
        if (uuid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", uuid);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        FetalHeartHistoryFragment fragment = new FetalHeartHistoryFragment();
        // A retained fragment keeps its instance across configuration changes such as rotation.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        CloudShareDialogPage shareDialogPage = new FetalHeartPage(context);
        return shareDialogPage;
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
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        // The guide factory is built around the module's device.
        return new FetalHeartGuideFactory(device);
    }

    @Override
    public String makeDataProviderTag() {
        // The same "fh" string is the key used for the rule-image lookup in
        // getRecordStateResourceUri.
        return "fh";
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return new FetalHeartListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return null;
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData record) {
        // This overload, which takes a record, returns 0, meaning no drawable. The int overload
        // above returns the heart icon.
        return 0;
    }

    @Override
    public String getRecordStateResourceUri(int recordStatus) {
        // getModel() must return a NewRuleCache, or the cast throws ClassCastException.
        NewRuleCache cache = (NewRuleCache) RuleStoreController.getInstance().getModel();
        return cache.findImageUrl("fh", recordStatus);
    }

    @Override
    protected FetalHeartController createCacheController() {
        // The controller gets a back-reference to this module before it is returned, so it is
        // linked from the start.
        FetalHeartController controller = new FetalHeartController();
        controller.setCacheModule(this);
        return controller;
    }
}
