package com.sellarel.mcloud.errorcode;

import com.sellarel.mcloud_framework.R;

/**
 * Maps measurement status codes to string resources; besides the 41xxx block it also holds 11xxx,
 * 18xxx and 45102 codes.
 */
class MeasureErrorCodes extends BaseStatusCodeTable {

	public MeasureErrorCodes() {		
	}

	@Override
	protected void fillCodes() {
		// Base entries go in first, so a code put again here replaces the base resource for that
		// key.
		super.fillCodes();
		codes.put(41300, R.string.MEASURE_CODE_41300);
		codes.put(41301, R.string.MEASURE_CODE_41301);
		codes.put(41302, R.string.MEASURE_CODE_41302);
		codes.put(41400, R.string.MEASURE_CODE_41400);
		codes.put(41401, R.string.MEASURE_CODE_41401);
		codes.put(41500, R.string.MEASURE_CODE_41500);
		codes.put(41501, R.string.MEASURE_CODE_41501);
		codes.put(41502, R.string.MEASURE_CODE_41502);
		codes.put(41600, R.string.MEASURE_CODE_41600);
		codes.put(41700, R.string.MEASURE_CODE_41700);
		codes.put(41800, R.string.MEASURE_CODE_41800);
		codes.put(45102, R.string.MEASURE_CODE_45102);
		codes.put(11401, R.string.MEASURE_CODE_11401);
		codes.put(11403, R.string.MEASURE_CODE_11403);
		codes.put(11404, R.string.MEASURE_CODE_11404);
		codes.put(11405, R.string.MEASURE_CODE_11405);
		// Lookups match the numeric key, not the resource name, so named resources such as this
		// one are found by 11451.
		codes.put(11451, R.string.MEASURE_CODE_DATA_UPLOAD_FAILURE);
		codes.put(11455, R.string.MEASURE_CODE_CANNOT_DISPLAY_SUGGEST);
		codes.put(11411, R.string.MEASURE_CODE_HEART_RATE_EMPTY);
		codes.put(11412, R.string.MEASURE_CODE_SYSTOLIC_PRESSURE_EMPTY);
		codes.put(11413, R.string.MEASURE_CODE_DIASTOLIC_PRESSURE_EMPTY);
		codes.put(11410, R.string.MEASURE_CODE_BLOOD_OXYGEN_EMPTY);
		codes.put(11414, R.string.MEASURE_CODE_TEMPERATURE_EMPTY);
		codes.put(11415, R.string.MEASURE_CODE_SYSTOLIC_LESS_THAN_DIASTOLIC);
		codes.put(18100, R.string.MEASURE_CODE_18100);
		// Key order does not matter; each code only has to be unique within this table.
		codes.put(11450, R.string.MEASURE_CODE_SOMEONT_ELSE_IS_FINISED);
		codes.put(11456, R.string.MEASURE_CODE_MEASUREMENT_FOR_OTHERS);
		codes.put(18101, R.string.MEASURE_CODE_18101);
		codes.put(11612, R.string.MEASURE_CODE_UPLOAD_OTHER_SUCCESS);
		codes.put(11611, R.string.MEASURE_CODE_UPLOAD_SELF_SUCCESS);
		codes.put(11418, R.string.MEASURE_CODE_BLOOD_SUGAR_EMPTY);
		codes.put(11305, R.string.MEASURE_CODE_CORRUPT_MEDIA);
		codes.put(11416, R.string.MEASURE_CODE_EMPTY_TEMPERATURE);		
	}
	
}
