/*
 * Registers the measurement status codes in the statusCodes table inherited from
 * BaseStatusCodeTable. Each integer code is paired with a string resource id from the framework R
 * class. The codes fall in several bands (413xx to 418xx, 45102, 11xxx, 18xxx) and are put in no
 * sorted order.
 */
package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

class MeasureErrorCodes extends BaseStatusCodeTable {

	public MeasureErrorCodes() {		
	}

	@Override
	protected void initCodes() {
		// The base table's setup runs first, so its entries are in place before the measurement
		// codes are added on top of them.
		super.initCodes();
		statusCodes.put(41300, R.string.MEASURE_CODE_41300);
		statusCodes.put(41301, R.string.MEASURE_CODE_41301);
		statusCodes.put(41302, R.string.MEASURE_CODE_41302);
		statusCodes.put(41400, R.string.MEASURE_CODE_41400);
		statusCodes.put(41401, R.string.MEASURE_CODE_41401);
		statusCodes.put(41500, R.string.MEASURE_CODE_41500);
		statusCodes.put(41501, R.string.MEASURE_CODE_41501);
		statusCodes.put(41502, R.string.MEASURE_CODE_41502);
		statusCodes.put(41600, R.string.MEASURE_CODE_41600);
		statusCodes.put(41700, R.string.MEASURE_CODE_41700);
		statusCodes.put(41800, R.string.MEASURE_CODE_41800);
		statusCodes.put(45102, R.string.MEASURE_CODE_45102);
		statusCodes.put(11401, R.string.MEASURE_CODE_11401);
		statusCodes.put(11403, R.string.MEASURE_CODE_11403);
		statusCodes.put(11404, R.string.MEASURE_CODE_11404);
		statusCodes.put(11405, R.string.MEASURE_CODE_11405);
		// From here on most codes point at named resources rather than numbered ones. For example,
		// a lookup of 11451 yields the id of MEASURE_CODE_DATA_UPLOAD_FAILURE and 11410 yields
		// MEASURE_CODE_BLOOD_OXYGEN_EMPTY.
		statusCodes.put(11451, R.string.MEASURE_CODE_DATA_UPLOAD_FAILURE);
		statusCodes.put(11455, R.string.MEASURE_CODE_CANNOT_DISPLAY_SUGGEST);
		statusCodes.put(11411, R.string.MEASURE_CODE_HEART_RATE_EMPTY);
		statusCodes.put(11412, R.string.MEASURE_CODE_SYSTOLIC_PRESSURE_EMPTY);
		statusCodes.put(11413, R.string.MEASURE_CODE_DIASTOLIC_PRESSURE_EMPTY);
		statusCodes.put(11410, R.string.MEASURE_CODE_BLOOD_OXYGEN_EMPTY);
		statusCodes.put(11414, R.string.MEASURE_CODE_TEMPERATURE_EMPTY);
		statusCodes.put(11415, R.string.MEASURE_CODE_SYSTOLIC_LESS_THAN_DIASTOLIC);
		// The 18100 and 18101 entries are interleaved with 114xx codes, so keys are not grouped by
		// band in call order.
		statusCodes.put(18100, R.string.MEASURE_CODE_18100);
		statusCodes.put(11450, R.string.MEASURE_CODE_SOMEONT_ELSE_IS_FINISED);
		statusCodes.put(11456, R.string.MEASURE_CODE_MEASUREMENT_FOR_OTHERS);
		statusCodes.put(18101, R.string.MEASURE_CODE_18101);
		statusCodes.put(11612, R.string.MEASURE_CODE_UPLOAD_OTHER_SUCCESS);
		statusCodes.put(11611, R.string.MEASURE_CODE_UPLOAD_SELF_SUCCESS);
		statusCodes.put(11418, R.string.MEASURE_CODE_BLOOD_SUGAR_EMPTY);
		statusCodes.put(11305, R.string.MEASURE_CODE_CORRUPT_MEDIA);
		statusCodes.put(11416, R.string.MEASURE_CODE_EMPTY_TEMPERATURE);		
	}
	
}
