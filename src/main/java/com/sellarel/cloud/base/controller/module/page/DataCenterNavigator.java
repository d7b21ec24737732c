package com.sellarel.cloud.base.controller.module.page;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Navigation either starts from a Context or returns a Fragment for the caller to host. The tag
 * picks the measurement.
 */
public interface DataCenterNavigator {

	/**
	 * 说明：导航到数据中心
	 * 
	 * @param context
	 */
	public void toDataCenter(Context context);

	/**
	 * 说明：导航到单项详情列表
	 * 
	 * @param context
	 * @param tag
	 * @param isPersonalAccount
	 */
	public void toSingleDetail(Context context, String tag, boolean isPersonalAccount);

	/**
	 * 说明：获取数据中心Fragment
	 */
	public Fragment obtainDataCenter();

	/**
	 * 说明：获取某条测量数据详情
	 */
	public Fragment obtainSingleDetail(String tag);

}
