/*
 * Adds nothing beyond the base table; the registry uses it for module 11.
 */
package com.sellarel.mcloud.errorcode;

/**
 *
 * @说明: 默认解析模块错误码表
 */

class DefaultCodeTable extends BaseStatusCodeTable {

	public DefaultCodeTable() {
	}

	@Override
	protected void initCodes() {
		super.initCodes();
	}
}
