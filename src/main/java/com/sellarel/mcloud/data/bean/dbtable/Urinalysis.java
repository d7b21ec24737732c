package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A urine test strip reading: eleven items, each a level as the analyser reports it and a state
 * (1 normal, 2 abnormal). The overall state (abnormal) is 2 when any item is abnormal.
 */
@DatabaseTable(tableName = "Urinalysis")
public class Urinalysis extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "ua";

	/** The items in the analyser's order. */
	public static final String[] refShow = {"LEU", "NIT", "UBG", "PRO", "SG", "BLD", "PH", "KET", "BIL", "GLU", "VC"};

	private static final String[] NAMES = {"Leukocytes", "Nitrite", "Urobilinogen", "Protein", "Specific gravity",
			"Blood", "pH", "Ketones", "Bilirubin", "Glucose", "Vitamin C"};
	private static final String[] REFERENCES = {"Negative", "Negative", "Normal", "Negative", "1.005-1.030",
			"Negative", "5.5-7.5", "Negative", "Negative", "Negative", "Negative"};
	private static final String[] LEVELS = {"-", "±", "+1", "+2", "+3", "+4"};

	/** The name of each item by key. */
	public static final Map<String, String> refMappingName = new HashMap<String, String>();
	/** The normal value of each item by key. */
	public static final Map<String, String> refMappingValue = new HashMap<String, String>();

	static {
		for (int i = 0; i < refShow.length; i++) {
			refMappingName.put(refShow[i], NAMES[i]);
			refMappingValue.put(refShow[i], REFERENCES[i]);
		}
	}

	/** One item of a reading. */
	public static class FactorItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/** The item's key (refShow). */
		public String name;
		public String cname;
		/** The level the analyser reported. */
		public int value;
		/** 1 normal, 2 abnormal. */
		public int state;
		/** The level as shown: "-", "+1", or the number of pH and specific gravity. */
		public String display;
	}

	@DatabaseField(columnName = "valueJson", dataType = DataType.BYTE_ARRAY)
	private byte[] valueJson;

	public Urinalysis() {
		setTag(TAG);
	}

	/** Sets the eleven levels and their states. */
	public void setValueJson(int[] values, int[] states) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < refShow.length; i++) {
				JSONObject item = new JSONObject();
				item.put("value", i < values.length ? values[i] : 0);
				item.put("state", states != null && i < states.length ? states[i] : 1);
				array.put(item);
			}
			valueJson = array.toString().getBytes("UTF-8");
		} catch (JSONException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONArray values() {
		try {
			return valueJson == null ? new JSONArray() : new JSONArray(new String(valueJson, "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			return new JSONArray();
		}
	}

	private static String display(int index, int value) {
		if ("SG".equals(refShow[index])) {
			return String.format(Locale.US, "%.3f", 1.000 + 0.005 * value);
		}
		if ("PH".equals(refShow[index])) {
			return String.format(Locale.US, "%.1f", 5.0 + 0.5 * value);
		}
		return value >= 0 && value < LEVELS.length ? LEVELS[value] : String.valueOf(value);
	}

	/** All eleven items, in the analyser's order; empty when there is no reading. */
	public List<FactorItem> getShowItemList() {
		List<FactorItem> items = new ArrayList<FactorItem>();
		JSONArray values = values();
		for (int i = 0; i < refShow.length && i < values.length(); i++) {
			JSONObject value = values.optJSONObject(i);
			FactorItem item = new FactorItem();
			item.name = refShow[i];
			item.cname = NAMES[i];
			item.value = value == null ? 0 : value.optInt("value");
			item.state = value == null ? 1 : value.optInt("state", 1);
			item.display = display(i, item.value);
			items.add(item);
		}
		return items;
	}

	/** The abnormal items, in the analyser's order. */
	public List<FactorItem> getShowAbnormalList() {
		List<FactorItem> abnormal = new ArrayList<FactorItem>();
		for (FactorItem item : getShowItemList()) {
			if (item.state == 2) {
				abnormal.add(item);
			}
		}
		return abnormal;
	}

	/** Healthy unless some item is abnormal. */
	@Override
	public boolean isHealthState() {
		return getAbnormal() == null || getAbnormal() != 2;
	}

	/** The readings of a sync answer (values: [{"value", "state"}] for the eleven items). */
	public static List<Urinalysis> createUrinalysisList(JSONArray array, Account account) {
		List<Urinalysis> list = new ArrayList<Urinalysis>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			Urinalysis urinalysis = new Urinalysis();
			urinalysis.setBelongAccount(account);
			parseCommon(d, urinalysis);
			JSONArray values = d.optJSONArray("values");
			if (values != null) {
				try {
					urinalysis.valueJson = values.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			list.add(urinalysis);
		}
		return list;
	}
}
