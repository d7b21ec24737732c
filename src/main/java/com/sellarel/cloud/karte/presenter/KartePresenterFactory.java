package com.sellarel.cloud.karte.presenter;

import b.a.c_2;

import com.sellarel.framework.model.VersionInfo;

public final class KartePresenterFactory implements b.a.b_2<KartePresenter> {
  private final b.a_2<KartePresenter> membersInjector;

  private final javax.a.a_2<VersionInfo> dataSourceProvider;

  public KartePresenterFactory(
      b.a_2<KartePresenter> membersInjector, javax.a.a_2<VersionInfo> dataSourceProvider) {
    // Asserts run only when enabled, so otherwise a null argument is not caught here and only
    // fails on first use.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert dataSourceProvider != null;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public KartePresenter b() {
    return createPresenter();
  }

  public static b.a.b_2<KartePresenter> create(
      b.a_2<KartePresenter> membersInjector, javax.a.a_2<VersionInfo> dataSourceProvider) {
    return new KartePresenterFactory(membersInjector, dataSourceProvider);
  }

  /**
   * Each call creates a new KartePresenter from dataSourceProvider; no instance is kept between
   * calls.
   */
  public KartePresenter createPresenter() {
    return c_2.a(membersInjector, new KartePresenter(dataSourceProvider.b()));
  }
}
