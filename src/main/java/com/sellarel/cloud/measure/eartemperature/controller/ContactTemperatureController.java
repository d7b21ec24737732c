/*
 * Saves a new ear temperature reading either as the signed-in account's own record or as a record
 * that belongs to a contact person. The record is written through an EarTemperatureCache bound to
 * the controller's account. createTemperature builds an unsaved EarTemperature from a reading
 * string. uploadForPerson then picks one of three save paths by comparing the contact's account ID
 * with the current account's ID. After saving, it fires two refresh property changes and asks the
 * ear temperature module's controller to reload. Each save path reports a status code to the
 * listener before it writes and flushes the record.
 */
package com.sellarel.cloud.measure.eartemperature.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.util.Toasts;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.lbs.CloudLocationClient;
import com.sellarel.mcloud.util.MeasureUtil;

public class ContactTemperatureController extends BaseController {

    @Override
    protected Clearable createModel() {
        // The cache is bound to whatever getAccount returns when the model is created, so the
        // constructor's setAccount matters for which account the records are attached to.
        return createCache();
    }

    public ContactTemperatureController() {
        // The account is read from AccountProxy once, at construction; createCache and every save
        // path below use this stored account.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }


    /**
     * 获得数据层
     */
    protected EarTemperatureCache createCache() {
        EarTemperatureCache mModel = new EarTemperatureCache();
        mModel.setAccountAttached(getAccount());
        return mModel;
    }

    /**
     * 用于直接上传联系人体温
     *
     * @param contact
     * @param item
     */
    public void uploadForPerson(final ContactPerson contact, final EarTemperature item, final OnCompleteListener onCompleteListener) {

        // With no account or a null contact nothing runs: no save, no refresh events and no
        // listener call.
        if (hasAccount() && contact != null) {
            Account mAccount = getAccount();

            int currentId = mAccount.getId();
            // getContactPersonID is boxed and is unboxed by the == comparison, hence the null
            // check first. Example: account ID 42 with contact person ID 42 saves an own record;
            // contact person ID 7 saves a contact record; a null contact person ID with a non-null
            // getId uses saveTemperatureForPerson; if both are null nothing is saved, but the
            // events below still fire.
            if (contact.getContactPersonID() != null) {
                if (currentId == contact.getContactPersonID()) {
                    saveForAccount(mAccount, item, onCompleteListener);
                } else {
                    saveForContactPerson(mAccount, contact, item, onCompleteListener);
                }
            } else if (contact.getId() != null) {
                saveTemperatureForPerson(mAccount, contact, item, onCompleteListener);
            }

            // These events fire whichever branch ran, including when no save happened, and
            // contact.getId() may be null here.
            PropertyCenter.getInstance().firePropertyChange("property_cp_detail_refresh", null, contact.getId());
            PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

            // The module is found for the account that is current now, not for the one stored in
            // this controller.
            Account account = AccountProxy.getInstance().getCurrentAccount();
            EarTemperatureModule module = (EarTemperatureModule) ModuleManager.getInstance().createModule(account, EarTemperatureModule.class.getCanonicalName(), true);

            EarTemperatureController earTemperatureController = module.getCacheController();
            earTemperatureController.refresh(null, null, new TaskCallback() {
                @Override
                public void onPostExecute(int taskId, TaskResult result) {
                    // The success toast appears only when AppConfig.DEBUG is set.
                    if (AppConfig.DEBUG)
                        Toasts.showMessage(CloudApplication.getApplicationInstance().getApplicationContext(), "测量数据上传成功!");
                }
            });

        }
    }

    /**
     * 保存联系人体温数据
     */
    private void saveForContactPerson(Account account, ContactPerson mContactPerson, EarTemperature item, OnCompleteListener onCompleteListener) {
        // The listener gets 11616 before the record is changed or flushed, so it is notified even
        // if the save itself fails afterwards.
        if (onCompleteListener != null)
            onCompleteListener.onComplete(11616, null);
        item.setBelongContactPerson(mContactPerson);
        item.setDataCreateID(account.getId());
        // Contact records are flagged true here, while saveForAccount flags own records false.
        item.setTestCreateData(true);
        item.setBelongAccount(account);
        item.invalidate();
        ((EarTemperatureCache) getModel()).flush(item);
        // Only this path scans the contact person afterwards; saveTemperatureForPerson does the
        // same writes without this scan.
        GeguaDataController.getInstance().scanGaguePersons(mContactPerson);
    }

    /**
     * 保存没有联系人账号ID的联系人体温数据
     */
    private void saveTemperatureForPerson(Account account, ContactPerson contact, EarTemperature item, OnCompleteListener onCompleteListener) {
        if (onCompleteListener != null)
            onCompleteListener.onComplete(11616, null);
        item.setBelongContactPerson(contact);
        item.setDataCreateID(account.getId());
        item.setTestCreateData(true);
        item.setBelongAccount(account);
        item.invalidate();
        ((EarTemperatureCache) getModel()).flush(item);
    }


    /**
     * 保存用户自己数据
     */
    public void saveForAccount(Account mAccount, EarTemperature item, OnCompleteListener onCompleteListener) {
        // Own records report two codes: 11615 before the save and 11611 after the flush and
        // notifyChanged.
        if (onCompleteListener != null)
            onCompleteListener.onComplete(11615, null);
        item.setBelongAccount(mAccount);
        item.setDataCreateID(mAccount.getId());
        item.setTestCreateData(false);
        item.setBelongAccount(mAccount);
        item.invalidate();
        ((EarTemperatureCache) getModel()).flush(item);
        // Only the own-record path notifies this controller's observers.
        notifyChanged();

        if (onCompleteListener != null)
            onCompleteListener.onComplete(11611, null);
    }

    /**
     * 新建一个模型实例,用于保存。
     *
     * @param source
     * @param tempString
     * @param measureTime
     */
    public EarTemperature createTemperature(String source, String tempString, Long measureTime,
                                            int temperatureType) {
        // The model is only built here, not saved; the caller passes it to uploadForPerson.
        // Float.valueOf throws NumberFormatException for non-numeric text. measureTime is used
        // only to derive the UID. Action flag 1001 is the value that
        // EarTemperatureController.createLoadTask packs as the upload source, and the location is
        // read at creation time.
        EarTemperature model = new EarTemperature();
        String measureUID = MeasureUtil.createMeasureUID(measureTime);
        model.setTemperature(Float.valueOf(tempString));
        model.setBelongAccount(getAccount());
        model.setReadme(null);
        model.setSource(source);
        model.setDivider(false);
        model.setMeasureUID(measureUID);
        model.setStateFlag(1);
        model.setActionFlag(1001);
        model.setLocation(CloudLocationClient.getInstance().getLocation());
        model.setTemperatureType(temperatureType);
        model.invalidate();
        return model;
    }

}
