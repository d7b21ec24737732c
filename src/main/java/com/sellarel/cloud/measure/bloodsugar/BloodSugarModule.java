/*
 * Describes the blood-sugar measure module: its display resources, default specification,
 * blood-sugar unit setting conversion, state icons, and factories for data-center, detail and
 * share pages. A reading's state comes from requireDiabeteState, where a non-zero stored abnormal
 * value wins; otherwise BloodSugarStateHelper derives it from the displayed sugar, the measure
 * state and a diabetes flag. The record icons and share icons both map states 1, 2, 3, 5, 6 and 7
 * to their own drawables, and any other state to the normal drawable.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarCacheController;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarCurvePage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarListPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarMonthlyPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarRecentlyPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarSinglePage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarStatisticsPage;
import com.sellarel.cloud.measure.bloodsugar.share.internal.BloodSugarTablePage;
import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateHelper;
import com.sellarel.cloud.measure.bloodsugar.b.BloodSugarProxy;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

import java.util.regex.Pattern;

public class BloodSugarModule extends MeasureModule<BloodSugarCacheController> {
    public final static MeasureDevice2 DEVICE = MeasureDevice2.BS;

    /**
     * Serves as the default specification's download link and as the fallback page in
     * BloodSugarHelpDialog.
     */
    public static final String DOWNLOAD_LINK = "www.vitaltrack.example";

    public final static int CATEGORY = 0;

    public final static int ORDER_IN_CATEGORY = 3;

    @Override
    protected BloodSugarCacheController createCacheController() {
        BloodSugarCacheController bloodSugarCacheController = new BloodSugarCacheController();
        // The cache controller is given a back reference to this module.
        bloodSugarCacheController.setCacheModule(this);
        return bloodSugarCacheController;
    }

    @Override
    public void onMCloudInfoInited() {
        setPublic(true);
        setAllowGegua(true);
        setName(R.string.module_bloodsugar);
        setIntroduce(R.string.module_bloodsugar_description);
        setDrawable(R.drawable.home_measure_ic_bloodsugar);
        setGenerationDrawable(R.drawable.monitor_ic_bloodsugar);
        setCheckedBackground(R.drawable.selector_device_bloodsugar);
        setDisplayDrawable(R.drawable.icon_blood_sugar);
        // ORDER_IN_CATEGORY also serves as this module's item id.
        setOnlyItemId(ORDER_IN_CATEGORY);
        setDevice(MeasureDevice2.BS);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // An existing specification is reused, but every field below is overwritten on each call.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
        }
        mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
        mDefaultSpecification.setModuleId(DEVICE.getIdName());
        mDefaultSpecification.setCategory(CATEGORY);
        mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
        mDefaultSpecification.setClassName(BloodSugarModule.class.getSimpleName());
        mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
        mDefaultSpecification.setVisibility(ModuleVisibility.DISPLAY);

        // 默认配置
        mDefaultSpecification.setDefaultSetting(String.valueOf(DeviceSetting.BS_UNIT_SWITCH.value));
        mDefaultSpecification.putProperty("default_install", Boolean.TRUE.toString());
        mDefaultSpecification.putProperty("default_show_in_homepage", Boolean.TRUE.toString());
        mDefaultSpecification.putProperty("is_uninstallable", Boolean.TRUE.toString());
        return mDefaultSpecification;
    }

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        return new BloodSugarProxy(device);
    }

    /**
     * Measure period codes.
     */
    public static final int BEFORE_DAWN = 0;

    public static final int BEFORE_EAT = 1;

    public static final int AFTER_EAT = 2;

    @Deprecated()
    public static boolean getIsDiabetes() {
        // Supplies the diabetes flag for the one-argument requireDiabeteState.
        return AccountSettings.getInstance().isSickDiabetes(false);
    }

    @Override
    public boolean convertSettingValue(DeviceSetting setting) {
        boolean value = true;
        if (setting.device.equals(getDevice())) {
            int type = setting.flags;
            char realValue = getPositionSetting(type, setting.value);

            // mg/dl 需要转
            if (DeviceSetting.BS_UNIT_SWITCH.flags == type && realValue != '0') {
                value = false;
            }
        }
        return value;
    }

    @Override
    public char convertSettingChar(DeviceSetting setting, Object value) {
        if (setting.device.equals(getDevice())) {
            int type = setting.flags;
            // mg/dl 需要转
            if (DeviceSetting.BS_UNIT_SWITCH.flags == type) {
                // A value that is not a Boolean throws ClassCastException, and null throws
                // NullPointerException on unboxing.
                boolean choosed = (Boolean) value;
                return choosed ? '0' : '1';
            }
        }
        return super.convertSettingChar(setting, value);
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData data) {
        // Null data, or data that is not a BloodSugar, maps to state -1 and so to the normal icon.
        if (data != null && (data instanceof BloodSugar)) {
            return getRecordStateResourceId(requireDiabeteState((BloodSugar) data));
        }
        return getRecordStateResourceId(-1);
    }

    @Override
    public int getRecordStateResourceId(int state) {
        int resId = R.drawable.ic_sugar_normal;
        Log.w(getClass().getSimpleName(), "血糖暂时不提供规则库");
        // States 4, 0, -1 and any others not listed keep the normal icon.
        switch (state) {
            case 1:
                resId = R.drawable.ic_sugar_polar_low;
                break;
            case 2:
                resId = R.drawable.ic_sugar_low;
                break;
            case 3:
                resId = R.drawable.ic_sugar_light_low;
                break;
            case 5:
                resId = R.drawable.ic_sugar_light_high;
                break;
            case 6:
                resId = R.drawable.ic_sugar_over_high;
                break;
            case 7:
                resId = R.drawable.ic_sugar_polar_high;
                break;
        }
        return resId;
    }

    /**
     * @param bean
     *            血糖数据
     * @return 血糖状态
     */
    public static int requireDiabeteState(BloodSugar bean) {
        int state;

        // A stored abnormal state of 0 or null means none was recorded, so the state is computed
        // from the value instead.
        if (bean.getAbnormal() != null && bean.getAbnormal() != 0) {
            return bean.getAbnormal();
        }

        // getSugarDisplay must parse as a double, or Double.valueOf throws NumberFormatException.
        state = BloodSugarStateHelper.getStateSuggestions(Double.valueOf(bean.getSugarDisplay()), bean.getMeasureState(), getIsDiabetes()).get("state");

        return state;
    }

    /**
     * Same as the one-argument version, but the caller supplies the diabetes flag instead of the
     * account setting.
     */
    public static int requireDiabeteState(BloodSugar bean, boolean isMellitus) {
        int state;

        if (bean.getAbnormal() != null && bean.getAbnormal() != 0) {
            return bean.getAbnormal();
        }

        state = BloodSugarStateHelper.getStateSuggestions(Double.valueOf(bean.getSugarDisplay()), bean.getMeasureState(), isMellitus).get("state");

        return state;
    }

    @Override
    public void toDataCenter(Context context) {
        MeasureDataActivity.startForModule(context, 536870913, this);
    }

    @Override
    public Fragment obtainDataCenter() {
        Fragment fragment = new BloodSugarDataCenterFragment();
        // The fragment is retained across configuration changes of its host.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public void toSingleDetail(Context context, String measureDataId, boolean isFromReminder) {
        MeasureDataActivity.startForRecord(context, 268435457, measureDataId, isFromReminder, this);
    }

    @Override
    public Fragment obtainSingleDetail(String measureDataId) {
        BloodSugarResultDetailsFragment fragment = new BloodSugarResultDetailsFragment();
        // A null id leaves the fragment with no arguments, so it gets no measureUID.
        if (measureDataId != null) {
            Bundle args = new Bundle();
            args.putString("measureUID", measureDataId);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new BloodSugarSinglePage(context);
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return new BloodSugarMonthlyPage(context);
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return new BloodSugarRecentlyPage(context);
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
        return new BloodSugarCurvePage(context);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return new BloodSugarStatisticsPage(context);
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return new BloodSugarListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        return new BloodSugarTablePage(context);
    }

    @Override
    public String getRecordStateResourceUri(int state) {
        // Uses the same "bs" tag as makeDataProviderTag to look up a state image URL in the rule
        // cache.
        return ((NewRuleCache) RuleStoreController.getInstance().getModel()).findImageUrl("bs", state);
    }

    @Override
    public String makeDataProviderTag() {
        return "bs";
    }

    public static int resourcesMatch2Share(BloodSugar bean) {
        int resId = R.drawable.ic_share_sugar_normal;
        // Same state-to-drawable mapping as getRecordStateResourceId, but using the share
        // drawables.
        switch (requireDiabeteState(bean)) {
            case 1:
                resId = R.drawable.ic_share_sugar_polar_low;
                break;
            case 2:
                resId = R.drawable.ic_share_sugar_low;
                break;
            case 3:
                resId = R.drawable.ic_share_sugar_light_low;
                break;
            case 5:
                resId = R.drawable.ic_share_sugar_light_high;
                break;
            case 6:
                resId = R.drawable.ic_share_sugar_over_high;
                break;
            case 7:
                resId = R.drawable.ic_share_sugar_polar_high;
                break;
        }
        return resId;
    }

    @Deprecated
    public static boolean isNumString(String str) {
        // matches() must consume the whole string: "12.5" and "5" match, while "1.2.3" and "" do
        // not, and a null str throws NullPointerException.
        Pattern pattern = Pattern.compile("^[0-9]*[0-9.][0-9]*");
        return pattern.matcher(str).matches();
    }
}
