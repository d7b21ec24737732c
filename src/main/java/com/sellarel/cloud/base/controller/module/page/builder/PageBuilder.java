/*
 * Contract for building the table, list, stat, monthly-detail and recently-detail measurement
 * pages from a Bundle argument. Each builder returns V, which must extend MeasureBase;
 * MeasureProxy implements it and routes createPage to the stat page.
 */
package com.sellarel.cloud.base.controller.module.page.builder;

import android.os.Bundle;

import com.sellarel.cloud.base.MeasureBase;

public interface PageBuilder<V extends MeasureBase, T> {

	/**
	 * 测量的Box数据requirement column
	 */
	public V createTablePage(Bundle argument);

	/**
	 * 测量的List数据的requirement columm
	 */
	public V createListPage(Bundle argument);

	/**
	 * 测量的Stat数据的requirement columm
	 */
	public V createStatPage(Bundle argument);

	/**
	 * 生产测量到本月详情界面
	 */
	public V createMonthlyDetailPage(Bundle argument);

	/**
	 * 生产最近测量最新一次界面
	 */
	public V createRecentlyDetailPage(Bundle argument);

}
