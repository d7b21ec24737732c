package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A body temperature reading in °C (ear thermometer or basal body temperature) with the site
 * it was taken at (MeasureSection).
 */
@DatabaseTable(tableName = "EarTemperature")
public class EarTemperature extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "et";

	/** Key under which screens pass the measure site. */
	public static final String KEY_TEMPERATURE_MEASURE_SECTION = "temperature_measure_section";

	/** Where the temperature was taken. */
	public enum MeasureSection {
		Ear(0), OralCavity(1), Armpit(2), Anus(3);

		private final int value;

		MeasureSection(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	@DatabaseField(columnName = "value1")
	private Float temperature;
	@DatabaseField(columnName = "value_type")
	private Integer temperatureType;

	public EarTemperature() {
		setTag(TAG);
	}

	public Float getTemperature() {
		return temperature;
	}

	public void setTemperature(Float temperature) {
		this.temperature = temperature;
	}

	/** The site (MeasureSection value). */
	public Integer getTemperatureType() {
		return temperatureType;
	}

	public void setTemperatureType(Integer temperatureType) {
		this.temperatureType = temperatureType;
	}

	/**
	 * The temperature with one decimal, or two when it has them (the entry's picker and the basal
	 * thermometer give 0.01 °C); empty when there is none.
	 */
	public String getTemperatureDisplay() {
		return temperature == null ? "" : new DecimalFormat("0.0#", DecimalFormatSymbols.getInstance(Locale.US)).format(temperature);
	}

	/** Healthy unless graded otherwise: state 2 is the normal temperature. */
	@Override
	public boolean isHealthState() {
		return getAbnormal() == null || getAbnormal() == 2;
	}

	/** The readings of a sync answer (value1 °C, value_type the site). */
	public static List<EarTemperature> createEarTemperatureList(JSONArray array, Account account) {
		List<EarTemperature> list = new ArrayList<EarTemperature>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			EarTemperature temperature = new EarTemperature();
			temperature.setBelongAccount(account);
			parseCommon(d, temperature);
			if (has(d, "value1")) {
				temperature.temperature = (float) d.optDouble("value1");
			}
			if (has(d, "value_type")) {
				temperature.temperatureType = d.optInt("value_type");
			}
			list.add(temperature);
		}
		return list;
	}
}
