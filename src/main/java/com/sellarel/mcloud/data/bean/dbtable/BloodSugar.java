package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A blood sugar reading in mmol/L with the meal state it was taken in (MeasureStateNames:
 * 0 before dawn ... 7 before sleep).
 */
@DatabaseTable(tableName = "BloodSugar")
public class BloodSugar extends BaseMeasureData implements Parcelable {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "bs";

	/** mg/dL per mmol/L of glucose. */
	private static final float MG_PER_MMOL = 18f;
	/** The range a meter measures; values outside it are shown as LO or HI. */
	private static final float MIN_MEASURABLE = 1.1f;
	private static final float MAX_MEASURABLE = 33.3f;

	@DatabaseField(columnName = "value1")
	private Float sugar;
	@DatabaseField(columnName = "measureState")
	private Integer measureState;

	public BloodSugar() {
		setTag(TAG);
	}

	/** Healthy unless graded otherwise: status 4 is the normal reading. */
	@Override
	public boolean isHealthState() {
		return getAbnormal() == null || getAbnormal() == 4;
	}

	public Float getSugar() {
		return sugar;
	}

	public void setSugar(Float sugar) {
		this.sugar = sugar;
	}

	/** Sets the value given in mg/dL. */
	public void setSugerMg(Float mg) {
		this.sugar = mg == null ? null : mg / MG_PER_MMOL;
	}

	/** The value in mmol/L with one decimal; empty when there is none. */
	public String getSugarDisplay() {
		return sugar == null ? "" : String.format(Locale.US, "%.1f", sugar);
	}

	/** The value in mg/dL, whole; empty when there is none. */
	public String getSugerMgDisplay() {
		return sugar == null ? "" : String.valueOf(Math.round(sugar * MG_PER_MMOL));
	}

	public Integer getMeasureState() {
		return measureState;
	}

	public void setMeasureState(Integer measureState) {
		this.measureState = measureState;
	}

	/** The string resource naming the meal state. */
	public int getMeasureStateDisplay() {
		return MeasureStateNames.getNameResId(measureState == null ? 0 : measureState);
	}

	/** No value, or one outside the range a meter measures. */
	public boolean isExceptionValue() {
		return sugar == null || sugar < MIN_MEASURABLE || sugar > MAX_MEASURABLE;
	}

	/** The readings of a sync answer (value1 mmol/L, value_period the meal state). */
	public static List<BloodSugar> createBloodSugarList(JSONArray array, Account account) {
		List<BloodSugar> list = new ArrayList<BloodSugar>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			BloodSugar bs = new BloodSugar();
			bs.setBelongAccount(account);
			parseCommon(d, bs);
			if (has(d, "value1")) {
				bs.sugar = (float) d.optDouble("value1");
			}
			if (has(d, "value_period")) {
				bs.measureState = d.optInt("value_period");
			}
			list.add(bs);
		}
		return list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<BloodSugar> CREATOR = new Creator<BloodSugar>() {
		@Override
		public BloodSugar createFromParcel(Parcel in) {
			return (BloodSugar) in.readSerializable();
		}

		@Override
		public BloodSugar[] newArray(int size) {
			return new BloodSugar[size];
		}
	};
}
