/*
 * Factory that supplies a VersionInfo by delegating to ActivityModule.provideAccountInfo on every
 * get, with no caching.
 */
package com.sellarel.cloud.di.module;

import com.sellarel.framework.model.VersionInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountInfoFactory implements Factory<VersionInfo> {
    private final ActivityModule module;

    @Override
    public VersionInfo get() {
        return provideAccountInfo();
    }

    public AccountInfoFactory(ActivityModule module) {
        assert module != null;
        this.module = module;
    }

    public VersionInfo provideAccountInfo() {
        // A null from the module becomes a NullPointerException carrying this message instead of
        // being handed to the consumer.
        return Preconditions.checkNotNull(
                module.provideAccountInfo(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VersionInfo> create(ActivityModule module) {
        return new AccountInfoFactory(module);
    }
}
