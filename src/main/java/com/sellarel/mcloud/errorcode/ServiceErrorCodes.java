/*
 * Extends the base status table with four service codes, 14101 to 14103 and 42901, each mapped to
 * its SERVICE_CODE string resource.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

class ServiceErrorCodes extends BaseStatusCodeTable {

	public ServiceErrorCodes() {
	}

	@Override
	protected void initCodes() {
		super.initCodes();
		statusCodes.put(14101, R.string.SERVICE_CODE_14101);
		statusCodes.put(14102, R.string.SERVICE_CODE_14102);
		statusCodes.put(14103, R.string.SERVICE_CODE_14103);
		statusCodes.put(42901, R.string.SERVICE_CODE_42901);
	}

}
