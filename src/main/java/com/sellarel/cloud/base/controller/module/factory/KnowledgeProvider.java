/*
 * Declares a single contract for supplying a device knowledge page address.
 */
package com.sellarel.cloud.base.controller.module.factory;

public interface KnowledgeProvider {

	/**
	 * 设备知识页面地址
	 */
	String getKnowledgeUrl();

}
