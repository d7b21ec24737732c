/*
 * Medication holds one medicine plan and converts it between server JSON, the add and plan form's
 * Bundle, and a Parcel that carries the whole object through Java serialization. The two parse
 * methods that take a Medication fill that instance in place. Each field keeps its current value
 * when the source lacks the key, so a server object and later form values can both be applied to
 * one instance. The dose settings are held twice, as a list and as JSON text, and setSetting and
 * both fill methods update the two together. The history helpers group server records per medicine
 * and find a group by the name of its first record.
 */
package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A medicine the user takes or took: name, plan (frequency and dose settings), amount left,
 * start and stop dates (yyyy-MM-dd, "0000-00-00" for no stop), and whether its alarms ring
 * (clock: the server's reminder, clock2: the phone's alarm). Screens pass it in a Bundle under
 * the "medicine_*" keys of the add and plan forms.
 */
public class Medication implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	public static final String NO_STOP_DATE = "0000-00-00";

	private int medicineID;
	private String medicineName;
	private int frequency;
	/**
	 * JSON text of the dose settings, kept beside the list so a Bundle can carry them as a plain
	 * string.
	 */
	private String strSetting;
	/**
	 * Starts as an empty list rather than null, so a new Medication has no doses and the Bundle
	 * writer can still serialize it when strSetting is null.
	 */
	private List<MedicationAddPlanItem> setting = new ArrayList<MedicationAddPlanItem>();
	private String unit;
	private float restNum;
	private int drugId;
	private String startTime;
	private String stopTime;
	private String url;
	private String description;
	private String specification;
	private String company;
	private int days;
	private boolean clock;
	private boolean clock2;

	public int getMedicineID() {
		return medicineID;
	}

	public void setMedicineID(int medicineID) {
		this.medicineID = medicineID;
	}

	public String getMedicineName() {
		return medicineName;
	}

	public void setMedicineName(String medicineName) {
		this.medicineName = medicineName;
	}

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	/** The dose settings as JSON. */
	public String getStrSetting() {
		return strSetting;
	}

	public void setStrSetting(String strSetting) {
		this.strSetting = strSetting;
	}

	public List<MedicationAddPlanItem> getSetting() {
		return setting;
	}

	public void setSetting(List<MedicationAddPlanItem> setting) {
		this.setting = setting;
		// A null list leaves strSetting as it was, so only a non-null list rewrites the text form.
		if (setting != null) {
			this.strSetting = MedicationAddPlanItem.parse(setting).toString(); // what the server is sent
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public float getRestNum() {
		return restNum;
	}

	public void setRestNum(float restNum) {
		this.restNum = restNum;
	}

	public int getDrugId() {
		return drugId;
	}

	public void setDrugId(int drugId) {
		this.drugId = drugId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	/** The days the medicine was taken. */
	public int getDays() {
		return days;
	}

	public boolean isClock() {
		return clock;
	}

	public void setIsClock(boolean clock) {
		this.clock = clock;
	}

	public boolean isClock2() {
		return clock2;
	}

	public void setIsClock2(boolean clock2) {
		this.clock2 = clock2;
	}

	/**
	 * Fills the medication from a server object: id, name, freq, setting (array), unit, left,
	 * drugid, start, stop, url, description, specification, company, days, clock, clock2.
	 */
	public static Medication parse(JSONObject json, Medication m) {
		// Returns m unchanged for a null object; m itself is not checked and must be non-null.
		if (json == null) {
			return m;
		}
		// Every opt call falls back to m's current value, so absent keys leave fields alone:
		// {"name":"A"} changes only medicineName.
		m.medicineID = json.optInt("id", m.medicineID);
		m.medicineName = json.optString("name", m.medicineName);
		// Frequency is read before the settings because MedicationAddPlanItem.parse(setting,
		// m.frequency) below uses it; reading it afterwards would pass the previous frequency.
		m.frequency = json.optInt("freq", m.frequency);
		JSONArray setting = json.optJSONArray("setting");
		if (setting != null) {
			// The text form is the received array as is; without a "setting" array both forms stay
			// untouched.
			m.strSetting = setting.toString();
			m.setting = MedicationAddPlanItem.parse(setting, m.frequency);
		}
		m.unit = json.optString("unit", m.unit);
		// The fallback widens restNum to double and the result is narrowed back to float.
		m.restNum = (float) json.optDouble("left", m.restNum);
		m.drugId = json.optInt("drugid", m.drugId);
		m.startTime = json.optString("start", m.startTime);
		m.stopTime = json.optString("stop", m.stopTime);
		m.url = json.optString("url", m.url);
		m.description = json.optString("description", m.description);
		m.specification = json.optString("specification", m.specification);
		m.company = json.optString("company", m.company);
		m.days = json.optInt("days", m.days);
		m.clock = json.optBoolean("clock", m.clock);
		m.clock2 = json.optBoolean("clock2", m.clock2);
		return m;
	}

	/** Fills the medication from the form's Bundle (the "medicine_*" keys). */
	public static Medication parse(Bundle bundle, Medication m) {
		// The bundle must be non-null; absent keys keep the current field values, as in the JSON
		// overload.
		m.medicineID = bundle.getInt("medicine_id", m.medicineID);
		m.medicineName = bundle.getString("medicine_name", m.medicineName);
		m.startTime = bundle.getString("medicine_start_date", m.startTime);
		m.stopTime = bundle.getString("medicine_stop_date", m.stopTime);
		// The amount left travels as text: "2.5" becomes 2.5f, an empty or missing value keeps
		// restNum, and text that isn't a number makes Float.parseFloat throw
		// NumberFormatException.
		String left = bundle.getString("medicine_left");
		if (!TextUtils.isEmpty(left)) {
			m.restNum = Float.parseFloat(left);
		}
		m.frequency = bundle.getInt("medicine_freq", m.frequency);
		// Checked by presence, so both forms of the settings are replaced together only when the
		// form supplied the key.
		if (bundle.containsKey("medicine_setting")) {
			m.strSetting = bundle.getString("medicine_setting");
			m.setting = MedicationAddPlanItem.parse(m.strSetting);
		}
		m.unit = bundle.getString("medicine_dose_unit", m.unit);
		m.clock = bundle.getBoolean("medicine_alarm", m.clock);
		m.clock2 = bundle.getBoolean("medicine_alarm2", m.clock2);
		m.url = bundle.getString("medicine_url", m.url);
		m.drugId = bundle.getInt("medicine_drug_id", m.drugId);
		m.description = bundle.getString("medicine_3rd_part_desc", m.description);
		return m;
	}

	/** The medication in a Bundle under the form's keys, added to the given one or a new one. */
	public static Bundle parse(Medication m, Bundle bundle) {
		// With no bundle given, a new one is created and returned.
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("medicine_id", m.medicineID);
		bundle.putString("medicine_name", m.medicineName);
		bundle.putString("medicine_start_date", m.startTime);
		bundle.putString("medicine_stop_date", m.stopTime);
		// Written as text so parse(Bundle, Medication) can read it back with Float.parseFloat; 0
		// becomes "0.0".
		bundle.putString("medicine_left", String.valueOf(m.restNum));
		bundle.putInt("medicine_freq", m.frequency);
		// The stored text is preferred; when it is null the list is serialized instead, so a plan
		// built only from a list still carries its doses.
		bundle.putString("medicine_setting", m.strSetting != null ? m.strSetting : MedicationAddPlanItem.parse(m.setting).toString());
		bundle.putString("medicine_dose_unit", m.unit);
		bundle.putBoolean("medicine_alarm", m.clock);
		bundle.putBoolean("medicine_alarm2", m.clock2);
		bundle.putString("medicine_url", m.url);
		bundle.putInt("medicine_drug_id", m.drugId);
		// specification, company and days are not written, so they are lost on a round trip
		// through the Bundle.
		bundle.putString("medicine_3rd_part_desc", m.description);
		return bundle;
	}

	/**
	 * The history of an answer, one list per medicine: {"history": [{"name", "records": [server
	 * medication objects]}]}.
	 */
	public static ArrayList<ArrayList<Medication>> convertMedicationHistoryJSONObject(JSONObject json) {
		// A group that isn't an object or has no "records" array is skipped. An empty records
		// array still adds an empty list. The group's "name" is never read.
		ArrayList<ArrayList<Medication>> groups = new ArrayList<ArrayList<Medication>>();
		JSONArray history = json == null ? null : json.optJSONArray("history");
		if (history == null) {
			return groups;
		}
		for (int i = 0; i < history.length(); i++) {
			JSONObject group = history.optJSONObject(i);
			JSONArray records = group == null ? null : group.optJSONArray("records");
			if (records == null) {
				continue;
			}
			ArrayList<Medication> list = new ArrayList<Medication>();
			for (int r = 0; r < records.length(); r++) {
				JSONObject record = records.optJSONObject(r);
				if (record != null) {
					// Each record fills a fresh Medication, so fields missing from a record keep
					// Java defaults.
					list.add(parse(record, new Medication()));
				}
			}
			groups.add(list);
		}
		return groups;
	}

	/** The medications of the items, in their order. */
	public static ArrayList<Medication> convertMedicationHistory(ArrayList<MedicineItem> items) {
		ArrayList<Medication> list = new ArrayList<Medication>();
		// A null list gives an empty result; each item is converted by MedicineItem.parse.
		if (items != null) {
			for (MedicineItem item : items) {
				list.add(MedicineItem.parse(item));
			}
		}
		return list;
	}

	/** The history of one medicine, by its name; empty when it has none. */
	public static ArrayList<Medication> convertMedicationSubHistory(String name, ArrayList<ArrayList<Medication>> groups) {
		if (groups != null) {
			for (ArrayList<Medication> group : groups) {
				// Empty groups are skipped because they have no first record. TextUtils.equals
				// also matches two null names. The first matching group is returned as the same
				// list object held in groups.
				if (!group.isEmpty() && TextUtils.equals(name, group.get(0).getMedicineName())) {
					return group;
				}
			}
		}
		// When nothing matches, a new empty list is returned rather than one of the groups.
		return new ArrayList<Medication>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The whole object is written with writeSerializable, so every field reachable from it,
		// the settings list included, must be serializable.
		dest.writeSerializable(this);
	}

	public static final Creator<Medication> CREATOR = new Creator<Medication>() {
		@Override
		public Medication createFromParcel(Parcel in) {
			return (Medication) in.readSerializable();
		}

		@Override
		public Medication[] newArray(int size) {
			return new Medication[size];
		}
	};
}
