/*
 * Splits the base activity's UI setup into initViews and then initData, both run after the
 * superclass's initUI, so data loading can use views that are already found.
 */
package com.sellarel.medication.base;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.BaseActivity;

public abstract class BaseMedicationActivity extends BaseActivity {
    protected Account account;

    @Override
    protected void initUI() {
        super.initUI();
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();
}
