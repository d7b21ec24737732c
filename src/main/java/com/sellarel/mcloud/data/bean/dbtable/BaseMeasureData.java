package com.sellarel.mcloud.data.bean.dbtable;

import com.j256.ormlite.field.DatabaseField;
import com.sellarel.framework.data.MapSerializable;
import com.sellarel.framework.data.bean.BasePagingContent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * A measurement of one kind (blood pressure, sugar...), stored in the kind's table. Its measure
 * UID starts with the measure time as yyyyMMddHHmmss, so setting the UID also sets measureTime
 * (seconds) and measureTimeHelp (those 14 digits). actionFlag tells the sync what to do with the
 * row (1001 new, 1201 deleted, 1000 in step with the server); stateFlag 1 is local, 2 from the
 * server. A measurement made for a contact is test-created data of that contact.
 */
public abstract class BaseMeasureData extends BasePagingContent<String> implements MapSerializable {

	private static final long serialVersionUID = 1L;

	public static final String FIELD_MEASURE_UID = "measureUID";
	public static final String FIELD_MEASURE_TIME = "measureTime";
	public static final String FIELD_MEASURE_TIME_HELP = "measureTimeHelp";
	public static final String FIELD_CONTACT_PERSON = "master_contact_person_id";

	private static final String UID_TIME_PATTERN = "yyyyMMddHHmmss";

	@DatabaseField(columnName = FIELD_MEASURE_UID)
	private String measureUID;
	@DatabaseField(columnName = FIELD_MEASURE_TIME)
	private Long measureTime;
	@DatabaseField(columnName = FIELD_MEASURE_TIME_HELP)
	private String measureTimeHelp;
	@DatabaseField(columnName = "recordID")
	private Integer recordID;
	@DatabaseField(columnName = "abnormal")
	private Integer abnormal;
	@DatabaseField(columnName = "actionFlag")
	private Integer actionFlag;
	@DatabaseField(columnName = "stateFlag")
	private Integer stateFlag;
	@DatabaseField(columnName = "isTestCreateData")
	private boolean testCreateData;
	@DatabaseField(columnName = "dataCreateID")
	private Integer dataCreateID;
	@DatabaseField(columnName = FIELD_CONTACT_PERSON, foreign = true)
	private ContactPerson belongContactPerson;
	@DatabaseField(columnName = "source")
	private String source;
	@DatabaseField(columnName = "readme")
	private String readme;
	@DatabaseField(columnName = "x")
	private Double x;
	@DatabaseField(columnName = "y")
	private Double y;
	@DatabaseField(columnName = "z")
	private Double z;
	@DatabaseField(columnName = "uptime")
	private Long uptime;
	@DatabaseField(columnName = "location")
	private String location;

	/** The kind of measurement (its sync type code, e.g. "bp"); not stored. */
	private String tag;

	public String getMeasureUID() {
		return measureUID;
	}

	/** Sets the UID and, when it starts with a yyyyMMddHHmmss time, the measure time. */
	public void setMeasureUID(String measureUID) {
		this.measureUID = measureUID;
		if (measureUID != null && measureUID.length() >= UID_TIME_PATTERN.length()) {
			String help = measureUID.substring(0, UID_TIME_PATTERN.length());
			try {
				SimpleDateFormat format = new SimpleDateFormat(UID_TIME_PATTERN, Locale.US);
				format.setLenient(false);
				measureTime = format.parse(help).getTime() / 1000L;
				measureTimeHelp = help;
			} catch (ParseException e) {
				// a UID without a time keeps the measure time as it is
			}
		}
	}

	/** Seconds since 1970. */
	public Long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(Long measureTime) {
		this.measureTime = measureTime;
		this.measureTimeHelp = measureTime == null ? null
				: new SimpleDateFormat(UID_TIME_PATTERN, Locale.US).format(measureTime * 1000L);
	}

	public String getMeasureTimeHelp() {
		return measureTimeHelp;
	}

	public Integer getRecordID() {
		return recordID;
	}

	public void setRecordID(Integer recordID) {
		this.recordID = recordID;
	}

	public Integer getAbnormal() {
		return abnormal;
	}

	public void setAbnormal(Integer abnormal) {
		this.abnormal = abnormal;
	}

	public Integer getActionFlag() {
		return actionFlag;
	}

	public void setActionFlag(Integer actionFlag) {
		this.actionFlag = actionFlag;
	}

	public Integer getStateFlag() {
		return stateFlag;
	}

	public void setStateFlag(Integer stateFlag) {
		this.stateFlag = stateFlag;
	}

	public boolean isTestCreateData() {
		return testCreateData;
	}

	public void setTestCreateData(boolean testCreateData) {
		this.testCreateData = testCreateData;
	}

	public Integer getDataCreateID() {
		return dataCreateID;
	}

	public void setDataCreateID(Integer dataCreateID) {
		this.dataCreateID = dataCreateID;
	}

	public ContactPerson getBelongContactPerson() {
		return belongContactPerson;
	}

	public void setBelongContactPerson(ContactPerson belongContactPerson) {
		this.belongContactPerson = belongContactPerson;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getReadme() {
		return readme;
	}

	public void setReadme(String readme) {
		this.readme = readme;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public Double getZ() {
		return z;
	}

	public void setZ(Double z) {
		this.z = z;
	}

	public Long getUptime() {
		return uptime;
	}

	public void setUptime(Long uptime) {
		this.uptime = uptime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * 以定位信息（纬度、经度、精度等）设置测量地点，保存为JSON文本；没有定位时为null。
	 */
	public void setLocation(Map<String, String> location) {
		this.location = location == null ? null : new JSONObject(location).toString();
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/** Measurements are told apart by their UID. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass() || measureUID == null) {
			return false;
		}
		return measureUID.equals(((BaseMeasureData) o).measureUID);
	}

	@Override
	public int hashCode() {
		return measureUID == null ? System.identityHashCode(this) : measureUID.hashCode();
	}

	/** Healthy: graded normal (state 0) or not graded. */
	public boolean isHealthState() {
		return abnormal == null || abnormal == 0;
	}

	/** The kind of measurement (its tag). */
	public String getMeasureName() {
		return tag;
	}

	/** The grading rules of this kind of measurement kept in the Rule table. */
	public List<Rule> getRulesCollects() {
		return Rule.queryByType(tag);
	}

	/** Writes the fields every measurement sends to the server. */
	@Override
	public void toMap(Map<String, String> map) {
		map.put("measureuid", measureUID);
		map.put("source", source);
		map.put("readme", readme);
		map.put("x", x == null ? null : String.valueOf(x));
		map.put("y", y == null ? null : String.valueOf(y));
		map.put("z", z == null ? null : String.valueOf(z));
		map.put("state", abnormal == null ? null : String.valueOf(abnormal));
	}

	/**
	 * Reads the fields every measurement of a sync answer has (recordid, measureuid, source,
	 * readme, x, y, z, state, uptime) into m, which is then marked as coming from the server
	 * (state flag 2). Absent keys keep m's values.
	 */
	protected static void parseCommon(JSONObject d, BaseMeasureData m) {
		if (has(d, "recordid")) {
			m.recordID = d.optInt("recordid");
		}
		if (has(d, "measureuid")) {
			m.setMeasureUID(d.optString("measureuid"));
		}
		if (has(d, "source")) {
			m.source = d.optString("source");
		}
		if (has(d, "readme")) {
			m.readme = d.optString("readme");
		}
		if (has(d, "x")) {
			m.x = d.optDouble("x");
		}
		if (has(d, "y")) {
			m.y = d.optDouble("y");
		}
		if (has(d, "z")) {
			m.z = d.optDouble("z");
		}
		if (has(d, "state")) {
			m.abnormal = d.optInt("state");
		}
		if (has(d, "uptime")) {
			m.uptime = d.optLong("uptime");
		}
		m.stateFlag = 2;
	}

	protected static boolean has(JSONObject d, String key) {
		return d.has(key) && !d.isNull(key);
	}
}
