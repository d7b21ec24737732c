package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

/**
 * Trade codes occupy the 48700 to 48704 block.
 */
class TradeErrorCodes extends BaseStatusCodeTable {

	public TradeErrorCodes() {
	}

	@Override
	protected void fillCodes() {
		// Base entries first, so a trade code here can replace one with the same key.
		super.fillCodes();
		codes.put(48700, R.string.CODE_TRADE_FINISHED);
		codes.put(48701, R.string.CODE_INVALID_DATA);
		codes.put(48702, R.string.CODE_INVALID_PRICE);
		codes.put(48703, R.string.CODE_INVALID_PARAM);
		codes.put(48704, R.string.CODE_INVALID_SIGN_DATA);
	}
}
