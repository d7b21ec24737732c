/*
 * Sets the presenter field of a BaseDIActivity from a Provider, either through the MembersInjector
 * instance, which rejects a null activity with a NullPointerException carrying a fixed message, or
 * through the static injectPresenter. Being in the same package lets it write the protected field
 * directly.
 */
package com.sellarel.cloud.di;

import com.sellarel.framework.mvp.Presenter;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseDIActivityMembersInjector<T extends Presenter> implements MembersInjector<BaseDIActivity<T>> {

    private Provider<T> presenterProvider;

    public BaseDIActivityMembersInjector(Provider<T> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(BaseDIActivity<T> instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

    public static <T extends Presenter> void injectPresenter(
            BaseDIActivity<T> instance, Provider<T> presenterProvider) {
        instance.presenter = presenterProvider.get();
    }
}
