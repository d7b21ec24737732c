/*
 * Maps the five trade codes 48700 to 48704 to their CODE_ string resources, added after the base
 * entries from BaseStatusCodeTable.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

class TradeErrorCodes extends BaseStatusCodeTable {

	public TradeErrorCodes() {
	}

	@Override
	protected void initCodes() {
		super.initCodes();
		statusCodes.put(48700, R.string.CODE_TRADE_FINISHED);
		statusCodes.put(48701, R.string.CODE_INVALID_DATA);
		statusCodes.put(48702, R.string.CODE_INVALID_PRICE);
		statusCodes.put(48703, R.string.CODE_INVALID_PARAM);
		statusCodes.put(48704, R.string.CODE_INVALID_SIGN_DATA);
	}
}
