/*
 * Factory that returns the application held by an AppModule, failing with NullPointerException if
 * the module holds null; AppComponentImpl wraps it in DoubleCheck so the lookup runs once.
 */
package com.sellarel.cloud.di.module;

import com.sellarel.cloud.BaseApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<BaseApplication> {
    private final AppModule module;

    @Override
    public BaseApplication get() {
        return provideApplication();
    }

    public ApplicationFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    public BaseApplication provideApplication() {
        return Preconditions.checkNotNull(module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BaseApplication> create(AppModule module) {
        return new ApplicationFactory(module);
    }
}
