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
import java.util.Arrays;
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

	/** The items in the order they are shown (lists, trend and statistics grids, help pages). */
	public static final String[] refShow = {"PRO", "GLU", "KET", "SG", "LEU", "BLD", "BIL", "UBG", "PH", "VC", "NIT"};

	/** The items in the analyser's order: the order of the levels it reports and of the stored values. */
	private static final String[] ANALYSER_ORDER = {"LEU", "NIT", "UBG", "PRO", "PH", "BLD", "SG", "KET", "BIL", "GLU",
			"VC"};

	private static final String[] NAMES = {"Protein", "Glucose", "Ketones", "Specific gravity", "Leukocytes", "Blood",
			"Bilirubin", "Urobilinogen", "pH", "Vitamin C", "Nitrite"};
	private static final String[] REFERENCES = {"Negative", "Negative", "Negative", "1.005-1.025", "Negative",
			"Negative", "Negative", "Normal", "5.0-8.5", "Negative", "Negative"};
	private static final String[] LEVELS = {"-", "±", "+", "++", "+++", "++++"};
	private static final String[] LEVELS_NO_TRACE = {"-", "+", "++", "+++"};
	private static final String[] PH_VALUES = {"5.0", "6.0", "6.5", "7.0", "7.5", "8.0", "8.5"};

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
		/** The level as shown: "-", "+", or the number of pH and specific gravity. */
		public String display;
	}

	@DatabaseField(columnName = "valueJson", dataType = DataType.BYTE_ARRAY)
	private byte[] valueJson;

	public Urinalysis() {
		setTag(TAG);
	}

	/** Sets the eleven levels and their states, both in the analyser's order. */
	public void setValueJson(int[] values, int[] states) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < ANALYSER_ORDER.length; i++) {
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

	/** The stored levels and states ([{"value", "state"}] in the analyser's order), as sync sends them. */
	public JSONArray getValueJson() {
		return values();
	}

	private JSONArray values() {
		try {
			return valueJson == null ? new JSONArray() : new JSONArray(new String(valueJson, "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			return new JSONArray();
		}
	}

	private static String display(String name, int value) {
		if ("SG".equals(name)) {
			return String.format(Locale.US, "%.3f", 1.000 + 0.005 * value);
		}
		String[] levels = "PH".equals(name) ? PH_VALUES
				: "BIL".equals(name) || "UBG".equals(name) || "NIT".equals(name) ? LEVELS_NO_TRACE : LEVELS;
		return value >= 0 && value < levels.length ? levels[value] : String.valueOf(value);
	}

	/** All eleven items, in the shown order (refShow); empty when there is no reading. */
	public List<FactorItem> getShowItemList() {
		List<FactorItem> items = new ArrayList<FactorItem>();
		JSONArray values = values();
		if (values.length() < ANALYSER_ORDER.length) {
			return items;
		}
		for (int i = 0; i < refShow.length; i++) {
			JSONObject value = values.optJSONObject(Arrays.asList(ANALYSER_ORDER).indexOf(refShow[i]));
			FactorItem item = new FactorItem();
			item.name = refShow[i];
			item.cname = NAMES[i];
			item.value = value == null ? 0 : value.optInt("value");
			item.state = value == null ? 1 : value.optInt("state", 1);
			item.display = display(item.name, item.value);
			items.add(item);
		}
		return items;
	}

	/** The abnormal items, in the shown order. */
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
