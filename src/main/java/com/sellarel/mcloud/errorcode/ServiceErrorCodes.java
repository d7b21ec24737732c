package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

/**
 * Service codes come from two blocks, 14101 to 14103 and 42901, each mapped to its resource.
 */
class ServiceErrorCodes extends BaseStatusCodeTable {

	public ServiceErrorCodes() {
	}

	@Override
	protected void fillCodes() {
		super.fillCodes();
		codes.put(14101, R.string.SERVICE_CODE_14101);
		codes.put(14102, R.string.SERVICE_CODE_14102);
		codes.put(14103, R.string.SERVICE_CODE_14103);
		codes.put(42901, R.string.SERVICE_CODE_42901);
	}

}
