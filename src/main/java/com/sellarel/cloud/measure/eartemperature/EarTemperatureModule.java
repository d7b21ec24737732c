/*
 * Describes the ear-temperature device module: its display metadata, its default homepage
 * specification, and the mapping from a record's abnormal code to list and share drawables. It
 * also builds the controller, the detail and data-center fragments, the share pages and the
 * measure proxy that other parts of the app request. Abnormal codes pick state-specific images,
 * and unmatched or missing codes fall back to a default. The data tag "et" also keys the
 * rule-cache image lookup.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.module.EarTemperatureModule2;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureCurvePage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureListPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureMonthlyPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureRecentlyPage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureSinglePage;
import com.sellarel.cloud.measure.eartemperature.share.internal.EarTemperatureStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

/**
 * 耳温枪
 */

public class EarTemperatureModule extends MeasureModule<EarTemperatureController> {
	public static final String DOWNLOAD_LINK = "www.measure-app.example";
	public static final int ORDER_IN_CATEGORY = 6;
	public static final int CATEGORY = 0;
	public final static MeasureDevice2 DEVICE = MeasureDevice2.ET;

	/**
	 * Private, so other classes cannot create it with new.
	 */
	private EarTemperatureModule() {
	}

	public static int resourcesMatch2Share(Integer abnormal) {
		// Share-image mapping: null and every code except 1, 3 and 4 give the normal image; e.g. 2
		// returns normal and 4 returns the gaore drawable.
		int recorStateResId = R.drawable.share_eartemperature_graph_normal;
		if (abnormal == null) {
			return recorStateResId;
		}
		switch (abnormal) {
		case 1:
			recorStateResId = R.drawable.share_eartemperature_graph_dire;
			break;
		case 3:
			recorStateResId = R.drawable.share_eartemperature_graph_fare;
			break;
		case 4:
			recorStateResId = R.drawable.share_eartemperature_graph_gaore;
			break;
		}

		return recorStateResId;
	}

	@Override
	protected EarTemperatureController createCacheController() {
		EarTemperatureController controller = new EarTemperatureController();
		// Gives the controller a back reference to this module before returning it.
		controller.setCacheModule(this);
		return controller;
	}

	@Override
	public boolean isPublic() {
		return super.isPublic();
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.module_temperture);
		setIntroduce(R.string.module_temperture_description);
		setDrawable(R.drawable.home_measure_ic_eartemperature);
		setGenerationDrawable(R.drawable.monitor_ic_gaore);
		setPublic(true);
		setAllowGegua(true);
		setCheckedBackground(R.drawable.selector_device_earthermometer);
		setDisplayDrawable(R.drawable.icon_earthermometer);
		setOnlyItemId(6);
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// The specification is created once and then rewritten field by field on every call, so
		// the same instance is returned each time.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}

		mDefaultSpecification.setOrderInCategory(6);
		mDefaultSpecification.setModuleId(DEVICE.getIdName());
		mDefaultSpecification.setCategory(CATEGORY);
		mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
		mDefaultSpecification.setClassName(EarTemperatureModule.class.getSimpleName());
		mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
		mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
		// These properties are stored as the string "true", not as booleans.
		mDefaultSpecification.putProperty("default_install", "true");
		mDefaultSpecification.putProperty("default_show_in_homepage", "true");
		mDefaultSpecification.putProperty("is_uninstallable", "true");

		return mDefaultSpecification;
	}

	@Override
	public int getRecordStateResourceId(int abnormal) {
		// Codes 1 to 4 each get their own graph; anything else, such as -1 for a missing value,
		// keeps the default image.
		int recorStateResId = R.drawable.myxinyunview_graph_earthermometer;
		switch (abnormal) {
		case 1:
			recorStateResId = R.drawable.eartemperature_graph_dire;
			break;
		case 2:
			recorStateResId = R.drawable.eartemperature_graph_normal;
			break;
		case 3:
			recorStateResId = R.drawable.eartemperature_graph_fare;
			break;
		case 4:
			recorStateResId = R.drawable.eartemperature_graph_gaore;
			break;
		}

		return recorStateResId;
	}

	/**
	 * 跳转至数据中心
	 */
	@Override
	public void toDataCenter(Context context) {
		MeasureDataActivity
				.startForModule(context, 536870913, this);
	}

	/**
	 * 跳转至指定的详细信息
	 */
	@Override
	public void toSingleDetail(Context context, String uuid, boolean isSpecial) {
		MeasureDataActivity.startForRecord(context, 268435457, uuid, isSpecial, this);
	}

	/**
	 * 获取详细信息Fragment
	 */
	@Override
	public Fragment obtainSingleDetail(String uuid) {
		EarTemperatureDetailFragment mDetailFragment = new EarTemperatureDetailFragment();
		// A null uuid yields a detail fragment with no arguments, so it receives no measureUID
		// key.
		if (uuid != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", uuid);
			mDetailFragment.setArguments(bundle);
		}
		return mDetailFragment;
	}

	/**
	 * 获取数据中心
	 */
	@Override
	public Fragment obtainDataCenter() {
		EarTemperatureDataFragment dataFragment = new EarTemperatureDataFragment();
		// Retained, so the same instance survives configuration changes of the hosting activity.
		dataFragment.setRetainInstance(true);
		return dataFragment;
	}

	/**
	 * 单次测量结果分享画面
	 */
	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new EarTemperatureSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return new EarTemperatureMonthlyPage(context);
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return new EarTemperatureRecentlyPage(context);
	}

	/**
	 * 数据曲线分享画面
	 */
	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new EarTemperatureCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new EarTemperatureStatisticsPage(context);
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new EarTemperatureListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		// There is no table share page for this device; callers receive null.
		return null;
	}

	@Override
	public String makeDataProviderTag() {
		// Data tag that getRecordStateResourceUri uses for rule-cache image lookups.
		return "et";
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		// A new proxy is built from the module's device field on each call.
		return new EarTemperatureModule2(device);
	}

	/**
	 * 耳温数据基本阈值校验
	 */
	public static int numericalValidation(float earTemperature) {
		// Only a negative reading fails, returning 11414; e.g. -0.5 gives 11414, while 36.8 or 0
		// gives 0, and NaN also gives 0 because the comparison is false.
		return earTemperature < 0 ? 11414 : 0;

	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData bean) {
		// A null bean or a null abnormal value maps to -1, which getRecordStateResourceId(int)
		// turns into the default image.
		if (bean != null && bean.getAbnormal() != null) {
			return getRecordStateResourceId(bean.getAbnormal());
		}
		return getRecordStateResourceId(-1);
	}

	@Override
	public String getRecordStateResourceUri(int abnormal) {
		// The rule store's model is cast to NewRuleCache, and the image URL is looked up by the
		// "et" tag and the abnormal code.
		NewRuleCache localCache = (NewRuleCache) RuleStoreController
		    .getInstance()
		    .getModel();
		return localCache.findImageUrl(makeDataProviderTag(), abnormal);
	}



}
