package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.util.MeasureUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A blood pressure reading in mmHg: systolic (high), diastolic (low) and pulse rate. valueType
 * tells how it was taken (0 by a device, 1 typed in).
 */
@DatabaseTable(tableName = "BloodPressure")
public class BloodPressure extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "bp";

	@DatabaseField(columnName = "value1")
	private Float high;
	@DatabaseField(columnName = "value2")
	private Float low;
	@DatabaseField(columnName = "value3")
	private Integer rate;
	@DatabaseField(columnName = "value_type")
	private Integer valueType;

	public BloodPressure() {
		setTag(TAG);
	}

	/** Healthy unless graded otherwise: states 2 (ideal), 3 (normal) and 4 (normal high) are the healthy ones. */
	@Override
	public boolean isHealthState() {
		return getAbnormal() == null || getAbnormal() == 2 || getAbnormal() == 3 || getAbnormal() == 4;
	}

	public Float getHigh() {
		return high;
	}

	public void setHigh(Float high) {
		this.high = high;
	}

	public Float getLow() {
		return low;
	}

	public void setLow(Float low) {
		this.low = low;
	}

	public Integer getRate() {
		return rate;
	}

	public void setRate(Integer rate) {
		this.rate = rate;
	}

	public Integer getValueType() {
		return valueType;
	}

	public void setValueType(Integer valueType) {
		this.valueType = valueType;
	}

	/** The systolic pressure in kPa. */
	public float getHighKPA() {
		return high == null ? 0 : MeasureUtil.convertPressureToKpa(high);
	}

	/** The diastolic pressure in kPa. */
	public float getLowKPA() {
		return low == null ? 0 : MeasureUtil.convertPressureToKpa(low);
	}

	/** The unit the pressures are shown in. */
	public String getPressureUnit(boolean kpa) {
		return kpa ? "kPa" : "mmHg";
	}

	/** The readings of a sync answer (value1 high, value2 low, value3 pulse, value_type). */
	public static List<BloodPressure> createBloodPressureList(JSONArray array, Account account) {
		List<BloodPressure> list = new ArrayList<BloodPressure>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			BloodPressure bp = new BloodPressure();
			bp.setBelongAccount(account);
			parseCommon(d, bp);
			if (has(d, "value1")) {
				bp.high = (float) d.optDouble("value1");
			}
			if (has(d, "value2")) {
				bp.low = (float) d.optDouble("value2");
			}
			if (has(d, "value3")) {
				bp.rate = d.optInt("value3");
			}
			if (has(d, "value_type")) {
				bp.valueType = d.optInt("value_type");
			}
			list.add(bp);
		}
		return list;
	}
}
