/*
 * Represents one check item in the archive, reporting its name, id and icon from a CheckItemInfo
 * and falling back to "" or 0 while none is set. Static helpers and getCheckInfo and getCheckTypes
 * read the FactorManager singleton's item map and selected items. It also holds a pending image
 * path and an OCR result string for callers to set and read back. queryRecord reads from the keyed
 * cache of the controller that createCacheControllerImpl builds, which is bound to this module and
 * the current account. Many of the page, fragment and navigation overrides return null or do
 * nothing.
 */
package com.sellarel.cloud.archive.factor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sellarel.cloud.archive.controller.CheckListController;
import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.cloud.archive.query.CheckListFactorQuery;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.archive.AbstractInterfaceCheckListFactoryModule;
import com.sellarel.cloud.base.controller.DatabaseObjectController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.data.controller.module.ModuleSpecification;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.List;
import java.util.Map;

public class CheckListModule extends AbstractInterfaceCheckListFactoryModule {

    /**
     * Holds the file name passed to uploadImage, which getImagePath returns; it stays null until
     * uploadImage is called.
     */
    private String upFileName = null;

    /**
     * 图像上传 OCR 识别结果
     */
    private String mOcrResult = null;

    public CheckListModule() {
        // Sets the inherited device field so this module is typed as the CHECK device.
        device = MeasureDevice2.CHECK;
    }

    public void setCheckItemInfo(CheckItemInfo checkItemInfo) {
        // The name, id and icon getters all read this inherited field, so they return defaults
        // until it is set.
        this.checkItemInfo = checkItemInfo;
    }

    @Override
    protected CheckListController createCacheControllerImpl() {
        CheckListController checkListController = new CheckListController();
        // The controller keeps a reference to this module and the account that is current when it
        // is built; a later account switch does not reach an existing controller.
        checkListController.setCacheModule((MeasureModule) this);
        checkListController.setAccount(AccountProxy.getInstance().getCurrentAccount());
        return checkListController;
    }

    @Override
    public String getName() {
        // An empty string rather than null is returned while no item info is set; getId does the
        // same.
        return checkItemInfo == null ? "" : checkItemInfo.getName();
    }

    @Override
    public String getId() {
        return checkItemInfo == null ? "" : checkItemInfo.getId();
    }

    @Override
    public void onMCloudInfoInited() {

    }

    @Override
    public ModuleSpecification onMCloudDefSpecificationInited() {
        return null;
    }

    @Override
    public void toDataCenter(Context context) {

    }

    @Override
    public void toSingleDetail(Context context, String serialKey, boolean bundle) {

    }

    @Override
    public Fragment obtainSingleDetail(String checkType) {
        return null;
    }

    @Override
    public Fragment obtainDataCenter() {
        return null;
    }

    @Override
    public Object createSingleDetailPage(Context context) {
        return null;
    }

    @Override
    public Object createMonthlyDetailPage(Context context) {
        return null;
    }

    @Override
    public Object createRecentlyDetailPage(Context context) {
        return null;
    }

    @Override
    public Object createDataDetailPage(Context context) {
        return null;
    }

    @Override
    public Object createStatPage(Context context) {
        return null;
    }

    @Override
    public Object createListPage(Context context) {
        return null;
    }

    @Override
    public Object createTablePage(Context context) {
        return null;
    }

    @Override
    protected DatabaseObjectController<?, ?> createCacheController() {
        return null;
    }

    public int getIcon() {
        // Returns 0 while no item info is set.
        return checkItemInfo == null ? 0 : checkItemInfo.getIcon();
    }

    @Override
    protected MeasureProxy<?> setupMeasureFragmentProxy() {
        return null;
    }

    @Override
    public String makeDataProviderTag() {
        return null;
    }

    @Override
    public int getRecordStateResourceId(int state) {
        return 0;
    }

    @Override
    public String getRecordStateResourceUri(int state) {
        return null;
    }

    @Override
    public int getRecordStateResourceId(BaseMeasureData data) {
        return 0;
    }

    public CheckItemInfo getCheckInfo(String checkType) {
        Map<String, CheckItemInfo> m = FactorManager.getInstance().getItemMap();
        // Returns null when the map has no entry for checkType.
        return m.get(checkType);
    }

    public List<String> getCheckTypes() {
        FactorManager manager = FactorManager.getInstance();
        return manager.getSelectedItemCodes();
    }

    /**
     * "BINGLI" is matched before any map lookup, so it always gets the fixed drawable. Any other
     * type gives 0 when it has no map entry or its icon is null. For example, a type missing from
     * the map returns 0.
     */
    public static int getCheckTypeRid(String checkType) {
        int resid = 0;
        // @todo 需要关注BINGLI项的使用点。
        if (TextUtils.equals(checkType, "BINGLI")) {
            resid = R.drawable.icon_bilidan;
        } else {
            FactorManager manager = FactorManager.getInstance();
            //通过itemMap来判断的
            Map<String, CheckItemInfo> itemMap = manager.getItemMap();
            CheckItemInfo checkItemInfo = itemMap.get(checkType);
            if (checkItemInfo != null) {
                Integer icon = checkItemInfo.getIcon();
                // The icon is an Integer, so null is checked before unboxing to avoid a
                // NullPointerException.
                resid = icon == null ? 0 : icon;
            }
        }
        return resid;
    }

    public static List<CheckItemInfo> getShowInspect() {
        FactorManager manager = FactorManager.getInstance();
        return manager.getSelectedItems();
    }

    public void clear() {
        //TODO 清除相关变量
    }

    public void uploadImage(String fileName) {
        // Only stores the name; nothing is uploaded here.
        upFileName = fileName;
    }

    /**
     * 获取待上传图片的本地路径
     */
    public String getImagePath() {
        return upFileName;
    }

    /**
     * 获取图片信息
     */
    public String getOcrResult() {
        return mOcrResult;
    }

    /**
     * 设置图片信息
     */
    public void setOcrResult(String result) {
        mOcrResult = result;
    }

    @Override
    public BaseMeasureData queryRecord(long id) {
        // Casts the controller's keyed cache to CheckListFactorQuery, which throws
        // ClassCastException if it is another type. The id is narrowed to int, so values outside
        // the int range wrap.
        CheckListFactorQuery query = (CheckListFactorQuery) getCacheControllerImpl().getKeyedCache();
        return (BaseMeasureData) query.hitMemoryId((int) id);
    }
}
