/*
 * Contract supplying a data provider class together with a tag for it.
 */
package com.sellarel.cloud.base.controller.module.page.builder;

public interface DataProviderInfo {

	public Class<?> makeDataProviderClass();

	public String makeDataProviderTag();

}
