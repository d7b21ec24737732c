/*
 * Base for check-list modules that each hold one cache controller of type T, built by the
 * subclass's createCacheControllerImpl, and that open CheckListContainerActivity under the id from
 * getId. The constructor builds the controller first, so setAttachAccount can pass the account on
 * to it; remotePath is only stored and returned.
 */
package com.sellarel.cloud.base.archive;

import android.content.Context;

import com.sellarel.cloud.archive.CheckListContainerActivity;
import com.sellarel.cloud.archive.factor.model.CheckItemInfo;
import com.sellarel.cloud.base.controller.AbstractBaseIdUseTaskMapCacheController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.framework.data.bean.Account;

public abstract class AbstractInterfaceCheckListFactoryModule<T extends AbstractBaseIdUseTaskMapCacheController> extends MeasureModule implements Identifiable {

    public CheckItemInfo checkItemInfo = null;
    private T controller;

    private String remotePath;

    public AbstractInterfaceCheckListFactoryModule() {
        init();
    }

    /**
     * Calls createCacheControllerImpl only while the field is null, so repeated calls return the
     * same instance.
     */
    public T getCacheControllerImpl() {
        if (controller == null) {
            controller = createCacheControllerImpl();
        }
        return controller;
    }

    private void init() {
        if (controller == null) {
            controller = createCacheControllerImpl();
        }
    }

    /**
     * Stores the account in the inherited account field and forwards it to the controller; if
     * createCacheControllerImpl returned null, only the field is set.
     */
    public void setAttachAccount(Account account) {
        this.account = account;
        if (controller != null) {
            controller.setAccount(account);
        }
    }

    public void toAddPage(Context context, String summary) {
        CheckListContainerActivity.start(context, this.getId(), CheckListMode.Add);
    }

    public void toHistory(Context context) {
        CheckListContainerActivity.start(context, this.getId(), CheckListMode.History);
    }

    public void toDetail(Context context, String id, String date) {
    }

    public String getRemotePath() {
        return remotePath;
    }

    public void setRemotePath(String action) {
        this.remotePath = action;
    }

    /**
     * Runs from the superclass constructor, before any subclass field initializers, so an
     * implementation must not depend on fields of its own class; getCacheControllerImpl calls it
     * again while the result is null.
     */
    @Deprecated
    protected abstract T createCacheControllerImpl();
}
