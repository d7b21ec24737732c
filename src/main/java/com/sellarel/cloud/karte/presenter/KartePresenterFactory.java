/*
 * Supplies KartePresenter instances. Every get builds a new presenter from a freshly provided
 * VersionInfo and then runs members injection on it, so injected fields are set only after the
 * constructor has run.
 */
package com.sellarel.cloud.karte.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

import com.sellarel.framework.model.VersionInfo;

public final class KartePresenterFactory implements Factory<KartePresenter> {
  private final MembersInjector<KartePresenter> membersInjector;

  private final Provider<VersionInfo> dataSourceProvider;

  public KartePresenterFactory(
      MembersInjector<KartePresenter> membersInjector, Provider<VersionInfo> dataSourceProvider) {
    // These assertions run only when Java assertions are enabled; otherwise a null argument is
    // stored and fails later in createPresenter.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public KartePresenter get() {
    return createPresenter();
  }

  public static Factory<KartePresenter> create(
      MembersInjector<KartePresenter> membersInjector, Provider<VersionInfo> dataSourceProvider) {
    return new KartePresenterFactory(membersInjector, dataSourceProvider);
  }

  public KartePresenter createPresenter() {
    KartePresenter presenter = new KartePresenter(dataSourceProvider.get());
    membersInjector.injectMembers(presenter);
    return presenter;
  }
}
