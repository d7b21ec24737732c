/*
 * Describes the urinalysis measurement module to the host framework: display metadata, a lazily
 * built default specification, a history cache controller, the measure-fragment provider,
 * navigation into the data center and single-record detail, and share pages. Static helpers turn
 * an abnormal flag into status drawables, but they disagree on defaults: some treat only 1 as
 * normal, others treat only 2 as abnormal. Share pages exist for single records, curve and
 * statistics, while the other page kinds return null.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisHistoryController;
import com.sellarel.cloud.measure.urinalysis.module.UrinalysisFragmentProvider;
import com.sellarel.cloud.measure.urinalysis.share.internal.UlsCurvePage;
import com.sellarel.cloud.measure.urinalysis.share.internal.UlsSinglePage;
import com.sellarel.cloud.measure.urinalysis.share.internal.UlsStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

/**
 *         {@code UrinalysisModule} 封装了尿常规的元信息
 */
public class UrinalysisModule extends
		MeasureModule<UrinalysisHistoryController> {
	public static final int CATEGORY = 0;
	/**
	 * setOrderInCategory and setOnlyItemId below use the literal 13, not this constant, so
	 * changing this constant alone does not change those calls.
	 */
	public static final int ORDER_IN_CATEGORY = 13;
	/**
	 * Resolved once when the class is initialized, so a later language change does not update it.
	 */
	public static final String NAME = CloudApplication
			.getStringById(R.string.urinalysis);
	public static final String DOWNLOAD_LINK = "www.download.example";
	public static final MeasureDevice2 DEVICE = MeasureDevice2.URINE;
	public static final String TYPE = "ua";
	public static ModuleSpecification defaultSpec;

	/**
	 * Only 1 maps to the normal drawable; null and every other value, such as 0 or 2, map to the
	 * abnormal one.
	 */
	public static int requireImageResId(Integer newValue) {
		int resId = R.drawable.uls_state_abnromal;
		if (newValue == null)
			return resId;
		switch (newValue) {
		case 1:
			resId = R.drawable.uls_state_normal;
			break;
		}

		return resId;
	}

	/**
	 * Same mapping as requireImageResId.
	 */
	public static int resourcesMatch(Integer abnormal) {
		int stateId = R.drawable.uls_state_abnromal;
		if (abnormal == null)
			return stateId;

		switch (abnormal) {
		case 1:
			stateId = R.drawable.uls_state_normal;
			break;
		}
		return stateId;
	}

	/**
	 * Opposite default: only 2 maps to the abnormal share drawable, so null, 0 and 1 all give the
	 * normal one.
	 */
	public static int resourcesMatch2Share(Integer abnormal) {
		int stateId = R.drawable.share_urine_normal;
		if (abnormal == null)
			return stateId;

		switch (abnormal) {
		case 2:
			stateId = R.drawable.share_urine_unnormal;
			break;
		}
		return stateId;
	}

	public static String getRefValue(String key) {
		return Urinalysis.refMappingValue.get(key);
	}

	@Override
	protected UrinalysisHistoryController createCacheController() {
		// The controller gets this module back as its cache module.
		UrinalysisHistoryController controller = new UrinalysisHistoryController();
		controller.setCacheModule(this);
		return controller;
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		return new UrinalysisFragmentProvider(MeasureDevice2.URINE);
	};

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.module_urinalysis);
		setIntroduce(R.string.module_urinalysis_description);
		setDrawable(R.drawable.home_measure_ic_urine);
		setGenerationDrawable(R.drawable.monitor_ic_urinalysis);
		setPublic(true);
		setAllowGegua(true);
		setCheckedBackground(R.drawable.selector_device_urinalysis);
		setDisplayDrawable(R.drawable.icon_urinalysis);
		setOnlyItemId(13);
		setDevice(MeasureDevice2.URINE);
	}

	private UrinalysisModule() {

	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// Built on the first call and returned unchanged afterwards; property values are stored as
		// the string true.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
			mDefaultSpecification.setOrderInCategory(13);
			mDefaultSpecification.setModuleId(DEVICE.getIdName());
			mDefaultSpecification.setCategory(CATEGORY);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
			mDefaultSpecification.setClassName(UrinalysisModule.class.getSimpleName());
			mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
			mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance()
					.getPackageName());
			mDefaultSpecification.setExtra(null);

			mDefaultSpecification.putProperty("default_install", "true");
			mDefaultSpecification.putProperty("default_show_in_homepage", "true");
			mDefaultSpecification.putProperty("is_uninstallable", "true");

		}
		return mDefaultSpecification;
	}

	@Override
	public int getRecordStateResourceId(int abnormal) {
		// Only 2 is abnormal here, so 0, 1 and -1 all give the normal drawable, unlike
		// resourcesMatch, where 0 gives the abnormal one.
		int stateId = R.drawable.uls_state_normal;

		switch (abnormal) {
		case 2:
			stateId = R.drawable.uls_state_abnromal;
			break;
		}
		return stateId;
	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData record) {
		// A null record or null flag falls through to -1, which the int overload shows as normal.
		if (record != null && record.getAbnormal() != null) {
			return getRecordStateResourceId(record.getAbnormal().intValue());
		}
		return getRecordStateResourceId(-1);
	}

	@Override
	public void toDataCenter(Context context) {
		MeasureDataActivity.startForModule(context, 536870913, this);
	}

	@Override
	public void toSingleDetail(Context context, String uid, boolean fromAdd) {
		MeasureDataActivity.startForRecord(context, 268435457, uid, this);
	}

	@Override
	public Fragment obtainSingleDetail(String mUID) {
		// A null mUID leaves the fragment without arguments, so it gets no measureUID.
		UrinalysisResultDetailsFragment fragJudgment = new UrinalysisResultDetailsFragment();
		if (mUID != null) {
			Bundle args = new Bundle();
			args.putString("measureUID", mUID);
			fragJudgment.setArguments(args);
		}
		return fragJudgment;
	}

	@Override
	public Fragment obtainDataCenter() {
		UrinaDataCenterFragment frag = new UrinaDataCenterFragment();
		// Retaining the instance keeps UrinaDataCenterFragment's fields across configuration
		// changes, so its page list is filled only once.
		frag.setRetainInstance(true);
		return frag;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new UlsSinglePage(context);
	}

	/**
	 * Monthly, recent, list and table pages are not built for this module.
	 */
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
		return new UlsCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new UlsStatisticsPage(context);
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
		// The same tag is passed as a literal to findImageUrl below.
		return TYPE;
	}

	@Override
	public String getRecordStateResourceUri(int abnormal) {
		// Casts the rule store model to NewRuleCache and asks it for an image URL keyed by the
		// type tag and the abnormal value.
		NewRuleCache cache = (NewRuleCache) RuleStoreController
				.getInstance().getModel();
		return cache.findImageUrl("ua", Integer.valueOf(abnormal));
	}
}
