package com.sellarel.cloud.karte.ui;

import com.sellarel.cloud.di.BaseDIActivityMembersInjector;
import com.sellarel.cloud.karte.presenter.KartePresenter;

public final class KarteActivity_MembersInjector implements b.a_2<KarteActivity> {
  private final javax.a.a_2<KartePresenter> presenterProvider;

  public KarteActivity_MembersInjector(javax.a.a_2<KartePresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static b.a_2<KarteActivity> create(javax.a.a_2<KartePresenter> presenterProvider) {
    return new KarteActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void a(KarteActivity instance) {
    // Rejects a null activity up front, so the failure names its cause instead of surfacing inside
    // presenter injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    BaseDIActivityMembersInjector.injectPresenter(instance, presenterProvider);
  }
}
