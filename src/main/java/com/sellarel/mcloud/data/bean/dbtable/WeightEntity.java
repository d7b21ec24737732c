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
import java.util.List;

/**
 * A weighing, with the body composition a body-fat scale adds. The composition is kept as eight
 * values with their grades (1 low ... 5 very high): 0 body fat %, 1 BMR (kcal), 2 muscle (kg),
 * 3 BMI, 4 body water %, 5 bone (kg), 6 visceral fat, 7 health score. The profile it was
 * measured with (gender, age, height, and for a child the age value of the growth curve) is kept
 * beside it as JSON.
 */
@DatabaseTable(tableName = "WeightEntity")
public class WeightEntity extends BaseMeasureData {

	private static final long serialVersionUID = 1L;

	public static final String TAG = "weight";

	private static final int SLOT_BODY_FAT = 0;
	private static final int SLOT_BMR = 1;
	private static final int SLOT_MUSCLE = 2;
	private static final int SLOT_BMI = 3;
	private static final int SLOT_WATER = 4;
	private static final int SLOT_BONE = 5;
	private static final int SLOT_VISCERAL = 6;
	private static final int SLOT_SCORE = 7;
	private static final int SLOTS = 8;

	/** The texts of the grades, by grade - 1. */
	public static final String[] stateBMI = {"Thin", "Normal", "Overweight", "Obese", "Very obese"};
	public static final String[] stateBodyFat = {"Low", "Standard", "High", "Obese", "Very obese"};
	public static final String[] stateBodyWater = {"Low", "Standard", "High"};
	public static final String[] stateVFat = {"Standard", "High", "Very high"};
	public static final String[] stateMuContent = {"Low", "Standard", "High"};
	public static final String[] stateBoneContent = {"Low", "Standard", "High"};
	/** The texts of the BMR grades, by grade - 2. */
	public static final String[] stateBMR = {"Standard", "High"};

	/** The upper BMI of a normal weight by age in years (0-18; 18 for adults). */
	public static final float[] manBMI = {18.1f, 19.4f, 18.3f, 17.8f, 17.6f, 17.6f, 17.8f, 18.3f, 18.9f, 19.7f,
			20.4f, 21.2f, 22.0f, 22.6f, 23.1f, 23.6f, 23.9f, 24.0f, 24.0f};
	public static final float[] womanBMI = {17.9f, 19.1f, 18.2f, 17.7f, 17.5f, 17.5f, 17.8f, 18.3f, 19.0f, 19.8f,
			20.6f, 21.5f, 22.3f, 22.9f, 23.4f, 23.7f, 23.9f, 24.0f, 24.0f};

	private static final String[] FACTOR_NAMES = {"bmi", "bodyFat", "muscle", "bodyWater", "visceralFat", "bone", "BMR"};
	private static final String[] FACTOR_CNAMES = {"BMI", "Body fat", "Muscle", "Body water", "Visceral fat", "Bone", "BMR"};
	private static final String[] FACTOR_UNITS = {"", "%", "kg", "%", "", "kg", "kcal"};
	private static final int[] FACTOR_SLOTS = {SLOT_BMI, SLOT_BODY_FAT, SLOT_MUSCLE, SLOT_WATER, SLOT_VISCERAL, SLOT_BONE, SLOT_BMR};
	private static final String[][] FACTOR_STATES = {stateBMI, stateBodyFat, stateMuContent, stateBodyWater, stateVFat,
			stateBoneContent, stateBMR};

	/** One body composition value as shown in the lists and charts. */
	public static class FactorItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public Float value;
		/** The grade, 0 when there is none. */
		public Integer state = 0;
		/** The key: bmi, bodyFat, muscle, bodyWater, visceralFat, bone or bmr. */
		public String name;
		public String unit;
		/** The name shown. */
		public String cname;
		/** The grade's text. */
		public String cstate;
	}

	@DatabaseField(columnName = "weight")
	private Float weight;
	@DatabaseField(columnName = "valueJson", dataType = DataType.BYTE_ARRAY)
	private byte[] valueJson;
	@DatabaseField(columnName = "profileJson", dataType = DataType.BYTE_ARRAY)
	private byte[] profileJson;
	/** 1 measured by a scale, 2 typed in. */
	@DatabaseField(columnName = "weightMeasureType")
	private int weightMeasureType;

	public WeightEntity() {
		setTag(TAG);
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public void setWeightMeasureType(int weightMeasureType) {
		this.weightMeasureType = weightMeasureType;
	}

	private static String text(byte[] bytes) {
		try {
			return bytes == null ? null : new String(bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(String text) {
		try {
			return text == null ? null : text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The composition as stored: [{"value", "state"}] for the eight slots. */
	public JSONArray getArrayValues() {
		if (valueJson != null) {
			try {
				return new JSONArray(text(valueJson));
			} catch (JSONException e) {
				// stored values that do not read count as none
			}
		}
		return new JSONArray();
	}

	/** Sets the composition from its stored form. */
	public void setValue(byte[] valueJson) {
		this.valueJson = valueJson;
	}

	/** Sets the composition: values and grades by slot. */
	public void setValues(float[] values, int[] states) {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < SLOTS; i++) {
				JSONObject slot = new JSONObject();
				slot.put("value", i < values.length ? values[i] : 0);
				slot.put("state", states != null && i < states.length ? states[i] : 0);
				array.put(slot);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		valueJson = bytes(array.toString());
	}

	private float valueOf(int slot) {
		JSONObject value = getArrayValues().optJSONObject(slot);
		return value == null ? 0 : (float) value.optDouble("value", 0);
	}

	private int stateOf(int slot) {
		JSONObject value = getArrayValues().optJSONObject(slot);
		return value == null ? 0 : value.optInt("state", 0);
	}

	public float getBMI() {
		return valueOf(SLOT_BMI);
	}

	public Float getBodyFat() {
		return valueOf(SLOT_BODY_FAT);
	}

	public Float getHealthIndex() {
		return valueOf(SLOT_SCORE);
	}

	/** Only the weight was measured: no composition value. */
	public boolean isInfoAllNUll() {
		for (int i = 0; i < SLOT_SCORE; i++) {
			if (valueOf(i) > 0) {
				return false;
			}
		}
		return true;
	}

	/** The composition values in the order they are shown. */
	public List<FactorItem> getShowFactorItemList() {
		List<FactorItem> items = new ArrayList<FactorItem>();
		for (int i = 0; i < FACTOR_SLOTS.length; i++) {
			FactorItem item = new FactorItem();
			item.name = FACTOR_NAMES[i];
			item.cname = FACTOR_CNAMES[i];
			item.unit = FACTOR_UNITS[i];
			item.value = valueOf(FACTOR_SLOTS[i]);
			item.state = stateOf(FACTOR_SLOTS[i]);
			String[] texts = FACTOR_STATES[i];
			int index = FACTOR_SLOTS[i] == SLOT_BMR ? item.state - 2 : item.state - 1;
			item.cstate = index >= 0 && index < texts.length ? texts[index] : "";
			items.add(item);
		}
		return items;
	}

	private JSONObject profile() {
		if (profileJson != null) {
			try {
				return new JSONObject(text(profileJson));
			} catch (JSONException e) {
				// a profile that does not read counts as none
			}
		}
		return new JSONObject();
	}

	private void putProfile(String key, Object value) {
		JSONObject profile = profile();
		try {
			profile.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		profileJson = bytes(profile.toString());
	}

	/** The profile as JSON text; null when there is none. */
	public String getProfile() {
		return profileJson == null ? null : text(profileJson);
	}

	public void setProfileJson(byte[] profileJson) {
		this.profileJson = profileJson;
	}

	/**
	 * Sets the profile: gender ("男"/"女"), age in years, height in cm, and for the growth curve
	 * the unit of the age value (0 years, 2 years with decimals under 7 months, 3 months) and the
	 * value.
	 */
	public void setProfile(String gender, int age, float tall, int unit, float value) {
		JSONObject profile = new JSONObject();
		try {
			profile.put("gender", gender);
			profile.put("age", age);
			profile.put("tall", tall);
			profile.put("unit", unit);
			profile.put("value", value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		profileJson = bytes(profile.toString());
	}

	public String getGender() {
		return profile().optString("gender", null);
	}

	public void setGender(String gender) {
		putProfile("gender", gender);
	}

	public int getAge() {
		return profile().optInt("age", 0);
	}

	public void setAge(int age) {
		putProfile("age", age);
	}

	public Float getTall() {
		return (float) profile().optDouble("tall", 0);
	}

	public void setTall(Float tall) {
		putProfile("tall", tall);
	}

	/** The age value the growth curve is read at. */
	public double getProfileX() {
		return profile().optDouble("value", getAge());
	}

	/** The grade of the weight on the curve of its age; 0 when there is none. */
	public int getRuleState() {
		return getAbnormal() == null ? 0 : getAbnormal();
	}

	/** The weighings of a sync answer (value1 the weight, values the composition, profile). */
	public static List<WeightEntity> createWeightEntityList(JSONArray array, Account account) {
		List<WeightEntity> list = new ArrayList<WeightEntity>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.optJSONObject(i);
			if (d == null) {
				continue;
			}
			WeightEntity entity = new WeightEntity();
			entity.setBelongAccount(account);
			parseCommon(d, entity);
			if (has(d, "value1")) {
				entity.weight = (float) d.optDouble("value1");
			}
			JSONArray values = d.optJSONArray("values");
			if (values != null) {
				entity.valueJson = bytes(values.toString());
			}
			JSONObject profile = d.optJSONObject("profile");
			if (profile != null) {
				entity.profileJson = bytes(profile.toString());
			}
			list.add(entity);
		}
		return list;
	}
}
