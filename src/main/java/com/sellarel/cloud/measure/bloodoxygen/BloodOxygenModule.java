/*
 * Registers the blood-oxygen measurement with the module framework and supplies its display
 * resources, default specification, pages and setting conversions. onMCloudInfoInited fills names
 * and drawables, onMCloudDefSpecificationInited builds the default ModuleSpecification once and
 * caches it in mDefaultSpecification, and the create and obtain methods hand out share pages and
 * fragments. Abnormal states 1 to 3 map to specific drawables in both resourcesMatch2Share and
 * getRecordStateResourceId, with any other value falling back to a default. convertSettingChar and
 * convertSettingValue encode and decode the oxygen alert switch as the chars '0' and '1'.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenController;
import com.sellarel.cloud.measure.bloodoxygen.b.BloodOxygenFragmentFactory;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenCurvePage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenListPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenMonthlyPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenRecentlyPage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenSinglePage;
import com.sellarel.cloud.measure.bloodoxygen.share.internal.BloodOxygenStatisticsPage;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.framework.data.controller.module.ModuleVisibility;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.rule.NewRuleCache;
import com.sellarel.mcloud.rule.RuleStoreController;

public class BloodOxygenModule extends MeasureModule<BloodOxygenController> {

    /**
     * Device identity used by setDevice, the specification's module id and the settings checks
     * below.
     */
    public final static MeasureDevice2 DEVICE = MeasureDevice2.OXY;

    /**
     * CATEGORY and ORDER_IN_CATEGORY feed the default specification; ORDER_IN_CATEGORY is also
     * used as the only item id.
     */
    public final static int CATEGORY = 0;
    public final static int ORDER_IN_CATEGORY = 1;
    public final static String DOWNLOAD_LINK = "www.vitalsapp.example";

    /**
     * Private, so instances can only be created from inside this class.
     */
    private BloodOxygenModule() {
    }

    @Override
    protected BloodOxygenController createCacheController() {
        // The controller gets a back reference to this module before being handed to the base
        // class.
        BloodOxygenController controller = new BloodOxygenController();
        controller.setCacheModule(this);
        return controller;
    }

    @Override
    public void onMCloudInfoInited() {
        setName(R.string.module_bloodoxygen);
        setIntroduce(R.string.module_bloodoxygen_description);
        setDrawable(R.drawable.home_measure_ic_bloodoxygen);
        setGenerationDrawable(R.drawable.monitor_ic_hypoxemia);
        setPublic(true);
        setAllowGegua(true);
        setCheckedBackground(R.drawable.selector_device_oxygen);
        setDisplayDrawable(R.drawable.icon_oxygen);
        setOnlyItemId(ORDER_IN_CATEGORY);
        setDevice(DEVICE);
    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        // Built only on the first call; later calls return the same object, so changes made to it
        // by callers remain visible.
        if (mDefaultSpecification == null) {
            mDefaultSpecification = new ModuleSpecification();
            mDefaultSpecification.setOrderInCategory(ORDER_IN_CATEGORY);
            mDefaultSpecification.setModuleId(DEVICE.getIdName());
            mDefaultSpecification.setCategory(CATEGORY);
            mDefaultSpecification.setDownloadLink(DOWNLOAD_LINK);
            mDefaultSpecification.setClassName(BloodOxygenModule.class.getSimpleName());
            mDefaultSpecification.setPackageName(CloudApplication.getApplicationInstance().getPackageName());
            // Property values below are stored as strings, not booleans.
            mDefaultSpecification.setVisibility(ModuleVisibility.HIDDEN);// 默认不显示
            mDefaultSpecification.setProtocol("0");
            // 默认安装
            mDefaultSpecification.putProperty("default_install", "true");
            // 默认首页显示
            mDefaultSpecification.putProperty("default_show_in_homepage", "true");
            // 是否可卸载
            mDefaultSpecification.putProperty("is_uninstallable", "true");
        }
        return mDefaultSpecification;
    }

    /**
     * 数值验证，判断是否有异常
     */
    public static int numericalValidation(int oxygen, int ph) {
        // Oxygen is checked first, so when both values are negative 11410 is returned; zero counts
        // as valid, and 0 means no error.
        if (oxygen < 0)
            return 11410;
        else if (ph < 0)
            return 11411;
        return 0;
    }

    @SuppressWarnings("null")
    public static int resourcesMatch2Share(Integer anormal) {
        boolean exister = anormal != null;
        // Null gives the default drawable; 1, 2 and 3 pick the normal, desaturation and hypoxemia
        // images, so for example 2 returns blood_oxygen_lossofoxygensaturation, and any other
        // value falls back to the default.
        return !exister ? R.drawable.blood_oxygen_default : anormal.intValue() == 1 ? R.drawable.blood_oxygen_normal : anormal.intValue() == 2 ? R.drawable.blood_oxygen_lossofoxygensaturation : anormal.intValue() == 3 ? R.drawable.blood_oxygen_hypoxemia : R.drawable.blood_oxygen_default;
    }

    @Override
    public int getRecordStateResourceId(int state) {
        // The initial value is replaced in every branch; states outside 1 to 3 get the plain
        // group_chat_testresult drawable.
        int id = R.drawable.group_chat_testresult_normal;
        switch (state) {
            case 1:
                id = R.drawable.group_chat_testresult_normal;
                break;
            case 2:
                id = R.drawable.group_chat_testresult_lossofoxygensaturation;
                break;
            case 3:
                id = R.drawable.group_chat_testresult_hypoxemia;
                break;
            default:
                id = R.drawable.group_chat_testresult;
                break;
        }
        return id;
    }

    @Override
    public void toDataCenter(Context context) {
        // The int constants here and in toSingleDetail are passed unchanged to MeasureDataActivity
        // along with this module.
        MeasureDataActivity.startForModule(context, 536870913, this);
    }
    @Override
    public void toSingleDetail(Context context, String uid, boolean isSave) {
        MeasureDataActivity.startForRecord(context, 268435457, uid, isSave, this);
    }
    @Override
    public Fragment obtainSingleDetail(String uid) {
        BloodOxygenResultFragment bloodOxygenResultFragment = new BloodOxygenResultFragment();
        // A null uid leaves the fragment without arguments; otherwise the id travels under the key
        // measureUID.
        if (uid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("measureUID", uid);
            bloodOxygenResultFragment.setArguments(bundle);
        }
        return bloodOxygenResultFragment;
    }

    @Override
    public Fragment obtainDataCenter() {
        BloodOxygenDataFragment bloodOxygenDataFragment = new BloodOxygenDataFragment();
        // Retaining the instance keeps the fragment object alive across configuration changes of
        // its host activity.
        bloodOxygenDataFragment.setRetainInstance(true);
        return bloodOxygenDataFragment;
    }

    @Override
    public CloudShareDialogPage createSingleDetailPage(Context context) {
        return new BloodOxygenSinglePage(context);
    }

    @Override
    public CloudShareDialogPage createMonthlyDetailPage(Context context) {
        return new BloodOxygenMonthlyPage(context);
    }

    @Override
    public CloudShareDialogPage createRecentlyDetailPage(Context context) {
        return new BloodOxygenRecentlyPage(context);
    }

    @Override
    public CloudShareDialogPage createDataDetailPage(Context context) {
        return new BloodOxygenCurvePage(context);
    }

    @Override
    public CloudShareDialogPage createStatPage(Context context) {
        return new BloodOxygenStatisticsPage(context);
    }

    @Override
    public CloudShareDialogPage createListPage(Context context) {
        return new BloodOxygenListPage(context);
    }

    @Override
    public CloudShareDialogPage createTablePage(Context context) {
        // No table share page exists for this module, so callers receive null.
        return null;
    }

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        // Passes the device field held by the base class to the fragment factory.
        return new BloodOxygenFragmentFactory(device);
    }

    @Override
    public String makeDataProviderTag() {
        // The same tag string is used for the image URL lookup in getRecordStateResourceUri.
        return "oxy";
    }


    @Override
    public boolean convertSettingValue(DeviceSetting settings) {
        // Returns true only when the setting belongs to this device, its flags equal OXY_ALERT's,
        // and the char from getPositionSetting is '0'; every other setting gives false.
        if (settings.device.equals(getDevice())) {
            int flags = settings.flags;
            char b = getPositionSetting(flags, settings.value);
            if (DeviceSetting.OXY_ALERT.flags == flags
                    && b == '0') {
                return true;
            }
        }

        return false;
    }

    @Override
    public char convertSettingChar(DeviceSetting settings, Object obj) {
        if (settings.device.equals(getDevice())) {
            int flags = settings.flags;
            if (DeviceSetting.OXY_ALERT.flags == flags) {
                // For the oxygen alert, obj must be a non-null Boolean, or the cast or unboxing
                // throws; checked encodes as '0', which convertSettingValue reads back as true.
                boolean isChecked = (Boolean) obj;
                return isChecked ? '0' : '1';
            }
        }

        // Settings of other devices or other flags are encoded by the base class.
        return super.convertSettingChar(settings, obj);
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData item) {
        // A null item or a null abnormal value maps to -1, which selects the default drawable.
        if (item != null && item.getAbnormal() != null)
            return getRecordStateResourceId(item.getAbnormal().intValue());
        return getRecordStateResourceId(-1);
    }


    @Override
    public String getRecordStateResourceUri(int state) {
        // Looks up the image URL for the oxy tag and this state in the rule cache; the model must
        // be a NewRuleCache, or the cast throws ClassCastException.
        return ((NewRuleCache) RuleStoreController.getInstance().getModel()).findImageUrl("oxy", state);
    }
}
