package com.sellarel.cloud;

import android.app.Application;

import com.sellarel.cloud.di.component.AppComponent;
import com.sellarel.cloud.di.component.AppComponentImpl;
import com.sellarel.cloud.di.module.AppModule;

/**
 * Application base: holds the application-wide dependency component. The subclass installs MultiDex
 * in attachBaseContext.
 */
public class BaseApplication extends Application {

    private AppComponent appComponent;

    public AppComponent getAppComponent() {
        if (appComponent == null) {
            appComponent = AppComponentImpl.builder().appModule(new AppModule(this)).build();
        }
        return appComponent;
    }
}
