/*
 * Application-level component: its Builder requires an AppModule, and construction turns that
 * module into a provider of the BaseApplication.
 */
package com.sellarel.cloud.di.component;

import com.sellarel.cloud.BaseApplication;
import com.sellarel.cloud.di.module.AppModule;
import com.sellarel.cloud.di.module.ApplicationFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {

    private Provider<BaseApplication> applicationProvider;

    private AppComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck makes the provider call ApplicationFactory only on the first get and return
        // that same instance afterwards.
        this.applicationProvider = DoubleCheck.provider(ApplicationFactory.create(builder.appModule));
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        public AppComponent build() {
            // Calling appModule is optional on the builder, so the check lives here; a missing
            // module fails with IllegalStateException naming AppModule, while passing null to the
            // setter fails earlier with NullPointerException.
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
