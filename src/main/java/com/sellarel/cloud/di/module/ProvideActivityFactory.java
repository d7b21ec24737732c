/*
 * Factory returning the activity held by an ActivityModule, throwing NullPointerException with a
 * fixed message if the module holds null; KarteComponentImpl wraps it in DoubleCheck so it is read
 * once.
 */
package com.sellarel.cloud.di.module;

import com.sellarel.mcloud.BaseActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideActivityFactory implements Factory<BaseActivity> {
    private final ActivityModule module;

    @Override
    public BaseActivity get() {
        return provideActivity();
    }

    public ProvideActivityFactory(ActivityModule module) {
        assert module != null;
        this.module = module;
    }

    public BaseActivity provideActivity() {
        return Preconditions.checkNotNull(
                module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BaseActivity> create(ActivityModule module) {
        return new ProvideActivityFactory(module);
    }
}
