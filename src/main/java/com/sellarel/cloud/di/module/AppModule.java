/*
 * Holds the BaseApplication; the getter is package-private, so only classes in this package, such
 * as ApplicationFactory, can read it.
 */
package com.sellarel.cloud.di.module;

import com.sellarel.cloud.BaseApplication;

public class AppModule {

    private BaseApplication application;

    public AppModule(BaseApplication application) {
        this.application = application;
    }

    BaseApplication getApplication() {
        return application;
    }

}
