package com.sellarel.mcloud.data.bean.dbtable;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.sellarel.framework.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A medicine of the user's current list as the server sends it: the plan's id (syncID), the
 * medicine's id, its doses (setting), frequency, amount left and dates.
 */
public class MedicineItem implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private int syncID;
	private int medicineId;
	private String name;
	private String unit;
	private String specification;
	private int freq;
	private float left;
	private String startTime;
	private String stopTime;
	private List<MedicationAddPlanItem> setting = new ArrayList<MedicationAddPlanItem>();
	private String url;
	private String company;
	private int drugId;

	public int getSyncID() {
		return syncID;
	}

	public int getMedicineId() {
		return medicineId;
	}

	public String getName() {
		return name;
	}

	public String getUnit() {
		return unit;
	}

	public String getSpecification() {
		return specification;
	}

	public int getFreq() {
		return freq;
	}

	public float getLeft() {
		return left;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public List<MedicationAddPlanItem> getSetting() {
		return setting;
	}

	/** The start date has come. */
	public boolean isStart() {
		Date start = DateUtils.parse(startTime, DateUtils.DATE_PATTERN);
		return start == null || !start.after(new Date());
	}

	/**
	 * The medicines of a server list: [{"syncid", "id", "name", "unit", "specification", "freq",
	 * "left", "start", "stop", "setting": [doses], "url" (instructions), "company", "drugid"}].
	 */
	public static ArrayList<MedicineItem> convertJsonArray(JSONArray array) {
		ArrayList<MedicineItem> list = new ArrayList<MedicineItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json == null) {
				continue;
			}
			MedicineItem item = new MedicineItem();
			item.syncID = json.optInt("syncid");
			item.medicineId = json.optInt("id");
			item.name = json.optString("name", null);
			item.unit = json.optString("unit", null);
			item.specification = json.optString("specification", null);
			item.freq = json.optInt("freq");
			item.left = (float) json.optDouble("left", 0);
			item.startTime = json.optString("start", null);
			item.stopTime = json.optString("stop", null);
			item.url = json.optString("url", null);
			item.company = json.optString("company", null);
			item.drugId = json.optInt("drugid");
			JSONArray setting = json.optJSONArray("setting");
			if (setting != null) {
				item.setting = MedicationAddPlanItem.parse(setting, item.freq);
			}
			list.add(item);
		}
		return list;
	}

	/** The medicines of a medication task's medicine list (a JSON array as text). */
	public static List<MedicineItem> parseAssignmentMedicineItem(String json) {
		try {
			return convertJsonArray(new JSONArray(json));
		} catch (JSONException e) {
			return new ArrayList<MedicineItem>();
		}
	}

	/** The item as a medication plan. */
	public static Medication parse(MedicineItem item) {
		Medication m = new Medication();
		m.setMedicineID(item.medicineId);
		m.setMedicineName(item.name);
		m.setUnit(item.unit);
		m.setFrequency(item.freq);
		m.setRestNum(item.left);
		m.setStartTime(item.startTime);
		m.setStopTime(item.stopTime);
		m.setSetting(item.setting);
		m.setStrSetting(MedicationAddPlanItem.parse(item.setting).toString());
		m.setUrl(item.url);
		m.setSpecification(item.specification);
		m.setCompany(item.company);
		m.setDrugId(item.drugId);
		return m;
	}

	/** The item's plan in a Bundle under the form's keys, added to the given one or a new one. */
	public static Bundle parse(Bundle bundle, MedicineItem item) {
		return Medication.parse(parse(item), bundle);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}

	public static final Creator<MedicineItem> CREATOR = new Creator<MedicineItem>() {
		@Override
		public MedicineItem createFromParcel(Parcel in) {
			return (MedicineItem) in.readSerializable();
		}

		@Override
		public MedicineItem[] newArray(int size) {
			return new MedicineItem[size];
		}
	};
}
