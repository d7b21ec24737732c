/*
 * Registers the blood pressure measurement module and supplies its display data, default
 * specification, screens and share pages. onMCloudInfoInited sets names, icons and device, while
 * onMCloudDefSpecificationInited builds the default specification once and returns the same object
 * on later calls. Static helpers map abnormal-state codes to share icons, check readings, pad
 * numbers to three digits and choose the screen for starting a measurement. The two setting
 * converters translate the unit-switch setting between a '1' or '0' character and a boolean, and
 * leave other settings to their default handling.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureRecordController;
import com.sellarel.cloud.measure.bloodpressure.fragment.BloodPressureMeasureProxy;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressueCurvePage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureListPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureMonthlyPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureRecentlyPage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureSinglePage;
import com.sellarel.cloud.measure.bloodpressure.share.internal.BloodPressureStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

/**
 * 血压
 * 
 */
public class BloodPressureModule extends MeasureModule<BloodPressureRecordController> {

	/**
	 * 创建独有下载地址
	 */
	public final static String DOWNLOAD_LINK = "www.app-download.example";
	public final static MeasureDevice2 DEVICE = MeasureDevice2.BP;
	/**
	 * Used both as the order within the category and as the only-item id.
	 */
	public final static int ORDER_IN_CATEGORY = 0;

	public final static int CATEGORY = 0;

	/**
	 * The private constructor stops code outside this class from creating instances with new.
	 */
	private BloodPressureModule() {
	}

	@Override
	protected BloodPressureRecordController createCacheController() {
		BloodPressureRecordController recordController = new BloodPressureRecordController();
		// The controller keeps a link back to this module.
		recordController.setCacheModule(this);
		return recordController;
	}

	@Override
	public void onMCloudInfoInited() {
		setName(R.string.module_bloodpressure);
		setIntroduce(R.string.module_bloodpressure_description);
		setDrawable(R.drawable.home_measure_ic_bloodpress);
		setGenerationDrawable(R.drawable.monitor_ic_blood_pressure);
		setPublic(true);
		setAllowGegua(true);
		setCheckedBackground(R.drawable.selector_device_bloodpressure);
		setDisplayDrawable(R.drawable.icon_bloodpressure);
		setOnlyItemId(ORDER_IN_CATEGORY);
		setDevice(DEVICE);
	}

	@Override
	public ModuleSpecification onMCloudDefSpecificationInited() {
		// Built lazily once; later calls return the cached object, so changes made to it are seen
		// by every caller.
		if (mDefaultSpecification == null) {
			mDefaultSpecification = new ModuleSpecification();
			mDefaultSpecification.setCategory(CATEGORY);
			mDefaultSpecification.setModuleId(BloodPressureModule.DEVICE.getIdName());
			mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
			mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
			mDefaultSpecification.setClassName(BloodPressureModule.class.getSimpleName());
			// The default setting is the unit switch's numeric value written as a string.
			mDefaultSpecification.setDefaultSetting(String.valueOf(DeviceSetting.BP_UNIT_SWITCH.value));
			mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);

			mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
			mDefaultSpecification.putProperty("default_install", "true");
			mDefaultSpecification.putProperty("default_show_in_homepage", "true");
			mDefaultSpecification.putProperty("is_uninstallable", "true");

		}
		return mDefaultSpecification;
	}

	/**
	 * A null type, or any code other than 1 to 7, falls through to the default image; 3 and 4
	 * share one image.
	 */
	public static int resourcesMatch2Share(Integer type) {
		if (type != null)
			switch (type) {
			case 2:
				return R.drawable.blood_pressure_ideal;
			case 1:
				return R.drawable.blood_pressure_low;
			case 3:
			case 4:
				return R.drawable.blood_pressure_normalhigh;
			case 5:
				return R.drawable.blood_pressure_mild;
			case 6:
				return R.drawable.blood_pressure_moderate;
			case 7:
				return R.drawable.blood_pressure_serious;
			}
		return R.drawable.blood_pressure_default;

	}

	/**
	 * Checks run in a fixed order and the first failure wins, with 0 meaning every check passed;
	 * for example 120/130 with pulse -1 returns 11411 because pulse is checked before the
	 * systolic-above-diastolic rule, and equal values such as 80/80 return 11415.
	 */
	public static int numericalValidation(float systolicBloodPressure, float diastolicBloodPressure,
			int pulseRate) {
		int ERROR_CODE = 0;
		if (systolicBloodPressure < 0) {
			ERROR_CODE = 11412;
		} else if (diastolicBloodPressure < 0) {
			ERROR_CODE = 11413;
		} else if (pulseRate < 0) {
			ERROR_CODE = 11411;
		} else if (systolicBloodPressure <= diastolicBloodPressure) {
			ERROR_CODE = 11415;
		}
		return ERROR_CODE;
	}

	/**
	 * Left-pads a number to three digits: "7" gives "007", "42" gives "042", "123" gives "123" and
	 * "-5" gives "-5". A null input gives "error", and text that is not an integer makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static String StringConcatenationThree(String string) {
		String outcome = "error";
		if (string != null) {
			int mIntString = Integer.valueOf(string);
			if (mIntString >= 0 && mIntString <= 9) {
				outcome = "00" + mIntString;
			} else if (mIntString > 9 && mIntString < 100) {
				outcome = "0" + mIntString;
			} else {
				outcome = "" + mIntString;
			}
		}
		return outcome;
	}

	/**
	 * 根据状态取得对应的结果图标资源。
	 */
	@Override
	public int getRecordStateResourceId(int type) {
		// The starting value is the icon for states 3 and 4, which break without changing it; the
		// default case replaces it for any unlisted state.
		int mResIdNor = R.drawable.testresultsview_testresult_normalhigh;
		switch (type) {
		case 2:
			mResIdNor = R.drawable.testresultsview_testresult_namal;
			break;
		case 1:
			mResIdNor = R.drawable.testresultsview_testresult_low;
			break;
		case 3:
		case 4:
			break;
		case 5:
			mResIdNor = R.drawable.testresultsview_testresult_mild;
			break;
		case 6:
			mResIdNor = R.drawable.testresultsview_testresult_moderate;
			break;
		case 7:
			mResIdNor = R.drawable.testresultsview_testresult_serious;
			break;
		default:
			mResIdNor = R.drawable.testresultsview_testresult;
		}
		return mResIdNor;
	}

	@Override
	public void toDataCenter(Context context) {
		MeasureDataActivity.startForModule(context, 536870913, this);
	}

	@Override
	public void toSingleDetail(Context context, String measureUID, boolean isCollected) {
		MeasureDataActivity.startForRecord(context, 268435457, measureUID, isCollected, this);
	}

	@Override
	public Fragment obtainSingleDetail(String measureUID) {
		BloodPressureResultFragment result = new BloodPressureResultFragment();
		// Without a measureUID the fragment gets no arguments bundle at all.
		if (measureUID != null) {
			Bundle bundle = new Bundle();
			bundle.putString("measureUID", measureUID);
			result.setArguments(bundle);
		}
		return result;
	}

	@Override
	public Fragment obtainDataCenter() {
		BloodPressureDataCenterFragment tmp = new BloodPressureDataCenterFragment();
		// Android keeps a retained fragment instance across configuration changes such as
		// rotation.
		tmp.setRetainInstance(true);
		return tmp;
	}

	@Override
	public CloudShareDialogPage createSingleDetailPage(Context context) {
		return new BloodPressureSinglePage(context);
	}

	@Override
	public CloudShareDialogPage createMonthlyDetailPage(Context context) {
		return new BloodPressureMonthlyPage(context);
	}

	@Override
	public CloudShareDialogPage createRecentlyDetailPage(Context context) {
		return new BloodPressureRecentlyPage(context);
	}

	@Override
	public CloudShareDialogPage createDataDetailPage(Context context) {
		return new BloodPressueCurvePage(context);
	}

	@Override
	public CloudShareDialogPage createStatPage(Context context) {
		return new BloodPressureStatisticsPage(context);
	}

	@Override
	public CloudShareDialogPage createListPage(Context context) {
		return new BloodPressureListPage(context);
	}

	@Override
	public CloudShareDialogPage createTablePage(Context context) {
		// TODO 没有血压表格，此方法待定

		return null;
	}

	@Override
	public String makeDataProviderTag() {
		// The same tag is the key used in getRecordStateResourceUri to look up state images.
		return "bp";
	}

	@Override
	protected MeasureProxy<?> setupMeasureFragmentProxy() {
		return new BloodPressureMeasureProxy(device);
	}

	@Override
	public boolean convertSettingValue(DeviceSetting setting) {
		// Settings for other devices, and any flag other than the unit switch, always return true;
		// the unit switch is true only when the character read for it is '1'.
		if (setting.device.equals(getDevice())) {
			int flags = setting.flags;
			char value = getPositionSetting(flags, setting.value);
			if (DeviceSetting.BP_UNIT_SWITCH.flags == flags) {
				if (value != '1') {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public char convertSettingChar(DeviceSetting setting, Object value) {
		if (setting.device.equals(getDevice())) {
			int flags = setting.flags;
			if (DeviceSetting.BP_UNIT_SWITCH.flags == flags) {
				// The reverse of convertSettingValue: true becomes '1' and false '0'; value must
				// be a non-null Boolean here or the cast and unboxing throw.
				return (Boolean) value ? '1' : '0';
			}
		}
		return super.convertSettingChar(setting, value);

	}

	@Override
	public int getRecordStateResourceId(BaseMeasureData bean) {
		// A null bean or a null abnormal value is mapped to -1, which takes the default icon.
		return bean != null && bean.getAbnormal() != null ? getRecordStateResourceId(bean.getAbnormal().intValue())
				: getRecordStateResourceId(-1);
	}

	@Override
	public String getRecordStateResourceUri(int state) {
		// The rule model is cast to NewRuleCache and asked for the image of this module's tag and
		// the given state.
		return ((NewRuleCache) RuleStoreController.getInstance().getModel()).findImageUrl(makeDataProviderTag(),
				state);
	}

	/**
	 * 测量血压会根据之前的点击操作提示用户再次选择态度，或者直接进入测量页
	 */
	public static void measureBP(Context context) {
		MeasureProxy<?> proxy = MeasureProxies.getModuleByDevice(MeasureDevice2.BP).getMeasureFragmentProxy();
		CacheData data = CacheRx.findCacheData(AccountProxy.getInstance().getCurrentAccount().getId(),
				"value_type", null);
		// 如果没有缓存的测量类型则跳转到血压测量类型选择页面
		// 如果有则直接进入测量页
		if (data == null
				|| !(TextUtils.equals("1", data.getString()) || TextUtils.equals("0", data.getString()))) {
			// Only a cached value of exactly "1" or "0" counts as an earlier choice; a missing
			// record or any other string opens the type selection page, while either accepted
			// value goes straight to the measurement screen with the same proxy.
			BloodPressureTypeSelectActivity.start(context, proxy, true);
		} else {
			MeasureActivity.start(context, proxy);
		}
	}
}
