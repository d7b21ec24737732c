/*
 * Generic factory contract for the measurement page variants. Each variant is built from a
 * Context, and T is the page type the factory produces.
 */
package com.sellarel.cloud.base.controller.module.page;

import android.content.Context;

public interface PageFactory<T> {

	/**
	 * 数据详情页面。
	 */
	T createDataDetailPage(Context context);

	/**
	 * 统计页面。
	 */
	T createStatPage(Context context);

	/**
	 * 列表页面。
	 */
	T createListPage(Context context);

	/**
	 * 表格页面。
	 */
	T createTablePage(Context context);
	
	/**
	 * 单条详情页。
	 */
	T createSingleDetailPage(Context context);

	/**
	 * 最近的最新的分析页面。
	 */
	T createRecentlyDetailPage(Context context);

	/**
	 * 按月的详情页面。
	 */
	T createMonthlyDetailPage(Context context);

}
