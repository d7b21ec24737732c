/*
 * Base activity that holds a presenter of type T and can build a KarteComponent from the
 * application's AppComponent plus an ActivityModule wrapping itself; injectMembers attaches this
 * activity as the presenter's view, and does nothing while presenter is still null.
 */
package com.sellarel.cloud.di;

import com.sellarel.cloud.BaseApplication;
import com.sellarel.cloud.di.component.KarteComponent;
import com.sellarel.cloud.di.component.KarteComponentImpl;
import com.sellarel.cloud.di.module.ActivityModule;
import com.sellarel.framework.mvp.MvpView;
import com.sellarel.framework.mvp.Presenter;
import com.sellarel.mcloud.BaseActivity;

public class BaseDIActivity<T extends Presenter> extends BaseActivity implements MvpView {

    public KarteComponent createComponent() {
        // The application context must be a BaseApplication, or this cast throws
        // ClassCastException.
        return KarteComponentImpl
                .builder()
                .appComponent(((BaseApplication) getApplicationContext()).getAppComponent())
                .activityModule(new ActivityModule(this))
                .build();
    }

    public void injectMembers() {

        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected T presenter;

    public T getPresenter() {
        return presenter;
    }

}
