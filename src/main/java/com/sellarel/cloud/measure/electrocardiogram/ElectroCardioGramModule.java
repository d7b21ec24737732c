/*
 * Plugs the ECG recorder into the measure framework. It fills in the module's name, icons and
 * device, and builds its default specification. It also supplies the measuring fragments through
 * EcgFragmentFactory, a cache controller tied back to this module, the history and single-record
 * fragments, and two share pages. The static helpers read the lead and filter choices that the
 * settings page saved under PREFERENCES and convert them into the recorder's numbers. They also
 * pick the report picture from a record's abnormal count. Share page kinds other than the
 * single-record and wave pages return null.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgRecordController;
import com.sellarel.cloud.measure.electrocardiogram.factory.EcgFragmentFactory;
import com.sellarel.cloud.measure.electrocardiogram.share.internal.EcgMonitorReportSinglePage;
import com.sellarel.cloud.measure.electrocardiogram.share.internal.EcgWaveSinglePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

/**
 * 心电模块：心电记录仪的显示信息、默认配置、测量页面（连接、监测、结果）、数据中心（历史记录）与分享页。
 */
public class ElectroCardioGramModule extends MeasureModule<EcgRecordController> {

	public static final int CATEGORY = 0;
	public static final int ORDER_IN_CATEGORY = 6;
	public static final MeasureDevice2 DEVICE = MeasureDevice2.ECG;
	/** 心电测量设置（连接页与设置页共用） */
	public static final String PREFERENCES = "EcgMeasureConfigure";

	/**
	 * 设置中的导联（电极）类型：保存的选项下标换算为记录仪的导联类型（下标0为3）。
	 */
	public static int getElectricPoleTeye() {
		// The saved option index counts down from 3: index 0 (also the default when nothing is
		// saved) gives 3, index 1 gives 2, and index 2 gives 1.
		return 3 - preferences().getInt("tvElectrode", 0);
	}

	/**
	 * 设置中的滤波方式：保存的选项下标加1。
	 */
	public static int getChannelType() {
		// The saved option index is shifted up by one, so the default index 0 gives filter type 1.
		return preferences().getInt("tvAisle", 0) + 1;
	}

	private static SharedPreferences preferences() {
		// The preferences are looked up on each call through the application instance, so a value
		// the settings page has just saved is read on the next call.
		return CloudApplication.getApplicationInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * 分享报告的图片：有异常的记录与正常的记录各一张。
	 */
	public static int resourcesMatch2Share(Integer abnormal) {
		// A null, zero or negative abnormal count gets the normal report picture; only a positive
		// count gets the abnormal one.
		return abnormal != null && abnormal > 0 ? R.drawable.ecg_liebiao_ysc : R.drawable.ic_share_ecg_monitoring_report;
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.module_ecg);
		setIntroduce(R.string.module_ecg_description);
		setDrawable(R.drawable.icon_ecg);
		setGenerationDrawable(R.drawable.icon_ecg);
		setDisplayDrawable(R.drawable.icon_ecg);
		setAllowGegua(false);
		setPublic(true);
		setOnlyItemId(ORDER_IN_CATEGORY);
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// The existing specification object is reused, so repeated calls overwrite its fields
		// instead of building a new one.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
		}
		mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
		mDefaultSpecification.setModuleId(DEVICE.getIdName());
		mDefaultSpecification.setCategory(CATEGORY);
		mDefaultSpecification.setClassName(ElectroCardioGramModule.class.getSimpleName());
		mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
		// The module is hidden by default, yet its properties mark it to be installed by default,
		// shown on the homepage and uninstallable.
		mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);
		mDefaultSpecification.setVersion("1");
		mDefaultSpecification.putProperty("default_install", "true");
		mDefaultSpecification.putProperty("default_show_in_homepage", "true");
		mDefaultSpecification.putProperty("is_uninstallable", "true");
		return mDefaultSpecification;
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		return new EcgFragmentFactory(DEVICE);
	}

	@Override
	protected EcgRecordController createCacheController() {
		// The controller gets a back reference to this module through setCacheModule.
		EcgRecordController controller = new EcgRecordController();
		controller.setCacheModule(this);
		return controller;
	}

	@Override
	public String makeDataProviderTag() {
		return DEVICE.getTypeCode();
	}

	@Override
	public int getRecordStateResourceId(int state) {
		// Any positive state shows the abnormal list icon; zero or negative shows the normal one.
		return state > 0 ? R.drawable.ecg_liebiao_ysc : R.drawable.ecg_liebiao_wsch;
	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData record) {
		// A missing record or a missing abnormal count is treated as state 0, which gives the
		// normal icon.
		return getRecordStateResourceId(record == null || record.getAbnormal() == null ? 0 : record.getAbnormal());
	}

	@Override
	public String getRecordStateResourceUri(int state) {
		return null;
	}

	@Override
	public void toDataCenter(Context context) {
		MeasureDataActivity.startForModule(context, MeasureDataActivity.TYPE_DATA_CENTER, this);
	}

	@Override
	public void toSingleDetail(Context context, String measureUID, boolean viewingOthers) {
		MeasureDataActivity.startForRecord(context, MeasureDataActivity.TYPE_SINGLE_DETAIL, measureUID, viewingOthers, this);
	}

	@Override
	public Fragment obtainSingleDetail(String measureUID) {
		EcgResultFragment fragment = new EcgResultFragment();
		// With a null UID the fragment gets no arguments at all; otherwise the UID goes in under
		// the key "measureUID".
		if (measureUID != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", measureUID);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		EcgHistoryFragment fragment = new EcgHistoryFragment();
		// The history fragment is kept across configuration changes instead of being rebuilt.
		fragment.setRetainInstance(true);
		return fragment;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		// The single-record share page is the monitoring report, while the data-detail page
		// (below) is the waveform.
		return new EcgMonitorReportSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new EcgWaveSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		// This module offers no monthly, recent, statistics, list or table share pages, so each of
		// these returns null.
		return null;
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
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
