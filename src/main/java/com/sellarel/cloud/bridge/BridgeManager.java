/*
 * Global facade whose instance methods delegate to the BridgeProxy singleton; callers init with a
 * listener, then authorize, then release. A nested mapper turns module strings into measurement
 * device types.
 */
package com.sellarel.cloud.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.bridge.data.AuthResponse;
import com.sellarel.cloud.bridge.exception.EmptyArgumentException;

public class BridgeManager {

	private static BridgeManager instance;

	/**
	 * Taken from the proxy singleton and null after release, so a released manager must not be
	 * reused; callers get a fresh one from getInstance.
	 */
	private BridgeService service;

	private String schemePrefix;

	private BridgeManager() {
		this.service = BridgeProxy.getInstance();
	}

	/**
	 * 获取全局实例
	 */
	public static synchronized BridgeManager getInstance() {
		if (instance == null) {
			instance = new BridgeManager();
		}
		return instance;
	}

	/**
	 * 初始化。作用：初始化成员变量
	 * 
	 * @param context
	 * @param sdkProxy
	 * @throws EmptyArgumentException
	 */
	public void init(Context context, BridgeListener sdkProxy) throws EmptyArgumentException {
		service.init(context, sdkProxy);
	}

	/**
	 * 授权。校验参数后向服务器验证，结果通过监听事件返回。
	 * 
	 * @param userdata
	 */
	public void authorize(final AuthResponse userdata) {
		service.authorize(userdata);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		service.reset();
		service = null;
		// Dropping instance makes the next getInstance build a new manager, which picks up the
		// same proxy singleton, now reset.
		instance = null;
	}

	/**
	 * @deprecated 用于设置返回APP的scheme前缀。
	 * @param scheme
	 */
	@Deprecated
	public void setScheme(String scheme) {
		this.schemePrefix = "mc" + scheme + "://";
	}

	/**
	 * @deprecated 获取返回APP的scheme前缀
	 */
	@Deprecated
	public String getScheme() {
		return this.schemePrefix;
	}

	/**
	 * 模块映射关系。把模块type转化为测量相关的模块对象。
	 */
	public static final class ModuleMapper {

		/**
		 * Exact, case-sensitive matches only; null or any other string returns null, which
		 * openMeasure reports as an error.
		 */
		public static MeasureDevice2 parse(String syncModule) {
			MeasureDevice2 classType = null;
			if (syncModule != null) {
				if (TextUtils.equals(syncModule, "bp")) {
					classType = MeasureDevice2.BP;
				} else if (TextUtils.equals(syncModule, "oxy")) {
					classType = MeasureDevice2.OXY;
				} else if (TextUtils.equals(syncModule, "et")) {
					classType = MeasureDevice2.ET;
				} else if (TextUtils.equals(syncModule, "bs")) {
					classType = MeasureDevice2.BS;
				}
			}
			return classType;
		}
	}
}
