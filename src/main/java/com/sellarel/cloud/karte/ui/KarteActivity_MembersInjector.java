/*
 * Injects KarteActivity's presenter by handing the stored KartePresenter provider to
 * BaseDIActivityMembersInjector.injectPresenter; the static create is an alternative to the
 * constructor.
 */
package com.sellarel.cloud.karte.ui;

import com.sellarel.cloud.di.BaseDIActivityMembersInjector;
import com.sellarel.cloud.karte.presenter.KartePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KarteActivity_MembersInjector implements MembersInjector<KarteActivity> {
  private final Provider<KartePresenter> presenterProvider;

  public KarteActivity_MembersInjector(Provider<KartePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<KarteActivity> create(Provider<KartePresenter> presenterProvider) {
    return new KarteActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(KarteActivity instance) {
    // A null target fails here with NullPointerException, while a null provider is caught only by
    // the constructor assertion when assertions are enabled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseDIActivityMembersInjector.injectPresenter(instance, presenterProvider);
  }
}
