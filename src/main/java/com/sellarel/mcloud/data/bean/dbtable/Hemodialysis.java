/*
 * Holds one hemodialysis measurement as an ORMLite-mapped record and builds such records from
 * server JSON. createHemodialysisList walks a JSON array, createHemodialysis makes a fresh record
 * tied to the given account, and parse copies each present, non-null key onto it before setting
 * state flag 2. The base-class overrides return fixed values rather than computing anything from
 * the fields.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.bean.Account;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 透析数据模型
 */
public class Hemodialysis extends BaseMeasureData {

	/**
	 * Wrapper types let a column stay null when parse finds no matching key, so "not measured"
	 * stays distinct from zero.
	 */
	@DatabaseField(columnName = "value1")
	private Integer value1;
	@DatabaseField(columnName = "value2")
	private Float value2;
	@DatabaseField(columnName = "value3")
	private Integer value3;

	@DatabaseField(columnName = "value_weight")
	private Float value_weight; // 体重
	@DatabaseField(columnName = "value_bp1")
	private Integer value_bp1; // 血压值1
	@DatabaseField(columnName = "value_bp2")
	private Integer value_bp2; // 血压值2
	@DatabaseField(columnName = "value_duration")
	private Float value_duration; // 透析时间

	public static final String TAG = "hd";

	// for value
	public static final String FIELD_VALUE1 = "value1";
	public static final String FIELD_VALUE2 = "value2";
	public static final String FIELD_VALUE3 = "value3";

	public static final String FIELD_VALUE_WEIGHT = "value_weight";
	public static final String FIELD_VALUE_BP1 = "value_bp1";
	public static final String FIELD_VALUE_BP2 = "value_bp2";
	public static final String FIELD_VALUE_DURATION = "value_duration";

	public Hemodialysis() {
		super();
		// Every record built here, including those from createHemodialysisList, carries this tag
		// without the caller setting it.
		this.setTag(TAG);
	}

	public Integer getValue1() {
		return value1;
	}

	public void setValue1(Integer value1) {
		this.value1 = value1;
	}

	public Float getValue2() {
		return value2;
	}

	public void setValue2(Float value2) {
		this.value2 = value2;
	}

	public Integer getValue3() {
		return value3;
	}

	public void setValue3(Integer value3) {
		this.value3 = value3;
	}

	public Float getValue_weight() {
		return value_weight;
	}

	public void setValue_weight(Float value_weight) {
		this.value_weight = value_weight;
	}

	public Integer getValue_bp1() {
		return value_bp1;
	}

	public void setValue_bp1(Integer value_bp1) {
		this.value_bp1 = value_bp1;
	}

	public Integer getValue_bp2() {
		return value_bp2;
	}

	public void setValue_bp2(Integer value_bp2) {
		this.value_bp2 = value_bp2;
	}

	public Float getValue_duration() {
		return value_duration;
	}

	public void setValue_duration(Float value_duration) {
		this.value_duration = value_duration;
	}

	@Override
	public boolean isHealthState() {
		// Returns true whatever the stored values are.
		return true;
	}

	@Override
	public String getMeasureName() {
		return null;
	}

	@Override
	public void toMap(Map<String, String> values) {

	}

	@Override
	public List<Rule> getRulesCollects() {
		return null;
	}

	/**
	 * Returns one record per array element, in array order, and never null. Because parse catches
	 * its own errors, a JSONException here comes from getJSONObject on a non-object element; it
	 * ends the loop, and the list keeps only the elements before it.
	 */
	public static List<Hemodialysis> createHemodialysisList(JSONArray jsonArray,
			Account account) {
		List<Hemodialysis> list = new ArrayList<Hemodialysis>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				list.add(createHemodialysis(object, account));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private static Hemodialysis createHemodialysis(JSONObject jsonObject,
			Account account) {
		Hemodialysis data = new Hemodialysis();
		// The account is set before parse, which never touches it.
		data.setBelongAccount(account);
		return parse(jsonObject, data);
	}

	/**
	 * Fills the given instance in place and returns that same instance. A key that is absent or
	 * JSON null leaves the existing value unchanged, so parse can also update an already loaded
	 * record.
	 */
	public static Hemodialysis parse(JSONObject jsonObject, Hemodialysis hd) {

		try {

			if (jsonObject.has("recordid")
					&& !jsonObject.isNull("recordid")) {
				hd.setRecordID(jsonObject.getInt("recordid"));
			}

			if (jsonObject.has("measureuid")
					&& !jsonObject.isNull("measureuid")) {
				hd.setMeasureUID(jsonObject.getString("measureuid"));
			}

			if (jsonObject.has("source") && !jsonObject.isNull("source")) {
				hd.setSource(jsonObject.getString("source"));
			}

			if (jsonObject.has("readme") && !jsonObject.isNull("readme")) {
				hd.setReadme(jsonObject.getString("readme"));
			}

			if (jsonObject.has("x") && !jsonObject.isNull("x")) {
				hd.setX(jsonObject.getDouble("x"));
			}

			if (jsonObject.has("y") && !jsonObject.isNull("y")) {
				hd.setY(jsonObject.getDouble("y"));
			}

			if (jsonObject.has("z") && !jsonObject.isNull("z")) {
				hd.setZ(jsonObject.getDouble("z"));
			}

			if (jsonObject.has("state") && !jsonObject.isNull("state")) {
				// The JSON "state" value is stored through setAbnormal.
				hd.setAbnormal(jsonObject.getInt("state"));
			}

			if (jsonObject.has("uptime") && !jsonObject.isNull("uptime")) {
				hd.setUptime(jsonObject.getLong("uptime"));
			}

			if (jsonObject.has("value1") && !jsonObject.isNull("value1")) {
				// getInt truncates a fractional number, so 72.9 becomes 72; a numeric string such
				// as "72" is also accepted.
				hd.setValue1(jsonObject.getInt("value1"));
			}

			if (jsonObject.has("value2") && !jsonObject.isNull("value2")) {
				// The double is narrowed to float, so 65.3 is kept as the nearest float value.
				hd.setValue2((float) jsonObject.getDouble("value2"));
			}

			if (jsonObject.has("value3") && !jsonObject.isNull("value3")) {
				hd.setValue3(jsonObject.getInt("value3"));
			}

			// 体重
			if (jsonObject.has("value_weight")
					&& !jsonObject.isNull("value_weight")) {
				hd.setValue_weight((float) jsonObject
						.getDouble("value_weight"));
			}

			// 血压值1
			if (jsonObject.has("value_bp1")
					&& !jsonObject.isNull("value_bp1")) {
				hd.setValue_bp1(jsonObject.getInt("value_bp1"));
			}
			// 血压值2
			if (jsonObject.has("value_bp2")
					&& !jsonObject.isNull("value_bp2")) {
				hd.setValue_bp2(jsonObject.getInt("value_bp2"));
			}

			// 透析时间
			if (jsonObject.has("value_duration")
					&& !jsonObject.isNull("value_duration")) {
				hd.setValue_duration((float) jsonObject
						.getDouble("value_duration"));
			}

			// This is the last step in the try block, so a record only gets flag 2 when every read
			// above succeeded.
			hd.setStateFlag(2);

		} catch (JSONException e) {
			// A failing field stops the remaining reads, but the partly filled record is still
			// returned without flag 2.
			e.printStackTrace();
		}

		return hd;
	}
}
