/*
 * Empty component type for application-wide bindings; KarteComponentImpl.Builder requires one
 * before it will build.
 */
package com.sellarel.cloud.di.component;

public interface AppComponent {
}
