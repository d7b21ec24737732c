package com.sellarel.mcloud.data.bean.dbtable;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sellarel.framework.data.bean.BaseIdDatabaseContent;
import com.sellarel.mcloud.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A task the doctor or the system gave the user (measure, take medicine, visit...): its kind
 * (type and subType, e.g. "measure"/"bp"), text, link, progress, and for medication and visit
 * tasks the doctor's date, the description and the medicine. Kept per account.
 */
@DatabaseTable(tableName = "Assignment")
public class Assignment extends BaseIdDatabaseContent<String> implements Parcelable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(columnName = "task_id")
	private Integer taskId;
	@DatabaseField(columnName = "name")
	private String name;
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "sub_type")
	private String subType;
	@DatabaseField(columnName = "url")
	private String url;
	@DatabaseField(columnName = "tip")
	private String tip;
	@DatabaseField(columnName = "snstip")
	private String snstip;
	@DatabaseField(columnName = "progress")
	private int progress;
	@DatabaseField(columnName = "progress_total")
	private int progressTotal;
	@DatabaseField(columnName = "degree")
	private int prior;
	@DatabaseField(columnName = "doctor_date")
	private String doctorDate;
	@DatabaseField(columnName = "description")
	private String description;
	@DatabaseField(columnName = "medicine")
	private String medicine;

	public Integer getTaskId() {
		return taskId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getSubType() {
		return subType;
	}

	public String getUrl() {
		return url;
	}

	public String getTip() {
		return tip;
	}

	public String getSnstip() {
		return snstip;
	}

	public int getProgress() {
		return progress;
	}

	public int getProgressTotal() {
		return progressTotal;
	}

	public int getPrior() {
		return prior;
	}

	/** Done when the progress reached the total. */
	public boolean isFinished() {
		return progressTotal > 0 && progress >= progressTotal;
	}

	/** yyyy-MM-dd */
	public String getDoctorDate() {
		return doctorDate;
	}

	public String getDescription() {
		return description;
	}

	/** The medicine of a medication task, as the server sent it. */
	public String getMedicine() {
		return medicine;
	}

	/** The icon of the task's kind of measurement; the blood pressure icon for other tasks. */
	public int getIconResourceId(Context context) {
		String kind = subType == null ? "" : subType;
		switch (kind) {
			case "bs":
				return R.drawable.home_measure_ic_bloodsugar;
			case "oxy":
				return R.drawable.home_measure_ic_bloodoxygen;
			case "oxyl":
				return R.drawable.home_measure_ic_bloodoxygendynamics;
			case "et":
				return R.drawable.home_measure_ic_eartemperature;
			case "fh":
				return R.drawable.home_measure_ic_fetalheart;
			case "fm":
				return R.drawable.home_measure_ic_fetalmovement;
			case "weight":
				return R.drawable.home_measure_ic_weight;
			case "ua":
				return R.drawable.home_measure_ic_urine;
			case "up":
				return R.drawable.home_measure_ic_niaoliang;
			default:
				return R.drawable.home_measure_ic_bloodpress;
		}
	}

	/**
	 * Fills the assignment from a task object (taskid, taskname, type, subtype, url, tip, snstip,
	 * progress, progress_total, prior, doctor_date, description, medicine, as the task list names
	 * them; a single task may name the first two id and name, and the total total); absent keys
	 * keep its values.
	 */
	public static Assignment parse(Assignment assignment, JSONObject json) {
		if (json.has("taskid") || json.has("id")) {
			assignment.taskId = json.optInt(json.has("taskid") ? "taskid" : "id");
		}
		assignment.name = json.optString("taskname", json.optString("name", assignment.name));
		assignment.type = json.optString("type", assignment.type);
		assignment.subType = json.optString("subtype", assignment.subType);
		assignment.url = json.optString("url", assignment.url);
		assignment.tip = json.optString("tip", assignment.tip);
		assignment.snstip = json.optString("snstip", assignment.snstip);
		assignment.progress = json.optInt("progress", assignment.progress);
		assignment.progressTotal = json.optInt("progress_total", json.optInt("total", assignment.progressTotal));
		assignment.prior = json.optInt("prior", assignment.prior);
		assignment.doctorDate = json.optString("doctor_date", assignment.doctorDate);
		assignment.description = json.has("description") ? String.valueOf(json.opt("description")) : assignment.description;
		assignment.medicine = json.has("medicine") ? String.valueOf(json.opt("medicine")) : assignment.medicine;
		return assignment;
	}

	/** The tasks of the task list answer: {"system": [tasks], "custom": [tasks]}. */
	public static List<Assignment> parse(JSONObject json) {
		List<Assignment> list = new ArrayList<Assignment>();
		for (String key : new String[]{"system", "custom"}) {
			JSONArray array = json == null ? null : json.optJSONArray(key);
			if (array == null) {
				continue;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject task = array.optJSONObject(i);
				if (task != null) {
					list.add(parse(new Assignment(), task));
				}
			}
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

	public static final Creator<Assignment> CREATOR = new Creator<Assignment>() {
		@Override
		public Assignment createFromParcel(Parcel in) {
			return (Assignment) in.readSerializable();
		}

		@Override
		public Assignment[] newArray(int size) {
			return new Assignment[size];
		}
	};
}
