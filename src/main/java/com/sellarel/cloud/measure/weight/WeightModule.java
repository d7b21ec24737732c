/*
 * Defines the weight measurement module. onMCloudInfoInited sets its name, drawables, visibility
 * flags and device, and onMCloudDefSpecificationInited builds the default ModuleSpecification once
 * and reuses it. Several static lookups turn an abnormal-state code (1–5, 201, 202, plus 101 and
 * 102 in the text labels) into a drawable, colour or label for records, item rows and share
 * images. Navigation methods start MeasureDataActivity or build the detail and data-center
 * fragments. Of the share-page creators, only single-detail and data-detail return a page. A test
 * helper inserts random weight rows, and getAvgBMI picks a reference BMI from the account's age
 * and sex.
 */
package com.sellarel.cloud.measure.weight;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.weight.cache.WeightCache;
import com.sellarel.cloud.measure.weight.controller.WeightRecordController;
import com.sellarel.cloud.measure.weight.controller2.WeightPageFactory;
import com.sellarel.cloud.measure.weight.share.internal.WeightCurvePage;
import com.sellarel.cloud.measure.weight.share.internal.WeightSinglePage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.framework.util.MathUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.rule.MeasureRuleController;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeightModule extends MeasureModule<WeightRecordController> {

	/**
	 * 模块生成时的编号：<b>7</b>
	 * 
	 */
	public static final int ORDER_IN_CATEGORY = 7;

	/**
	 * 称重设备类型
	 * 
	 */
	public static final MeasureDevice2 DEVICE = MeasureDevice2.WEIGHT;

	/**
	 * 模块源：<b>{@value}</b>
	 * 
	 */
	public static final int CATEGORY = 0;
	/**
	 * 模块下载地址：<b>{@value}</b>
	 * 
	 */
	public static final String DOWNLOAD_LINK = "www.vitals-app.example";

	/**
	 * These are the colours getWeightItemStateColor returns for states 1, 2, 3, 4 with key
	 * "bodyFat", and 5, in that order.
	 */
	public static final String[] colorStr = { "#7ac8ff", "#7fc269", "#ff8725", "#F96748", "#ff0000" };

	@Override
	public void onMCloudInfoInited() {

		setName(R.string.module_weight);
		setIntroduce(R.string.module_weight_description);

		setCheckedBackground(R.drawable.select_device_weight);
		setDisplayDrawable(R.drawable.icon_weight);
		setDrawable(R.drawable.home_measure_ic_weight);
		setGenerationDrawable(R.drawable.monitor_ic_weight);

		setPublic(true);
		setAllowGegua(true);
		// ORDER_IN_CATEGORY serves both as this item ID and as the order in the default
		// specification.
		setOnlyItemId(ORDER_IN_CATEGORY);
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {

		// Built lazily on the first call; later calls return the same instance, so the properties
		// below are set only once.
		if (null == mDefaultSpecification) {
			mDefaultSpecification = new ModuleSpecification();
			mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
			mDefaultSpecification.setModuleId(DEVICE.getIdName());

			mDefaultSpecification.setCategory(CATEGORY);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
			mDefaultSpecification.setClassName(WeightModule.class.getSimpleName());
			mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
			mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);
			mDefaultSpecification.setExtra(null);

			mDefaultSpecification.putProperty("default_install", "true");
			mDefaultSpecification.putProperty("default_show_in_homepage", "true");
			mDefaultSpecification.putProperty("is_uninstallable", "true");
		}

		return mDefaultSpecification;
	}

	@Override
	public String getRecordStateResourceUri(int state) {
		// No URI form exists for state images; the resource-ID overloads supply them instead.
		return null;
	}

	@Override
	public int getRecordStateResourceId(int state) {
		// States 4 and 5 share the obesity drawable, and any unlisted code, such as 101, falls to
		// the default weight icon.
		int resources = 0;
		switch (state) {
		case 201:
			resources = R.drawable.weight_testresultsview_testresult_slim;
			break;
		case 202:
			resources = R.drawable.weight_testresultsview_testresult_fat;
			break;
		case 1:
			resources = R.drawable.weight_testresultsview_testresult_low;
			break;
		case 2:
			resources = R.drawable.weight_testresultsview_testresult_normal;
			break;
		case 3:
			resources = R.drawable.weight_testresultsview_testresult_hight;
			break;
		case 4:
			resources = R.drawable.weight_testresultsview_testresult_obesity;
			break;
		case 5:
			resources = R.drawable.weight_testresultsview_testresult_obesity;
			break;
		default:
			resources = R.drawable.weight_ic_default;
			break;
		}
		return resources;
	}

	/**
	 * 根据状态与指标键返回对应的图标资源，未知状态返回0
	 */
	public static int getWeightItemStateRId(int state, String key) {
		int resources = 0;
		switch (state) {
		case 201:
			resources = R.drawable.weight_item_serious_lowest;
			break;
		case 1:
			resources = R.drawable.weight_item_low;
			break;
		case 2:
			resources = R.drawable.weight_item_normal;
			break;
		case 3:
			resources = R.drawable.weight_item_height;
			break;
		case 4:
			// Only state 4 depends on the key: "bodyFat" gets its own drawable, while every other
			// key shares state 5's drawable.
			if ("bodyFat".equals(key)) {
				resources = R.drawable.weight_item_more_height;
			} else {
				resources = R.drawable.weight_item_serious_hight;
			}
			break;
		case 5:
			resources = R.drawable.weight_item_serious_hight;
			break;
		case 202:
			resources = R.drawable.weight_item_serious_fattest;
			break;
		}
		return resources;
	}

	public static String getWeightItemStateColor(int state, String key) {
		String str;
		// Unlike the icon lookup, an unknown state here falls back to the normal green used for
		// state 2, not to an empty value.
		switch (state) {
		case 201:
			str = "#7DA5FD";
			break;
		case 1:
			str = "#7ac8ff";
			break;
		case 2:
			str = "#7fc269";
			break;
		case 3:
			str = "#ff8725";
			break;
		case 4:
			// Same bodyFat split as the icon lookup: state 4 gives "#F96748" for body fat and the
			// state-5 red for other keys.
			if ("bodyFat".equals(key)) {
				str = "#F96748";
			} else {
				str = "#ff0000";
			}
			break;
		case 5:
			str = "#ff0000";
			break;
		case 202:
			str = "#DE0808";
			break;
		default:
			str = "#7fc269";
		}
		return str;
	}

	public static int resourcesMatch2Share(WeightEntity data) {
		int resources = 0;
		// Reads the entity's abnormal code, so data must not be null; states 4 and 5 share one
		// share-image icon.
		switch (data.getAbnormal()) {
		case 201:
			resources = R.drawable.share_weight_curve_ic_slim;
			break;
		case 1:
			resources = R.drawable.share_weight_curve_ic_low;
			break;
		case 2:
			resources = R.drawable.share_weight_curve_ic_normal;
			break;
		case 3:
			resources = R.drawable.share_weight_curve_ic_high;
			break;
		case 4:
			resources = R.drawable.share_weight_curve_ic_obesity;
			break;
		case 5:
			resources = R.drawable.share_weight_curve_ic_obesity;
			break;
		case 202:
			resources = R.drawable.share_weight_curve_ic_fat;
			break;
		default:
			resources = R.drawable.share_weight_default;
			break;
		}

		return resources;
	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData data) {
		// Record images depend only on the abnormal code, so this delegates to the int overload.
		return getRecordStateResourceId(data.getAbnormal());
	}

	@Override
	public void toSingleDetail(Context ctx, String measureUID, boolean isBelong) {
		// 268435457：单条数据页面类型
		MeasureDataActivity.startForRecord(ctx, 268435457, measureUID, isBelong, this);
	}

	@Override
	public void toDataCenter(Context ctx) {
		// 536870913：数据中心页面类型
		MeasureDataActivity.startForModule(ctx, 536870913, this);
	}

	@Override
	public String makeDataProviderTag() {
		return "weight";
	}

	@Override
	public Fragment obtainSingleDetail(String measureUID) {
		Fragment fragment = new WeightResultDetailFragment();
		// A UID of the form "uid:key" opens the mother-baby weight detail, and only the part before
		// the first colon is passed on. For example, "abc:2" opens ui.WeightResultDetailFragment
		// with "abc". A null UID returns the result fragment with no arguments.
		if (measureUID != null && measureUID.contains(":")) {
			fragment = new com.sellarel.cloud.measure.weight.ui.WeightResultDetailFragment();
			measureUID = measureUID.split(":")[0];
		}
		if (measureUID != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", measureUID);
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public Fragment obtainDataCenter() {
		WeightDataCenterFragment dataCenter = new WeightDataCenterFragment();
		// Retaining the instance keeps the same fragment across configuration changes such as
		// rotation.
		dataCenter.setRetainInstance(true);
		return dataCenter;
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		return new WeightPageFactory(device);
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new WeightSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		// Null here and in the recently, table, list and stat creators means the module offers no
		// such share page.
		return null;
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new WeightCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return null;
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return null;
	}

	@Override
	protected WeightRecordController createCacheController() {
		WeightRecordController cacheController = new WeightRecordController();
		// The controller is linked back to this module before the base class receives it.
		cacheController.setCacheModule(this);
		return cacheController;
	}

	/**
	 * 测试代码<br/>
	 * 
	 * 插入指定数量的数据<br/>
	 *
	 * @param amount
	 */
	public void testInsertRandomRows(int amount) {

		// The cast assumes the controller's model is a WeightCache.
		WeightCache cache = (WeightCache) getCacheController().getModel();
		List<WeightEntity> list = new ArrayList<WeightEntity>();
		for (int i = 0; i < amount; i++) {
			WeightEntity utility = new WeightEntity();

			utility.setBelongAccount(account);
			utility.setMeasureUID(MeasureUtil.createMeasureUID());

			// Weights are drawn from MathUtils.randomInRange between 5 and 250.
			utility.setWeight((float) MathUtils.randomInRange(5, 250));
			utility.setSource("devData_ByTester");

			/*
			 * 初始化状态
			 */
			utility.setStateFlag(1);
			utility.setActionFlag(1001);
			utility.invalidate();

			// The abnormal state comes from the rule MeasureRuleController finds for the filled-in
			// entity, so it must follow setWeight.
			utility.setAbnormal(MeasureRuleController.getInstance().findRule(utility).getState());
			list.add(utility);
		}

		// All rows go to the cache in one asynchronous flush after the loop; an amount of 0
		// flushes an empty list.
		cache.asyncFlush(list);
	}

	/**
	 * 获取平均BMI
	 */
	public static double getAvgBMI() {

		Account targetAccount = AccountProxy.getInstance().getCurrentAccount();

		Date birthdate = targetAccount.getBirthday();
		int i;
		final int maxAge = 18;
		int maxYear = 19;
		// Without a birthday, age stays 19, which the cap below turns into index 18.
		int age = maxYear;
		// An account without a sex is not male, so it is treated as female.
		boolean b = targetAccount.isMale();

		if (birthdate != null) {
			Calendar now = Calendar.getInstance();
			int nowYear = now.get(Calendar.YEAR);
			now.setTime(birthdate);
			// Age is the difference in calendar years only; someone born in December 2000 counts
			// as 20 all through 2020.
			age = nowYear - now.get(Calendar.YEAR);
		}

		// The index is capped at 18: age 30 uses entry 18 and age 5 uses entry 5, so both BMI
		// tables need at least 19 entries.
		i = age > maxAge ? maxAge : age;
		return b ? WeightEntity.manBMI[i] : WeightEntity.womanBMI[i];
	}

	public static String getState2String(int state) {
		// States 4 and 5 share one label, 101 and 102 appear only here, and any other code gives
		// an empty string.
		switch (state) {
		case 201:
			return "消瘦";
		case 202:
			return "肥胖";
		case 1:
			return "偏轻";
		case 2:
			return "正常";
		case 3:
			return "偏重";
		case 4:
			return "过重";
		case 5:
			return "过重";
		case 101:
			return "增长过缓";
		case 102:
			return "增长过快";
		}
		return "";
	}

}
