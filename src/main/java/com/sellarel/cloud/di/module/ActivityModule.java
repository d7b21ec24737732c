/*
 * Activity-scoped module: holds the activity it was created with and builds a new VersionInfo
 * whose version field carries the current account's access token.
 */
package com.sellarel.cloud.di.module;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.model.VersionInfo;
import com.sellarel.mcloud.BaseActivity;

public class ActivityModule {

    private BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public VersionInfo provideAccountInfo(){
        VersionInfo info = VersionInfo.create();
        info.version = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        return info;
    }
}
