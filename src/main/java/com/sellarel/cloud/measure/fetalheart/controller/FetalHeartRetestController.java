/*
 * Handles a fetal-heart measurement after it is taken: retestRecord flags the previous record for
 * deletion and unlinks it from the account, and submitForPerson assigns a record to the account
 * holder or to a contact. submitForPerson saves first, then asks the FetalHeartModule's cache
 * controller to refresh, and queues the wav file with UploadClient only when that refresh reports
 * back. Listeners receive numeric codes: 11615 and then 11611 for the account's own record, and
 * 11616 for a contact.
 */
package com.sellarel.cloud.measure.fetalheart.controller;

import android.support.v4.app.Fragment;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.uselog.AccountAttached;
import com.sellarel.cloud.measure.GeguaDataController;
import com.sellarel.cloud.measure.fetalheart.FetalHeartModule;
import com.sellarel.cloud.measure.fetalheart.FetalHeartResultFragment;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.upload.UploadClient;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.cache.Clearable;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * <pre>
 * 功能：
 * 胎心重测
 * 流程：
 * 1. 将原先数据标记为删除
 * 2. 选择用户后，将测量数据保存给自己或者联系人
 * </pre>
 */
@SuppressWarnings({"unused"})
public class FetalHeartRetestController extends BaseController {

    public FetalHeartRetestController() {
        // The account read here is the one submitForPerson later uses as the owner.
        setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    protected Clearable createModel() {
        return createCache();
    }

    @Override
    protected Fragment createFragment(int type) {
        Fragment fragment;
        switch (type) {
            // Type 4100 builds the result fragment; other types go to the parent.
            case 4100:
                fragment = new FetalHeartResultFragment();
                break;
            default:
                fragment = super.createFragment(type);
                break;
        }
        return fragment;
    }

    protected FetalHeartCache createCache() {
        FetalHeartCache localData = new FetalHeartCache();
        localData.setAccountAttached(AccountProxy.getInstance().getCurrentAccount());
        return localData;
    }

    /**
     * <pre>
     *
     * 功能：胎心数据需要重新测试：
     *
     * 流程：
     * 1、将原先数据标记为删除
     * 2、在自己关联关系里将数据移除
     * </pre>
     */
    public void retestRecord(FetalHeart fetalheart) {
        if (fetalheart != null) {
            // The stored copy is looked up by MeasureUID, so the caller's object need not be the
            // cached instance.
            FetalHeart source = ((FetalHeartCache) getModel()).queryForMeasureUID(fetalheart.getMeasureUID());
            if (source != null) {
                source.setStateFlag(1);
                // The record is flagged state 1 with code 1201 rather than deleted, so the next
                // sync packs it for deletion, as FetalHeartController.removeRecord does for
                // uploaded records.
                source.setActionFlag(1201);
                source.invalidate();
                ((FetalHeartCache) getModel()).flush(source);
                // The use-log event carries the caller's record ID, while the unlink below uses
                // the stored copy's ID.
                PropertyCenter.getInstance().firePropertyChange(
                        "property_refresh_uselog_event",
                        fetalheart.getId().intValue(),
                        5);

                AccountAttached accountAttached = new AccountAttached();
                // Removes the link row for the current account, the stored record's ID and type 5.
                String selection = AccountAttached
                        .buildSelection(AccountProxy.getInstance().getCurrentAccount().getId(),
                                source.getId().intValue(), 5);
                accountAttached.delete(selection);
                PropertyCenter.getInstance().firePropertyChange(
                        "property_refresh_my_modules", null, null);
                Logger.error(getClass().getSimpleName(), ">>>#胎心重测，删除原先数据");
            } else {
                Logger.warn(getClass().getSimpleName(), ">>>#胎心重测，未找到原先数据");
            }
        } else {
            Logger.warn(getClass().getSimpleName(), ">>>不正常的情况，在结果页肯定会有从测量页面传过来的对象");
        }
    }

    /**
     * <pre>
     * 功能：
     * 将测量数据绑定到指定的联系人或自己
     * <p/>
     * 流程：
     * 保存到本地，同步完成后上传附件
     * </pre>
     */
    public void submitForPerson(ContactPerson person, final FetalHeart fetalheart, final OnCompleteListener listener) {
        if (person != null) {
            Account accountFromPerson = getAccount();
            // getAccount() must be non-null, because its ID is unboxed into ownerId.
            int ownerId = accountFromPerson.getId();
            // 先保存入缓存。
            if (person.getContactPersonID() != null) {
                // 是为我自己保存。
                if (ownerId == person.getContactPersonID().intValue()) {
                    saveForAccount(accountFromPerson, fetalheart, listener);
                }
                // 保存为联系人的
                else {
                    saveForPerson(accountFromPerson, person, fetalheart, listener);
                }
            } else if (person.getId() != null) {
                saveForPersonLocal(accountFromPerson, person, fetalheart, listener);
            }
            PropertyCenter.getInstance().firePropertyChange(
                    "property_refresh_my_modules", null, null);

            // 同步完成后上传附件
            final Account account = AccountProxy.getInstance().getCurrentAccount();
            // The refresh goes through the FetalHeartModule's own cache controller; if no module
            // comes back, neither the refresh nor the upload happens.
            FetalHeartModule module = (FetalHeartModule) ModuleManager
                    .getInstance().createModule(account,
                            FetalHeartModule.class.getCanonicalName(), true);
            if (module != null) {
                module.getCacheController().refresh(null, null, new TaskCallback() {

                    @Override
                    public void onPostExecute(int callbackCode, TaskResult result) {
                        // The attachment is queued when the refresh finishes, whatever
                        // callbackCode it reports, so the record's ID must be set by then.
                        super.onPostExecute(callbackCode, result);
                        UploadClient.getInstance().putAttachment(
                                MeasureDevice2.FH,
                                4113,
                                fetalheart.getId().intValue(),
                                fetalheart.getWavAddress(),
                                FetalHeartCache.class.getCanonicalName());
                    }
                });
            }
        }
    }

    /**
     * <pre>
     *
     * 功能：
     * 将检测数据保存给联系人
     *
     * 流程：
     * 1. 设置关联数据并保存
     * 2. 扫描可见的主健人
     * </pre>
     */
    private void saveForPerson(Account account, ContactPerson person, final FetalHeart fetalheart, final OnCompleteListener listener) {
        if (listener != null) {
            // The listener hears 11616 before the save, not after it.
            listener.onComplete(11616, null);
        }
        // 给参数设置关联数据
        fetalheart.setBelongContactPerson(person);
        fetalheart.setDataCreateID(account.getId());
        fetalheart.setTestCreateData(true);
        fetalheart.setBelongAccount(account);
        fetalheart.invalidate();
        ((FetalHeartCache) getModel()).flush(fetalheart);
        notifyChanged();
        // 将该主健人归为可见群体。
        GeguaDataController.getInstance().scanGaguePersons(person);
    }

    private void saveForPersonLocal(Account account, ContactPerson person, FetalHeart fetalheart, final OnCompleteListener listener) {
        if (listener != null) {
            listener.onComplete(11616, null);
        }
        // 给参数设置关联数据
        fetalheart.setBelongContactPerson(person);
        fetalheart.setDataCreateID(account.getId());
        fetalheart.setTestCreateData(true);
        fetalheart.setBelongAccount(account);
        fetalheart.invalidate();
        ((FetalHeartCache) getModel()).flush(fetalheart);
        notifyChanged();
    }

    private void saveForAccount(Account cloudId, FetalHeart fetalheart, final OnCompleteListener listener) {
        if (listener != null) {
            listener.onComplete(11615, null);
        }
        // 为受试自己的数据
        fetalheart.setActionFlag(1001);
        fetalheart.invalidate();
        ((FetalHeartCache) getModel()).flush(fetalheart);
        notifyChanged();
        if (listener != null) {
            // 11611 is sent after the save, and 11615 was sent before it.
            listener.onComplete(11611, null);
        }
    }

}
