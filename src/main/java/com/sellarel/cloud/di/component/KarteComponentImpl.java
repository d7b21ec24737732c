/*
 * Component for the Karte screen built from an ActivityModule and an AppComponent. Its builder
 * checks both inputs, the constructor runs initialize to chain providers from the module into a
 * presenter provider and then a KarteActivity members injector, and inject hands an activity to
 * that injector.
 */
package com.sellarel.cloud.di.component;

import com.sellarel.cloud.di.module.AccountInfoFactory;
import com.sellarel.cloud.di.module.ActivityModule;
import com.sellarel.cloud.di.module.ProvideActivityFactory;
import com.sellarel.cloud.karte.presenter.KartePresenter;
import com.sellarel.cloud.karte.presenter.KartePresenterFactory;
import com.sellarel.cloud.karte.ui.KarteActivity;
import com.sellarel.cloud.karte.ui.KarteActivity_MembersInjector;
import com.sellarel.framework.model.VersionInfo;
import com.sellarel.mcloud.BaseActivity;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class KarteComponentImpl implements KarteComponent {
    private Provider<BaseActivity> activityProvider;
    private Provider<VersionInfo> accountInfoProvider;
    private Provider<KartePresenter> karteRepositoryProvider;
    private MembersInjector<KarteActivity> karteActivityInjector;

    private KarteComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Wrapped in DoubleCheck so every get returns the same activity read once from the module.
        this.activityProvider = DoubleCheck.provider(ProvideActivityFactory.create(builder.activityModule));

        // Not cached: each get calls ActivityModule.provideAccountInfo again, building a fresh
        // VersionInfo from the account current at that moment.
        this.accountInfoProvider = AccountInfoFactory.create(builder.activityModule);

        // The presenter factory gets a no-op members injector, so no fields of the presenter are
        // injected, plus the account info provider assigned just above; swapping these lines would
        // pass it null.
        this.karteRepositoryProvider =
                KartePresenterFactory.create(MembersInjectors.noOp(), accountInfoProvider);

        // Must follow the presenter provider assignment, because that provider is what this
        // injector receives.
        this.karteActivityInjector =
                KarteActivity_MembersInjector.create(
                        karteRepositoryProvider);

    }


    @Override
    public void inject(final KarteActivity karteActivity) {
        karteActivityInjector.injectMembers(karteActivity);
    }

    public static final class Builder {
        private ActivityModule activityModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public KarteComponent build() {
            // Both inputs are required; a missing one fails here with IllegalStateException naming
            // its class, while passing null to a setter fails earlier with NullPointerException
            // from checkNotNull.
            if (activityModule == null) {
                throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new KarteComponentImpl(this);
        }

        public Builder activityModule(ActivityModule activityModule) {
            this.activityModule = Preconditions.checkNotNull(activityModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
